package one.widebox.dsejims2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.adapters.ViewerAdapter;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.internal.AppManager;
import one.widebox.dsejims2.internal.ApplicationConstants;
import one.widebox.dsejims2.service.InspectionTaskFileService;

/**
 * Shows one photo of a task with its remark. Opened from step two ("activityName"
 * TaskStepTwoActivity or none) the remark can be edited and saved; from the preview it is
 * read-only.
 */
public class PhotoViewActivity extends ProtectedActivity {

    private String no;
    private EditText et_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        AppManager.getAppManager().addActivity(this);
        initToolbar();

        Intent intent = getIntent();
        no = intent.getStringExtra("no");
        String activityName = intent.getStringExtra("activityName");
        String path = intent.getStringExtra("path");
        InspectionTaskFile inspectionTaskFile = InspectionTaskFileService.findInspectionTaskFileByNo(no);

        // The preview passes the path; otherwise the local file is preferred over the remote one.
        if (StringHelper.isBlank(path)) {
            path = StringHelper.isNotBlank(inspectionTaskFile.getLocalFilePath()) ? inspectionTaskFile.getLocalFilePath() : inspectionTaskFile.getFilePath();
        }
        List<String> list = new ArrayList<>();
        list.add(path);
        ViewPager view_pager = findViewById(R.id.view_pager);
        view_pager.setAdapter(new ViewerAdapter(this, list));

        et_remark = findViewById(R.id.et_remark);
        Button btn_save_remark = findViewById(R.id.btn_save_remark);
        et_remark.setText(inspectionTaskFile.getRemark());
        if (ApplicationConstants.APP_ACTIVITY_NAME_PREVIEW_ACTIVITY.equals(activityName)) {
            // The preview is read-only, so is the remark.
            et_remark.setEnabled(false);
            btn_save_remark.setVisibility(View.GONE);
        } else {
            btn_save_remark.setVisibility(View.VISIBLE);
            btn_save_remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The remark is uploaded together with the photo.
                    InspectionTaskFileService.saveOrUpdate(no, et_remark.getText().toString());
                    showToast("已儲存。");
                }
            });
        }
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
        // A null listener makes the back button just finish this activity.
        initToolbar(getString(R.string.photo_title), null);
    }
}
