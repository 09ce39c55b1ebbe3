/*
 * Registers itself with the app-wide activity list, colours and titles its toolbar, then puts the
 * intent's error text into one TextView; it sends no requests, so both request callbacks stay
 * empty.
 */
package one.widebox.dsejims2.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.internal.AppManager;

/**
 * Shows the error text of a failed request, passed as the String extra "api_error".
 */
public class ViewErrorActivity extends ProtectedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar and findViewById run, because both look up
        // views inside it.
        setContentView(R.layout.activity_view_error);
        AppManager.getAppManager().addActivity(this);
        initToolbar();

        TextView tv_error = findViewById(R.id.tv_error);
        // Without the extra this is null, and the view shows empty text.
        tv_error.setText(getIntent().getStringExtra("api_error"));
    }

    @Override
    protected void onSuccessFromRequest(Object object) {

    }

    @Override
    protected void onAdditionalFromRequest(String message) {

    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        initToolbar(getString(R.string.error_title), null);
    }
}
