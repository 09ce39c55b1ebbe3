/*
 * Lets the user pick a server address from a list of text options. Tapping an option stores that
 * option's displayed text in preferences under "preferences_url" and closes the screen. Tapping
 * the background or pressing back closes it without storing anything. The fifth option's text
 * depends on the installed package name, and the first always shows ApplicationConstants.showURL.
 */
package one.widebox.dsejims2.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.DeviceInfo;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.internal.AppManager;
import one.widebox.dsejims2.internal.ApplicationConstants;
import one.widebox.dsejims2.internal.SampleApplicationLike;

public class SelectUrlActivity extends ProtectedActivity implements View.OnClickListener {

    private TextView select1, select2, select4, select5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_url);
        AppManager.getAppManager().addActivity(this);
        initToolbar();

        LinearLayout rootView = findViewById(R.id.rootView);
        select1 = findViewById(R.id.select1);
        select2 = findViewById(R.id.select2);
        select4 = findViewById(R.id.select4);
        select5 = findViewById(R.id.select5);

        // The same value is shown on select5 when the package is the widebox2 build.
        select1.setText(ApplicationConstants.showURL);

        // Each package check sets select5 on its own; a package matching none of the three leaves
        // select5 with the text from the layout.
        String packageName = DeviceInfo.getPackageName(this);
        if (packageName.equals("one.widebox.dsejims_widebox2")){
            select5.setText(ApplicationConstants.showURL);
        }
        if (packageName.equals("one.widebox.dsejims2")){
            select5.setText("https://portal.agency.example/ims2");
        }
        if (packageName.equals("one.widebox.dsejims_dv2")){
            select5.setText("https://portal.agency.example/ims2-dv");
        }
        select1.setOnClickListener(this);
        select2.setOnClickListener(this);
        select4.setOnClickListener(this);
        select5.setOnClickListener(this);
        // The root view shares this listener, but no switch case matches its id, so a background
        // tap only finishes the activity.
        rootView.setOnClickListener(this);
    }

    @Override
    protected void onSuccessFromRequest(Object msgObj) {

    }

    @Override
    protected void onAdditionalFromRequest(String msg) {

    }

    @Override
    public void onClick(View v) {
        // Each option saves its current on-screen text, so whatever onCreate set on that view is
        // what gets stored.
        switch (v.getId()) {
            case R.id.select1:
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
        }
        // Runs for every click, including the root view, so any tap ends this screen.
        AppManager.getAppManager().finishActivity();
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        initToolbar("設置", new View.OnClickListener() {
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    /**
     * The back key is consumed (returns true) after finishing through AppManager, so the default
     * back handling never runs.
     */
    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity();
            return true;
        }
        return super.onKeyDown(key, event);
    }
}
