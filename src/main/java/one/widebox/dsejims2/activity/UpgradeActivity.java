/*
 * An upgrade screen whose back key is held back: onKeyDown returns false for back without calling
 * the superclass.
 */
package one.widebox.dsejims2.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.internal.AppManager;

public class UpgradeActivity extends ProtectedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        AppManager.getAppManager().addActivity(this);
        initToolbar();
    }

    @Override
    protected void onSuccessFromRequest(Object responseObject) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // Returning false here skips super.onKeyDown, so the activity's default back handling
            // is not started.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onAdditionalFromRequest(String debugMessage) {

    }

    private void initToolbar() {
        ((Toolbar)findViewById(R.id.toolbar)).setBackgroundColor(this.getResources().getColor(R.color.colorTheme));
        // showBack is false, so the back image is not made visible. The empty right string still
        // makes the right text visible, with nothing in it.
        initToolbar("升級", false, "", null, "", null, null, null, null);
    }
}
