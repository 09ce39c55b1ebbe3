/*
 * Lets the user pick a server base address from a fixed list. In onCreate, four text views are
 * filled with addresses. Tapping one stores its text under the "preferences_url" key through
 * PreferencesUtil. Every click handled here, including a tap on the empty root area, then closes
 * the screen through AppManager, so a tap outside the choices closes it without changing the
 * stored value.
 */
package one.widebox.dsejims.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import one.widebox.dsejims.R;
import one.widebox.dsejims.components.DeviceInfo;
import one.widebox.dsejims.components.utils.PreferencesUtil;
import one.widebox.dsejims.internal.AppManager;
import one.widebox.dsejims.internal.SampleApplicationLike;

public class SelectUrlActivity extends ProtectedActivity implements View.OnClickListener {
    /**
     * These are the choices shown; their texts are also the values saved on click.
     */
    private TextView select1, select2,select4,select5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_url);
        // Registered with AppManager, which every close path below goes through.
        AppManager.getAppManager().addActivity(this);
        initToolbar();
        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
        select1 = (TextView) findViewById(R.id.select1);
        select2 = (TextView) findViewById(R.id.select2);
        select4 = (TextView) findViewById(R.id.select4);
        select5 = (TextView) findViewById(R.id.select5);
        select1.setText("http://192.168.3.29:8080/dsejims2");
        select2.setText("https://www.vendor.example/dsejims2");
        select4.setText("https://staging.agency.example/dsejims");
        // The fifth choice depends on the installed package name. For a package that matches none
        // of the three checks, it keeps whatever text the layout gives it.
        String packageName = DeviceInfo.getPackageName(this);
        if(packageName.equals("one.widebox.dsejims_widebox")){
            select5.setText("https://www.vendor.example/dsejims2");
        }
        if(packageName.equals("one.widebox.dsejims")){
            select5.setText("https://web.client.example/dsejims2");
        }
        if(packageName.equals("one.widebox.dsejims_dv")){
            select5.setText("https://web.client.example/dsejims2-dv");
        }
        select1.setOnClickListener(this);
        select2.setOnClickListener(this);
        select4.setOnClickListener(this);
        select5.setOnClickListener(this);
        // The root layout also gets this listener, so tapping outside the choices reaches onClick
        // and closes the screen.
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the four choice ids save a value; rootView and any other id fall through to the
        // close below.
        switch (v.getId()) {
            case R.id.rootView:
                break;
            case R.id.select1:
                // The value is saved with the application-wide context rather than this activity.
                PreferencesUtil.putString(SampleApplicationLike.getContext(), "preferences_url", select1.getText().toString());
                break;
            case R.id.select2:
                PreferencesUtil.putString(SampleApplicationLike.getContext(), "preferences_url", select2.getText().toString());
                break;
            case R.id.select4:
                PreferencesUtil.putString(SampleApplicationLike.getContext(), "preferences_url", select4.getText().toString());
                break;
            case R.id.select5:
                PreferencesUtil.putString(SampleApplicationLike.getContext(), "preferences_url", select5.getText().toString());
                break;
            default:
                break;
        }
        AppManager.getAppManager().finishActivity();

    }

    /**
     * Sets the toolbar view's background to the theme color before the shared toolbar setup. The
     * back icon closes the screen the same way a choice does.
     */
    private void initToolbar() {
        ((Toolbar)findViewById(R.id.toolbar)).setBackgroundColor(this.getResources().getColor(R.color.colorTheme));
        initToolbar("設置", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    @Override
    protected void onSuccessFromRequest(Object responseObject) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // Back closes through AppManager and returns true, so the superclass never handles the
            // key.
            AppManager.getAppManager().finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onAdditionalFromRequest(String debugMessage) {

    }
}
