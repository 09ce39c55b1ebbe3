/*
 * Reads a login number and password, checks that a server address is stored under
 * "preferences_url", then shows the progress dialog and passes both values to
 * WebServiceClient.loginPost along with the inherited handler. The result comes back through one
 * of two callbacks: onSuccessFromRequest clears the password and starts MainActivity, and
 * onAdditionalFromRequest shows the returned message as a toast. The activity registers itself
 * with AppManager and acts as the click listener for both of its buttons.
 */
package one.widebox.dsejims2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.utils.ClickUtils;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.internal.AppManager;
import one.widebox.dsejims2.internal.SampleApplicationLike;
import one.widebox.dsejims2.webService.WebServiceClient;

/**
 * Launcher screen: logs the inspector in and opens the task list; the settings button opens the
 * server choice. Server codes (9001-9004, 9999, ...) are handled by BaseActivity's handler.
 */
public class WebLoginActivity extends ProtectedActivity implements View.OnClickListener {

    /**
     * Both fields are set in onCreate and read on each login tap; the password box is emptied
     * again after a successful login.
     */
    private EditText et_login_no, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_login);
        AppManager.getAppManager().addActivity(this);// 加入到堆棧便於管理
        initToolbar();

        et_login_no = findViewById(R.id.et_login_no);
        et_password = findViewById(R.id.et_password);
        Button btn_login = findViewById(R.id.btn_login);
        Button btn_setting = findViewById(R.id.btn_setting);
        // Both buttons share this activity's onClick, which tells them apart by view id.
        btn_login.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting:
                startActivity(new Intent(WebLoginActivity.this, SelectUrlActivity.class));
                break;
            case R.id.btn_login:
                // A tap that ClickUtils reports as a fast double click is dropped, so one press
                // does not send two login requests.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Every request is sent to preferences_url, so a server must be chosen first.
                String url = PreferencesUtil.getString(SampleApplicationLike.getContext(), "preferences_url");
                if (StringHelper.isBlank(url)) {
                    showToast("請先在「" + getString(R.string.general_setting) + "」選擇伺服器。");
                    return;
                }
                // The dialog is shown before the request starts, so it is already visible while
                // the call runs.
                showProgressDialog();
                // Only the login number is trimmed; the password is sent exactly as typed, spaces
                // included.
                WebServiceClient.loginPost(et_login_no.getText().toString().trim(),
                        et_password.getText().toString(), handler);
                break;
        }
    }

    /**
     * 登入成功，進入巡查任務列表
     */
    @Override
    protected void onSuccessFromRequest(Object object) {
        // This screen stays at the bottom of the stack; logout returns to it.
        et_password.setText("");
        startActivity(new Intent(WebLoginActivity.this, MainActivity.class));
    }

    @Override
    protected void onAdditionalFromRequest(String message) {
        // The screen stays open with its fields filled, so the user can read the message and try
        // again.
        showToast(message);
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        initToolbar(getString(R.string.login_title));
    }
}
