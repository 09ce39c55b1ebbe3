/*
 * Shows or captures one signature for an inspection task. onCreate reads the task id, file type
 * and signature slot from the intent, lists the task's files of that type and, if the last one has
 * a path, shows that image through Glide in place of the drawing pad. Clear and save appear only
 * for PENDING tasks. Save writes the drawn pad to a file, builds an InspectionTaskFile whose
 * remark and type follow signatureId, and passes it to InspectionTaskFileService.saveOrUpdate2.
 * onSuccessFromRequest then returns the pad's path and file name to the caller and finishes.
 */
package one.widebox.dsejims2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.util.List;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.components.LinePathView;
import one.widebox.dsejims2.components.UUIDHelper;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.enums.InspectionTaskFileType;
import one.widebox.dsejims2.enums.InspectionTaskStatus;
import one.widebox.dsejims2.enums.InspectionTaskType;
import one.widebox.dsejims2.internal.AppManager;
import one.widebox.dsejims2.internal.ApplicationConstants;
import one.widebox.dsejims2.service.InspectionTaskFileService;
import one.widebox.dsejims2.service.InspectionTaskService;

public class SignatureActivity extends ProtectedActivity {
    private LinePathView mPathView;
    /**
     * Compared against the ApplicationConstants SIGNATURE_* values to pick the saved record's
     * remark and type.
     */
    private Integer signatureId;
    private Long inspectionTaskId;
    private ImageView signature_image;
    /**
     * Result extra key under which the saved signature's local path is returned.
     */
    private String KEY_DATA = "data";
    /**
     * File type string from the "type" extra; it selects which files are listed, whether the
     * prompt shows and the toolbar title.
     */
    private String taskType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        AppManager.getAppManager().addActivity(this);
        mPathView = findViewById(R.id.line_view);
        signature_image = findViewById(R.id.signature_image);
        TextView tv_prompt = findViewById(R.id.tv_prompt);
        Button mBtnClear = findViewById(R.id.mBtnClear);
        Button mBtnSave = findViewById(R.id.mBtnSave);
        Intent intent = getIntent();
        // A missing extra yields 0, which is then looked up as the task id.
        inspectionTaskId = intent.getLongExtra("inspectionTaskId", 0);
        InspectionTask inspectionTask = InspectionTaskService.findByInspectionTaskId(inspectionTaskId);
        taskType = intent.getStringExtra("type");
        // If this matches none of the four SIGNATURE_* constants, a saved record gets no remark
        // and no type.
        signatureId = intent.getIntExtra("signatureId", 0);
        InspectionTaskStatus taskStatus = inspectionTask.getStatus();
        // The prompt is shown only for agency and instructor signatures.
        if (InspectionTaskFileType.AGENCY_SIGNATURE.toString().equals(taskType)|| InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString().equals(taskType))
            tv_prompt.setVisibility(View.VISIBLE);
        initToolbar();

