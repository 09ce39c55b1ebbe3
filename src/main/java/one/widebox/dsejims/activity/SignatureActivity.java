/*
 * Shows or collects one signature for an inspection task. onCreate reads the task id, the
 * signature type and the task status from the intent, then looks up stored files of that type. If
 * a file has a path, that image is shown instead of the drawing pad. Clear swaps back to the pad
 * and wipes it; Save writes the drawing through LinePathView and returns its path and file name in
 * the result intent. The type field must be set before initToolbar runs, because the title is
 * chosen from it.
 */
package one.widebox.dsejims.activity;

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

import one.widebox.dsejims.R;
import one.widebox.dsejims.components.LinePathView;
import one.widebox.dsejims.components.utils.StringHelper;
import one.widebox.dsejims.entity.InspectionTaskFile;
import one.widebox.dsejims.enums.InspectionTaskFileType;
import one.widebox.dsejims.enums.InspectionTaskStatus;
import one.widebox.dsejims.internal.AppManager;
import one.widebox.dsejims.service.InspectionTaskFileService;

public class SignatureActivity extends ProtectedActivity {
    /**
     * type comes from the intent. KEY_DATA is the extra name under which the drawing's path is
     * returned, both on save and in onActivityResult.
     */
    private String type, KEY_DATA = "data";
    private LinePathView mPathView;
    private ImageView signature_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        AppManager.getAppManager().addActivity(this);
        mPathView = (LinePathView) findViewById(R.id.line_view);
        signature_image = (ImageView) findViewById(R.id.signature_image);
        TextView tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        Button mBtnSave = (Button) findViewById(R.id.mBtnSave);
        Button mBtnClear = (Button) findViewById(R.id.mBtnClear);
        Intent intent = getIntent();
        // With no extra the id is 0, and the file lookup below runs with 0.
        Long inspectionTaskId = intent.getLongExtra("inspectionTaskId", 0l);
        type = intent.getStringExtra("type");
        intent.getIntExtra("signatureId", 0);
        String inspectionTaskStatus = intent.getStringExtra("inspectionTaskStatus");
        // The prompt text appears only for agency and instructor signatures.
        if (InspectionTaskFileType.AGENCY_SIGNATURE.toString().equals(type) || InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString().equals(type)) {
            tv_prompt.setVisibility(View.VISIBLE);
        }

        initToolbar();
        String filePath = null;
        List<InspectionTaskFile> inspectionTaskFileList = InspectionTaskFileService.listByTypeAndInspectionTaskId(type, inspectionTaskId);
        if (InspectionTaskStatus.INSPECTED.equals(inspectionTaskStatus) || InspectionTaskStatus.FINISHED.equals(inspectionTaskStatus)) {

        } else {
            // Clear and Save are made visible only in this branch; otherwise they keep the
            // visibility set in the layout.
            mBtnClear.setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.VISIBLE);
        }
        // When several files match, the last one in the list is shown. A non-blank local path wins
        // over the server path; if both are blank, the pad stays in place.
        if (inspectionTaskFileList.size() > 0) {
            InspectionTaskFile inspectionTaskFile = inspectionTaskFileList.get(inspectionTaskFileList.size() - 1);
            if (StringHelper.isNotBlank(inspectionTaskFile.getLocalFilePath())) {
                filePath = inspectionTaskFile.getLocalFilePath();
            } else {
                filePath = inspectionTaskFile.getFilePath();
            }
            if (StringHelper.isNotBlank(filePath)) {
                mPathView.setVisibility(View.GONE);
                signature_image.setVisibility(View.VISIBLE);
                // The dialog is dismissed in both Glide callbacks. onException returns false, so
                // Glide still shows the error image. onResourceReady returns true, which stops
                // Glide from setting the drawable, so the code sets the current frame itself.
                showProgressDialog();
                Glide.with(this)
                        .load(filePath)
                        .centerCrop()
                        .placeholder(R.mipmap.signature)
                        .error(R.mipmap.signature)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                dismissProgressDialog();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable glideDrawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                dismissProgressDialog();
                                signature_image.setImageDrawable(glideDrawable.getCurrent());
                                return true;
                            }
                        }).into(signature_image);
            }

        }

        // Pad defaults are a white background, stroke width 20 and a black pen. The clear handler
        // applies the same three values again.
        mPathView.setBackColor(Color.WHITE);
        mPathView.setPaintWidth(20);
        mPathView.setPenColor(Color.BLACK);
        // filePath is reassigned above, so the anonymous listeners need this final copy.
        final String finalFilePath = filePath;
        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If an existing image was shown, clearing hides it and brings the pad back.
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
            public void onClick(View view) {
                // Only a pad that reports a touch is saved; otherwise a prompt is shown and no
                // result is returned.
                if (mPathView.getTouched()) {
                    try {
                        mPathView.setBackColor(Color.WHITE);
                        mPathView.save("");
                        mPathView.setPenColor(Color.BLACK);
                    } catch (IOException e) {
                        // If saving fails, a prompt is shown and the screen stays open without
                        // sending a result.
                        e.printStackTrace();
                        Toast.makeText(SignatureActivity.this, "簽名保存失敗，請重新保存。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The caller gets the saved path under KEY_DATA and the file name under
                    // FILE_NAME, with result code 0, and the screen is then closed through
                    // AppManager.
                    Intent intent = new Intent();
                    intent.putExtra(KEY_DATA, mPathView.getmPath());
                    intent.putExtra("FILE_NAME", mPathView.getFileName());
                    setResult(0, intent);
                    AppManager.getAppManager().finishActivity();
                } else {
                    Toast.makeText(SignatureActivity.this, "請輸入再保存", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onAdditionalFromRequest(String debugMessage) {

    }

    @Override
    protected void onSuccessFromRequest(Object responseObject) {

    }

    private void initToolbar() {
        // Each later check overwrites the earlier title, but the four types are distinct, so at
        // most one matches. An unrecognised type leaves the title empty.
        String mTitle = InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString().equals(type) ? "授課導師簽名" : "";
        mTitle = InspectionTaskFileType.AGENCY_SIGNATURE.toString().equals(type) ? "機構人員簽名" : mTitle;
        mTitle = InspectionTaskFileType.INSPECTOR_SIGNATURE.toString().equals(type) ? "資料收集人員簽名" : mTitle;
        mTitle = InspectionTaskFileType.INSPECTOR2_SIGNATURE.toString().equals(type) ? "資料收集人員2簽名" : mTitle;
        ((Toolbar)findViewById(R.id.toolbar)).setBackgroundColor(this.getResources().getColor(R.color.colorTheme));
        // A null listener gives the back icon the default finish behaviour from ProtectedActivity.
        initToolbar(mTitle, null);
    }

    /**
     * Whatever activity returns here, the current pad path and file name are set as this screen's
     * result, and the screen stays open.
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
