/*
 * Confirmation screen shown after a submission. The toolbar back icon, the hardware back key and
 * the main button all return to MainActivity through AppManager.backToActivity. The second button
 * instead finishes PreviewActivity and then this screen.
 */
package one.widebox.dsejims2.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.internal.AppManager;

public class SuccessActivity extends ProtectedActivity {
    private Long inspectionTaskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        AppManager.getAppManager().addActivity(this);
        initToolbar();
        inspectionTaskId = getIntent().getLongExtra("inspectionTaskId", 0l);
        ImageView image_success = findViewById(R.id.image_success);
        image_success.setBackground(getResources().getDrawable(R.drawable.save_success));
        TextView prompt_text = findViewById(R.id.prompt_text);
        Button backMainBtn = findViewById(R.id.backMainBtn);
        Button backTwoBtn = findViewById(R.id.backTwoBtn);
        backMainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().backToActivity(MainActivity.class);
            }
        });

        backTwoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PreviewActivity is finished first, then this screen, so both leave the stack
                // from the same tap.
                AppManager.getAppManager().finishActivity(PreviewActivity.class);
                AppManager.getAppManager().finishActivity(SuccessActivity.class);
            }
        });
    }

    private void initToolbar() {
        ((Toolbar)findViewById(R.id.toolbar)).setBackgroundColor(this.getResources().getColor(R.color.colorTheme));
        initToolbar("提交成功", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().backToActivity(MainActivity.class);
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
            // Returning true keeps the superclass from also handling back, so back here always
            // leads to MainActivity.
            AppManager.getAppManager().backToActivity(MainActivity.class);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onAdditionalFromRequest(String debugMessage) {

    }
}