        List<InspectionTaskFile> inspectionTaskFiles = InspectionTaskFileService.listByTypeAndInspectionTaskId(taskType, inspectionTaskId);
        // Other statuses keep both buttons at their layout visibility, leaving the screen
        // view-only unless the layout shows them.
        if (InspectionTaskStatus.PENDING.equals(taskStatus)) {
            mBtnClear.setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.VISIBLE);
        }

        String filePath = null;
        if (inspectionTaskFiles.size() > 0) {
            // The last file in the list is treated as the current signature.
            InspectionTaskFile lastInspectionTaskFile = inspectionTaskFiles.get(inspectionTaskFiles.size() - 1);
            // The local path wins when present; for example, a blank local path with a server path
            // set loads the server copy.
            filePath = StringHelper.isNotBlank(lastInspectionTaskFile.getLocalFilePath()) ? lastInspectionTaskFile.getLocalFilePath() : lastInspectionTaskFile.getFilePath();
            if (StringHelper.isNotBlank(filePath)) {
                mPathView.setVisibility(View.GONE);
                signature_image.setVisibility(View.VISIBLE);
                // Both listener callbacks dismiss this dialog, so it closes whether the load fails
                // or succeeds.
                showProgressDialog();
                Glide.with(this).load(filePath)
                        .centerCrop()
                        .placeholder(R.mipmap.signature)
                        .error(R.mipmap.signature)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model,
                                                       Target<GlideDrawable> target,
                                                       boolean isFirstResource) {
                                dismissProgressDialog();
                                // Returning false lets Glide handle the failure itself, so the
                                // error drawable is shown.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource,
                                                           String model,
                                                           Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache,
                                                           boolean isFirstResource) {
                                dismissProgressDialog();
                                signature_image.setImageDrawable(resource.getCurrent());
                                // Returning true tells Glide the resource is handled here, so the
                                // drawable is set on the image view directly.
                                return true;
                            }
                        }).into(signature_image);
            }
        }

        // White background, width 20 and black pen; the clear handler reapplies the same three
        // settings after clearing.
        mPathView.setBackColor(Color.WHITE);
        mPathView.setPaintWidth(20);
        mPathView.setPenColor(Color.BLACK);
        // An effectively final copy so the clear listener can capture the path found above.
        String finalFilePath = filePath;
        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a stored image was shown, clearing swaps it out for the empty drawing pad.
                if (StringHelper.isNotBlank(finalFilePath)) {
                    signature_image.setVisibility(View.GONE);
                    mPathView.setVisibility(View.VISIBLE);
                }
                mPathView.clear();
                mPathView.setBackColor(Color.WHITE);
                mPathView.setPaintWidth(20);
                mPathView.setPenColor(Color.BLACK);
            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs the pad to have been drawn on; otherwise only a toast asks for
                // input first.
                if (mPathView.getTouched()) {
                    try {
                        mPathView.setBackColor(Color.WHITE);
                        // After this succeeds, getmPath and getFileName supply the path and name
                        // used for the record and the returned result.
                        mPathView.save("");
                        mPathView.setPenColor(Color.BLACK);
                    } catch (IOException e) {
                        // Without the image no record is saved and the pad stays open.
                        e.printStackTrace();
                        Toast.makeText(SignatureActivity.this, "簽名保存失敗，請重新保存", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    InspectionTaskFile inspectionTaskFile = new InspectionTaskFile();
                    // Each saved record gets a fresh random UUID hex string as its number.
                    inspectionTaskFile.setNo(UUIDHelper.randomUUIDHexString());
                    // Instructor remarks depend on the task type: license exams use the
                    // invigilator string, every other type the teacher2 string.
                    if (ApplicationConstants.SIGNATURE_INSTRUCTOR == signatureId) {
                        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(inspectionTask.getType())) {
                            inspectionTaskFile.setRemark(getResources().getString(R.string.task_invigilator));
                        } else {
                            inspectionTaskFile.setRemark(getResources().getString(R.string.task_teacher2));
                        }
                        inspectionTaskFile.setType(InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString());
                    }
                    // These checks are separate ifs, so only the branch whose constant equals
                    // signatureId sets the remark and type.
                    if (ApplicationConstants.SIGNATURE_AGENCY == signatureId) {
                        inspectionTaskFile.setRemark("機構人員");
                        inspectionTaskFile.setType(InspectionTaskFileType.AGENCY_SIGNATURE.toString());
                    }
                    if (ApplicationConstants.SIGNATURE_INSPECTOR1 == signatureId) {
                        inspectionTaskFile.setRemark("巡查人員1");
                        inspectionTaskFile.setType(InspectionTaskFileType.INSPECTOR_SIGNATURE.toString());
                    }
                    if (ApplicationConstants.SIGNATURE_INSPECTOR2 == signatureId) {
                        inspectionTaskFile.setRemark("巡查人員2");
                        inspectionTaskFile.setType(InspectionTaskFileType.INSPECTOR2_SIGNATURE.toString());
                    }
                    inspectionTaskFile.setIndex(0);
                    inspectionTaskFile.setLocalFilePath(mPathView.getmPath());
                    inspectionTaskFile.setInspectionTaskId(inspectionTaskId);
                    inspectionTaskFile.setFileName(mPathView.getFileName());
                    // The activity's handler is passed along with the record so the outcome can be
                    // posted back to this screen.
                    InspectionTaskFileService.saveOrUpdate2(inspectionTaskFile, handler);
                } else {
                    Toast.makeText(SignatureActivity.this, "請輸入再保存", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Returns the pad's image path under KEY_DATA and its file name under "FILE_NAME", then closes
     * this screen.
     */
    @Override
    protected void onSuccessFromRequest(Object msgObj) {
        Intent intent = new Intent();
        intent.putExtra(KEY_DATA, mPathView.getmPath());
        intent.putExtra("FILE_NAME", mPathView.getFileName());
        // Result code 0 is the same value as Activity.RESULT_CANCELED.
        setResult(0, intent);
        AppManager.getAppManager().finishActivity();
    }

    @Override
    protected void onAdditionalFromRequest(String msg) {

    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        // Each later match overrides the earlier one; a type matching none of the four leaves the
        // title empty.
        String taskTypeName = InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString().equals(taskType)  ? "授課導師簽名" : "";
        taskTypeName =  InspectionTaskFileType.AGENCY_SIGNATURE.toString().equals(taskType)? "機構人員簽名" : taskTypeName ;
        taskTypeName =  InspectionTaskFileType.INSPECTOR_SIGNATURE.toString().equals(taskType)? "資料收集人員簽名" : taskTypeName ;
        taskTypeName =  InspectionTaskFileType.INSPECTOR2_SIGNATURE.toString().equals(taskType)? "資料收集人員2簽名" : taskTypeName ;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        // A null listener makes ProtectedActivity install a back button that finishes the current
        // activity through AppManager.
        initToolbar(taskTypeName, null);
    }

    /**
     * Sets the same path and file name result as onSuccessFromRequest, but does not finish the
     * activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent();
        intent.putExtra(KEY_DATA, mPathView.getmPath());
        intent.putExtra("FILE_NAME", mPathView.getFileName());
        setResult(0, intent);
    }
}
