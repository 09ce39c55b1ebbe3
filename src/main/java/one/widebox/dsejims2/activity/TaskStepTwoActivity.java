/*
 * Runs the second step of an inspection task: it shows the site situation, people on site, counts,
 * live-record questions, notes and photos, and writes edits back to local storage. onStart calls
 * initData, which reloads the InspectionTask, its signature counts, photos and live records by
 * taskId, derives the signedOff and closedInspectorsSigned locks, and parses a fixed question list
 * into formData. drView then matches each question's it_field to a field from ClassFileNameUtil,
 * sorts the matches by it_index and builds one view row per it_type, reading values from taskBase.
 * Back, toolbar, previous and next all go through saveStepTwoData, and next opens PreviewActivity
 * only when validation passes. Photos go from the camera intent through selectResult into
 * InspectionTaskFileService, whose handler callback reaches onSuccessFromRequest. The isOpenCamera
 * and isCheckHomeOrActivitySwitch flags make the next onStart skip the reload after a camera,
 * photo viewer or home/activity switch.
 */
package one.widebox.dsejims2.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.adapters.AddImageAdapter;
import one.widebox.dsejims2.components.ClassFileNameUtil;
import one.widebox.dsejims2.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims2.components.MyDialogResultListener;
import one.widebox.dsejims2.components.TimePickerDialog;
import one.widebox.dsejims2.components.ViewUtil;
import one.widebox.dsejims2.components.photo.ImageHelper;
import one.widebox.dsejims2.components.utils.ClickUtils;
import one.widebox.dsejims2.components.utils.DialogHelper;
import one.widebox.dsejims2.components.utils.FileUtil;
import one.widebox.dsejims2.components.utils.KeyboardUtil;
import one.widebox.dsejims2.components.utils.LogUtil;
import one.widebox.dsejims2.components.utils.PermissionsLogUtil;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.dtos.InspectTaskBean;
import one.widebox.dsejims2.entity.BaseEvent;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.entity.LiveRecord;
import one.widebox.dsejims2.entity.RemindTask;
import one.widebox.dsejims2.enums.Gender;
import one.widebox.dsejims2.enums.InspectionTaskFileType;
import one.widebox.dsejims2.enums.InspectionTaskStatus;
import one.widebox.dsejims2.enums.InspectionTaskType;
import one.widebox.dsejims2.enums.OrganizationSituation;
import one.widebox.dsejims2.enums.YesOrNo;
import one.widebox.dsejims2.internal.AppManager;
import one.widebox.dsejims2.internal.InspectionVersion;
import one.widebox.dsejims2.internal.SampleApplicationLike;
import one.widebox.dsejims2.receiver.HomeWatcherReceiver;
import one.widebox.dsejims2.service.InspectionTaskFileService;
import one.widebox.dsejims2.service.InspectionTaskService;
import one.widebox.dsejims2.service.LiveRecordService;
import one.widebox.dsejims2.service.RemindTaskService;
import one.widebox.dsejims2.webService.WebServiceClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 檢視實況記錄
 */

public class TaskStepTwoActivity extends ProtectedActivity implements TimePickerDialog.TimePickerDialogInterface {

    /**
     * Request code that launcherToCameraActivity passes to startActivityForResult and
     * onActivityResult matches; selectResult also stores it as the photo file's index.
     */
    private static final int REQUEST_CODE_CAMERA = 1112;
    public static final String KEY_DATA = "data";
    /**
     * Task key read from the "inspectionTaskId" extra in initView, with 0 when the extra is
     * absent; every service lookup in this activity uses it.
     */
    private Long taskId;
    /**
     * Input fields created while the form is drawn. Any field whose question was not drawn stays
     * null, so nullEditTextBack falls back to the stored task value and clearFocusable skips it.
     */
    private EditText makeupNumEtv, femaleNumEtv, maleNumEtv, studentNumEtv, teacherNumAttendEtv, maleNumAttendEtv, femaleNumAttendEtv, remark;
    /**
     * Total number of signature files, read in initData. saveStepTwoData deletes the signatures
     * only when this is above zero.
     */
    private int signatureCount;
    /**
     * attachBlank is a spacer from the layout whose height setBlankHeight derives from the photo
     * count, and which is hidden while a field is being edited. linearLayoutView is the container
     * that every form row is added to, and drView empties it before each rebuild.
     */
    private LinearLayout attachBlank, linearLayoutView;
    /**
     * Target file for the capture in progress. onActivityResult deletes it on cancel and otherwise
     * hands its path to selectResult.
     */
    private File mCameraFile;
    /**
     * oldSupplement is the supplement as loaded by initData, compared after trimming in the
     * signed-off save. fileNo is the name of the most recently saved photo, which
     * onSuccessFromRequest uses to open the preview.
     */
    private String oldSupplement, fileNo;
    /**
     * Values snapshotted from taskBase in initData. saveStepTwoData compares the current inputs
     * against these snapshots to decide whether anything changed.
     */
    private String recordOldTeacherName, recordOldStaffName, recordOldSituation;
    private EditText teacherNameEdit, organizationStaffNameEdit, equipmentQtyEdit, supplement, answerOtherEtv;
    /**
     * hasRecord18Title is reset in each initData so the step-3 heading in addSinViews2 is added
     * once per drawing. The four isToast flags are set false only in initView, so each warning in
     * checkLiveRecordWarnings shows at most once while this activity instance lives.
     */
    private Boolean hasRecord18Title, isToastNoTeacher, isToastTeacherRecord, isToastHeadcount, isToastQuota;
    /**
     * Static, so there is one receiver reference for the class: onResume stores a new instance and
     * onPause unregisters whatever is stored.
     */
    private static HomeWatcherReceiver mHomeKeyReceiver;
    /**
     * Task status from initData. addSinViews2 and addEditView branch on PENDING, INSPECTED and
     * FINISHED.
     */
    private InspectionTaskStatus status;
    /**
     * Photo files for this task. refreshView refills this same list in place and pushes it to the
     * adapter, and the item click handlers index into it by adapter position.
     */
    private List<InspectionTaskFile> files;
    private AddImageAdapter adapter;
    /**
     * isOpenCamera and isCheckHomeOrActivitySwitch are one-shot flags that onStart reads and
     * clears. usualOffice, signedOff and closedInspectorsSigned are recomputed in initData and
     * decide what drView draws and locks. existTeacher and existStaff follow the "not on site"
     * radio buttons. isOpenPhotoView tells onSuccessFromRequest whether to open a preview.
     */
    private boolean isChange, isOpenCamera, isCheckHomeOrActivitySwitch, usualOffice, signedOff, closedInspectorsSigned, existTeacher, existStaff, isOpenPhotoView;
    /**
     * Set false when selectResult fails, so the next onSuccessFromRequest skips the preview once
     * and then sets it back to true.
     */
    private Boolean isPhotoProcessed;
    /**
     * taskType is the raw type string from the task. The three marker names come from string
     * resources in initView; a stored teacher or staff name equal to its marker counts as absent.
     */
    private String taskType, sceneNotTeacher, sceneNotInvigilator, sceneNotStaff;
    /**
     * Snapshot counts compared by compareInteger in saveStepTwoData; a null snapshot against a
     * typed number counts as a change.
     */
    private Integer recordOldMaleNum, recordOldFemaleNum, recordOldEquipmentQtyInteger, recordOldStudentNum, recordOldMakeupNum;
    private Boolean situationRedrawn;
    private ScrollView scrollView;
    /**
     * Question list parsed from JSON in initData. drView only reads it, so its option flags are
     * rebuilt on every drawing.
     */
    private InspectTaskBean formData;
    /**
     * Task row loaded in initData and shared by every drawing and save method, which write it back
     * through InspectionTaskService.saveOrUpdate.
     */
    private InspectionTask taskBase;
    private RadioButton radioButtonTeacher, radioButtonStaff;
    private Context myContext;
    /**
     * Text sizes in sp, set to 22 for inputs and 24 for section titles in initView.
     */
    private Integer unifiedFontSize, unifiedTitleFontSize;
    /**
     * Real display height in pixels, filled by getWindowHeight in onCreate before any call to
     * setBlankHeight.
     */
    private int heightPixel;
    private List<LiveRecord> liveRecordList, answerList;
    /**
     * Risk prompt view, made visible in initData only when the task has risk text.
     */
    private TextView promptTv;
    /**
     * Sets both situationRedrawn and usualOfficeChosen to false. usualOfficeChosen holds the last
     * situation choice, and situationRedrawn guards against re-entry in the situation listener.
     */
    private Boolean usualOfficeChosen = situationRedrawn = false;

    /**
     * The layout is set before initToolbar and initView look up their views. Data loading is left
     * to onStart: both skip flags are still false on first start, so initData(1) runs there.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_step_two);
        // Registers this activity with AppManager, whose finishActivity is called by the toolbar
        // and previous-button handlers.
        AppManager.getAppManager().addActivity(this);

        myContext = this;
        // Must run before any drawing because setBlankHeight scales the spacer from heightPixel.
        getWindowHeight();
        EventBusUtil.register(this);
        initToolbar();
        initView();
    }

    /**
     * Delivered on the main thread. Only the event type string is checked; any other BaseEvent is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(BaseEvent event) {
        //  首頁的活動切換
        if (event != null && "Main_check_home_activitySwitch".equals(event.type)) {
            // Makes the next onStart keep the current form instead of reloading it from storage.
            isCheckHomeOrActivitySwitch = true;
        }

    }

    @Override
    protected void onStart() {
        // Every visible start resets isChange and, unless returning from the camera, the photo
        // viewer or a home/activity switch, rebuilds the whole form from storage.
        super.onStart();
        //初始化資料
        isChange = false;
        // A normal return, such as coming back from PreviewActivity, reloads so edits made on
        // other screens are shown.
        if (!isOpenCamera && !isCheckHomeOrActivitySwitch) {
            initData(1);
        }
        // Each skip flag covers exactly one start and is cleared here, so the start after that
        // reloads again.
        if (isOpenCamera) {
            isOpenCamera = false;
        }
        if(isCheckHomeOrActivitySwitch) {
            isCheckHomeOrActivitySwitch = false;
        }

    }

    @Override
    protected void onResume() {
        // Registered on every resume and unregistered in onPause, so the receiver is active only
        // while this screen is in the foreground.
        super.onResume();
        // home鍵監聽事件
        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, which keeps the register/unregister pair balanced on
        // every pause.
        unregisterHomeKeyReceiver(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the EventBusUtil.register call in onCreate, so no events are delivered after
        // destruction.
        EventBusUtil.unregister(this);
    }

    // 返回鍵監聽事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With isBack true, saveStepTwoData skips the required-field and photo checks and still
        // writes changes. Its result is ignored, so back always proceeds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回前先保存
            saveStepTwoData(true);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 標題
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Tints the toolbar with the theme colour before initToolbar(String, listener) sets its
        // title and navigation action.
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        initToolbar("檢視實況記錄", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the previous button: a lenient save, then the activity is closed
                // through AppManager.
                saveStepTwoData(true);
                AppManager.getAppManager().finishActivity();
            }
        });
    }


    private void initView() {
        // Only finds views and sets defaults; no task data is read until initData.
        linearLayoutView = findViewById(R.id.linear_layout);
        linearLayoutView.setOrientation(LinearLayout.VERTICAL);
        attachBlank = findViewById(R.id.attach_blank);
        scrollView = findViewById(R.id.scrollView);
        promptTv = findViewById(R.id.tv_prompt);

        // A missing extra yields 0, which is then used as the task id in every lookup.
        taskId = this.getIntent().getLongExtra("inspectionTaskId", 0);
        files = new ArrayList<>();
        liveRecordList = new ArrayList<>();
        answerList = new ArrayList<>();
        taskBase = new InspectionTask();
        // Font sizes used by most dynamic rows; some rows set 22 sp directly.
        unifiedFontSize = 22;
        unifiedTitleFontSize = 24;
        isOpenCamera = false;
        isCheckHomeOrActivitySwitch = false;
        existTeacher = false;
        existStaff = false;
        // Starts true so a successful save opens the preview unless a later failure clears it.
        isPhotoProcessed = true;

        // The chained assignment sets all five Boolean flags to false in one statement.
        hasRecord18Title = isToastNoTeacher = isToastTeacherRecord = isToastHeadcount = isToastQuota = false;

        // Read once here; initData and addEditView compare stored names against these markers.
        sceneNotInvigilator = getString(R.string.task_not_invigilator);
        sceneNotTeacher = getString(R.string.task_not_teacher);
        sceneNotStaff = getString(R.string.task_not_organization_staff);
    }


    /**
     * Reloads everything from storage and redraws. The numeric step argument is passed differently
     * by each caller: onStart, the situation listener, the answer clicks and a successful submit.
     */
    private void initData(final int step) {
        //是否存在第18題
        hasRecord18Title = false;
        //初始化實況環境數據
        taskBase = InspectionTaskService.findByInspectionTaskId(taskId);
        //狀態
        status = taskBase.getStatus();
        //類型
        taskType = taskBase.getType();
        //簽名檔的個數
        signatureCount = InspectionTaskFileService.findSignatureCount(taskId);
        //授課教師簽名檔數量
        int signatureTeacherCount = InspectionTaskFileService.findInstructorCount(taskId);
        //機構負責人簽名檔數量
        int signatureAgencyCount = InspectionTaskFileService.findAgencyCount(taskId);
        //資料收集簽名檔數量
        int signatureDataCollectionCount = InspectionTaskFileService.findDataCollectionCount(taskId);
        //資料收集2簽名檔數量
        int signatureDataCollection2Count = InspectionTaskFileService.findDataCollection2Count(taskId);
        //教師不接受確認
        boolean teacherRejectSign = false;
        //機構不接受確認
        boolean inspectorRejectSign = false;
        //機構狀況
        if (StringHelper.isBlank(taskBase.getSituation())) {
            // A task with no situation yet is treated as a usual office; drView then saves that
            // default.
            usualOffice = true;
        } else {
            // Any stored value other than USUAL_OFFICE, including CLOSED, counts as not usual
            // office.
            usualOffice = OrganizationSituation.USUAL_OFFICE.getValue().equals(taskBase.getSituation());
        }

        //教師姓名 現場監考員：
        boolean noTeacher = false;
        // Licence-exam tasks use the invigilator marker; every other type uses the teacher marker.
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
            noTeacher = sceneNotInvigilator.equals(taskBase.getTeacherName());
        } else {
            noTeacher = sceneNotTeacher.equals(taskBase.getTeacherName());
        }

        //機構人員姓名 機構負責人員：
        boolean noStaff = sceneNotStaff.equals(taskBase.getOrganizationStaffName());
        //授課教師
        boolean teacher = signatureTeacherCount == 1;
        //機構負責人
        boolean agency = signatureAgencyCount == 1;
        //資料收集簽名檔
        boolean dataCollection = signatureDataCollectionCount == 1;
        //資料收集2簽名檔
        boolean dataCollection2 = signatureDataCollection2Count == 1;

        // A refusal counts only when the stored flag equals YesOrNo.Y as a string, so null means
        // no refusal. Each signature flag above is true only when its count is exactly 1, so 0 or
        // 2 files both count as missing.
        teacherRejectSign = YesOrNo.Y.toString().equals(taskBase.getTeacherRejectSign());
        inspectorRejectSign = YesOrNo.Y.toString().equals(taskBase.getInspectorRejectSign());

        boolean bothSigned;
        boolean teacherSignedNoStaff;
        boolean agencySignedNoTeacher;
        boolean noTeacherNoStaff;
        // The task counts as signed off when one of four combinations holds. A teacher or staff
        // signature can be replaced by a refusal flag, and a missing one by the "absent" marker
        // name. Both data-collection signatures and a usual-office situation are always required.
        // Example: teacher named with the not-on-site marker, agency signed, both data-collection
        // signatures present, office usual: only agencySignedNoTeacher is true, which is enough.
        bothSigned = (teacher || teacherRejectSign) && (agency || inspectorRejectSign) && dataCollection && dataCollection2 && usualOffice;
        // Teacher side satisfied and the staff name equal to the absence marker.
        teacherSignedNoStaff = (teacher || teacherRejectSign) && dataCollection && dataCollection2 && noStaff && usualOffice;
        // Agency side satisfied and the teacher name equal to the absence marker.
        agencySignedNoTeacher = (agency || inspectorRejectSign) && dataCollection && dataCollection2 && noTeacher && usualOffice;
        // Neither person on site; only the two data-collection signatures are needed.
        noTeacherNoStaff = dataCollection && dataCollection2 && noStaff && noTeacher && usualOffice;

        // Lock used when the office is closed: both data-collection signatures present. It
        // disables the situation choice and number inputs the same way signedOff does.
        closedInspectorsSigned = dataCollection && dataCollection2 && !usualOffice;
        // When true, saveStepTwoData only writes supplement, remark and the other-answer check,
        // and the form's inputs are drawn read-only or disabled.
        this.signedOff = bothSigned || teacherSignedNoStaff || agencySignedNoTeacher || noTeacherNoStaff;

        //資料初始化
        files = InspectionTaskFileService.listByTypeAndInspectionTaskId(InspectionTaskFileType.PHOTO.getValue(), taskId);
        // answerList keeps the answers as loaded here; liveRecordList is reloaded before Next.
        liveRecordList = LiveRecordService.listLiveRecordByInspectionTaskId(taskId);
        // A separate list object, so the clear-and-refill of liveRecordList in saveStepTwoData
        // leaves these loaded answers intact for the pre-V2 comparison.
        answerList = new ArrayList<>(liveRecordList);
        //初始化教師姓名
        this.recordOldTeacherName = taskBase.getTeacherName();
        //初始化單位人員姓名
        this.recordOldStaffName = taskBase.getOrganizationStaffName();
        //初始化設備數量
        this.recordOldEquipmentQtyInteger = taskBase.getEquipmentQty();
        //初始化機構狀況
        this.recordOldSituation = taskBase.getSituation();
        //現場學員人數
        this.recordOldStudentNum = taskBase.getStudentNum();
        //初始化非資助人數
        this.recordOldMakeupNum = taskBase.getMakeupNum();
        //初始化男性人數
        this.recordOldMaleNum = taskBase.getMaleNum();
        //初始化女性人數
        this.recordOldFemaleNum = taskBase.getFemaleNum();
        //初始化補充說明
        this.oldSupplement = taskBase.getSupplement();

        //JSON
        StringBuilder builder = new StringBuilder();
        // Hand-built JSON with unquoted names and single-quoted strings; Gson's fromJson(String)
        // reads leniently and accepts both.
        builder.append("{");
        builder.append("datas: [");
        // The two variants differ only in the titles of questions 18 and 21; both have the same
        // it_field names, indexes and types.
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
            // it_type selects the drawing in drView: '2' radio group, '7' addEditView, '6' student
            // counts, '4' attendance counts, '10' live records. '5' has no case there, so
            // endArrivalTime is not drawn here.
            builder.append(
                    "{         it_no: 17,         it_type: '2',         it_index: 17,         it_title: '機構狀況',         it_field:'situation',         it_datas: [                {                    it_number: 1,                    it_title: '正常辦公' ,                    show_index: 1,                    isOption: false                },               {                    it_number: 2,                    it_title: '已關閉狀態（實地巡查發現機構關閉/沒有運作，未能進行監察）' ,                    show_index: 2,                    isOption: false                }            ] }," +
                            "        {         it_no: 18,         it_type: '7',         it_index: 18,         it_title: '現場監考員姓名',         it_field:'teacherName' }," +
                            "        {         it_no: 19,         it_type: '7',         it_index: 19,         it_title: '機構人員姓名',         it_field:'organizationStaffName' }," +
                            "        {         it_no: 20,         it_type: '7',         it_index: 20,         it_title: '報名及簽到設備數量',         it_field:'equipmentQty' }," +
                            "        {         it_no: 21,         it_type: '6',         it_index: 21,         it_title: '現場考生人數',         it_field:'studentNum',         it_datas:[] }," +
                            "        {         it_no: 22,         it_type: '4',         it_index: 22,         it_title: '已簽到的人數',         it_field:'teacherNumAttend',         it_datas:[] }," +
                            "        {         it_no: 23,         it_type: '10',         it_index: 23,         it_title: '檢視實況記錄',         it_field:'liveRecordList',         it_datas:[] }," +
                            "        {         it_no: 24,         it_type: '7',         it_index: 24,         it_title: '實況說明',         it_field:'remark',         it_datas:[] }," +
                            "        {         it_no: 25,         it_type: '7',         it_index: 25,         it_title: '補充說明',         it_field:'supplement',         it_datas:[] }," +
                            "{         it_no: 26,         it_type: '5',         it_index: 26,         it_title: '巡查結束時間',         it_field:'endArrivalTime',         it_datas:[] }"
            );
        } else {
            // Non-exam variant with teacher and student titles; field names, indexes and types
            // match the exam variant.
            builder.append(
                    "{         it_no: 17,         it_type: '2',         it_index: 17,         it_title: '機構狀況',         it_field:'situation',         it_datas: [                {                    it_number: 1,                    it_title: '正常辦公',                    show_index: 1,                    isOption: false                },               {                    it_number: 2,                    it_title: '已關閉狀態（實地巡查發現機構關閉/沒有運作，未能進行監察）',                    show_index: 2,                    isOption: false                }            ] }," +
                            "        {         it_no: 18,         it_type: '7',         it_index: 18,         it_title: '現場授課導師姓名',         it_field:'teacherName' }," +
                            "        {         it_no: 19,         it_type: '7',         it_index: 19,         it_title: '機構人員姓名',         it_field:'organizationStaffName' }," +
                            "        {         it_no: 20,         it_type: '7',         it_index: 20,         it_title: '報名及簽到設備數量',         it_field:'equipmentQty' }," +
                            "        {         it_no: 21,         it_type: '6',         it_index: 21,         it_title: '現場學員人數',         it_field:'studentNum',         it_datas:[] }," +
                            "        {         it_no: 22,         it_type: '4',         it_index: 22,         it_title: '已簽到的人數',         it_field:'teacherNumAttend',         it_datas:[] }," +
                            "        {         it_no: 23,         it_type: '10',         it_index: 23,         it_title: '檢視實況記錄',         it_field:'liveRecordList',         it_datas:[] }," +
                            "        {         it_no: 24,         it_type: '7',         it_index: 24,         it_title: '實況說明',         it_field:'remark',         it_datas:[] }," +
                            "        {         it_no: 25,         it_type: '7',         it_index: 25,         it_title: '補充說明',         it_field:'supplement',         it_datas:[] }," +
                            "{         it_no: 26,         it_type: '5',         it_index: 26,         it_title: '巡查結束時間',         it_field:'endArrivalTime',         it_datas:[] }"
            );
        }
        // Closes the datas array and the root object that were opened before the branch.
        builder.append("]}");
        // Replaces formData on each call, so option check states from an earlier drawing never
        // carry over.
        formData = new Gson().fromJson(builder.toString(), InspectTaskBean.class);

        //風險提示
        if (StringHelper.isNotBlank(taskBase.getRiskText())) {
            promptTv.setVisibility(View.VISIBLE);
            // Shown when the risk text is non-blank; this method never hides the prompt.
            promptTv.setText(taskBase.getRiskText());
        }
        // Redraws synchronously; callers that change the task must save it before calling
        // initData.
        drView();

    }


    /**
     * Rebuilds every row. Each field name from ClassFileNameUtil is matched against the it_field
     * of every question, the matches are sorted by it_index, and one row is drawn per it_type,
     * followed by the photo title, photo grid and buttons. Questions whose it_field matches no
     * field name are not drawn.
     */
    private void drView() {

        //移除所有控件
        linearLayoutView.removeAllViews();
        // Both removal calls leave the container empty before rows are appended in index order.
        linearLayoutView.removeAllViewsInLayout();

        List<InspectTaskBean.InspectTaskDataBean> dataBeans = new ArrayList<>();
        // The field list drives the outer loop, so the order returned here does not matter; only
        // the later sort decides the row order.
        Field[] fields = ClassFileNameUtil.getInspectionTaskFields();
        //遍歷
        for (Field field : fields) {
            String fieldName = field.getName();
            InspectTaskBean.InspectTaskDataBean inspectTaskDataBean = new InspectTaskBean.InspectTaskDataBean();
            // Inner scan over all questions; a question is copied once for every field whose name
            // equals its it_field.
            for (int i = 0; i < formData.getDatas().size(); i++) {
                InspectTaskBean.InspectTaskDataBean newDataBean = formData.getDatas().get(i);
                if (newDataBean.getIt_field().equals(fieldName)) {

                    inspectTaskDataBean.setIt_no(newDataBean.getIt_no());
                    inspectTaskDataBean.setIt_title(newDataBean.getIt_title());
                    // Current stored value of the field, read by name through ClassFileNameUtil;
                    // addEditView later shows it as it_text.
                    inspectTaskDataBean.setIt_text(ClassFileNameUtil.getFieldValueByFieldName(fieldName, taskBase));
                    inspectTaskDataBean.setIt_type(newDataBean.getIt_type());
                    inspectTaskDataBean.setIt_index(newDataBean.getIt_index());
                    inspectTaskDataBean.setIt_field(newDataBean.getIt_field());
                    ArrayList<InspectTaskBean.InspectTaskDataBean.OptionBean> options = new ArrayList<>();
                    // Only the situation question gets options; every other bean is given an empty
                    // list.
                    if ("situation".equals(newDataBean.getIt_field())) {
                        List<InspectTaskBean.InspectTaskDataBean.OptionBean> newDataBeanOption = newDataBean.getIt_datas();
                        for (int j = 0; j < newDataBeanOption.size(); j++) {
                            InspectTaskBean.InspectTaskDataBean.OptionBean newOption = newDataBeanOption.get(j);
                            InspectTaskBean.InspectTaskDataBean.OptionBean optionBean = new InspectTaskBean.InspectTaskDataBean.OptionBean();
                            if ("situation".equals(fieldName)) {
                                // Drawing the form has a side effect: a blank situation is saved
                                // as USUAL_OFFICE here. This matches the usualOffice default in
                                // initData.
                                if (InspectionTask.SITUATION_USUAL_OFFICE.intValue() == newOption.getIt_number()) {
                                    if (StringHelper.isBlank(taskBase.getSituation())) {
                                        optionBean.setOption(true);
                                        taskBase.setSituation(OrganizationSituation.USUAL_OFFICE.getValue());
                                        InspectionTaskService.saveOrUpdate(taskBase);
                                    } else {
                                        optionBean.setOption(OrganizationSituation.USUAL_OFFICE.getValue().equals(taskBase.getSituation()));
                                    }
                                }
                                // Option 2 is checked only when the stored situation equals the
                                // CLOSED value.
                                if (InspectionTask.situation_CLOSED.intValue() == newOption.getIt_number()) {
                                    optionBean.setOption(OrganizationSituation.CLOSED.getValue().equals(taskBase.getSituation()));
                                }

                            } else {
                                if (InspectionTask.SITUATION_USUAL_OFFICE.intValue() == newOption.getIt_number()) {
                                    optionBean.setOption("YES".equals(ClassFileNameUtil.getFieldValueByFieldName(fieldName, taskBase)));
                                }
                                if (InspectionTask.situation_CLOSED.intValue() == newOption.getIt_number()) {
                                    optionBean.setOption("NO".equals(ClassFileNameUtil.getFieldValueByFieldName(fieldName, taskBase)));
                                }
                            }

                            // Copies display data from the parsed option; the check state was
                            // already set above.
                            optionBean.setIt_index(newOption.getIt_index());
                            optionBean.setIt_number(newOption.getIt_number());
                            optionBean.setIt_title(newOption.getIt_title());
                            options.add(optionBean);
                        }
                    }
                    inspectTaskDataBean.setIt_datas(options);
                    dataBeans.add(inspectTaskDataBean);
                }
            }
        }

        // 執行排序邏輯：将it_field值按照index的大小从小到大排序
        Collections.sort(dataBeans, new Comparator<InspectTaskBean.InspectTaskDataBean>() {
            @Override
            public int compare(InspectTaskBean.InspectTaskDataBean o1, InspectTaskBean.InspectTaskDataBean o2) {
                return o1.getIt_index() - o2.getIt_index();
            }
        });

        InspectTaskBean newFormData = new InspectTaskBean();
        newFormData.setDatas(dataBeans);

        // Draws rows in sorted order; every row is appended or inserted into linearLayoutView.
        for (InspectTaskBean.InspectTaskDataBean inspectTaskDataBean : newFormData.getDatas()) {
            switch (inspectTaskDataBean.getIt_type()) {
                // Situation question: a title, then one radio button per option inside a vertical
                // RadioGroup.
                case "2":
                    ViewUtil.initTitle(linearLayoutView, this, inspectTaskDataBean);
                    RadioGroup radioGroup = new RadioGroup(this);
                    radioGroup.setOrientation(LinearLayout.VERTICAL);

                    for (InspectTaskBean.InspectTaskDataBean.OptionBean optionBean : inspectTaskDataBean.getIt_datas()) {
                        RadioButton radioButton = new RadioButton(this);
                        radioButton.setText(optionBean.getIt_title());

                        boolean isOption = optionBean.isOption();
                        // Taken from the stored situation, not from the option, so both buttons
                        // see the same value.
                        boolean isSituation = OrganizationSituation.USUAL_OFFICE.getValue().equals(taskBase.getSituation());
                        //已提交
                        if (signedOff || closedInspectorsSigned) {
                            // When locked, the option that differs from the stored situation is
                            // disabled: a usual office disables option 2 and a closed office
                            // disables option 1, so the recorded choice stays selected.
                            if (LiveRecord.ANSWER_NUM_1.intValue() == optionBean.getIt_number() && !isSituation) {
                                radioButton.setEnabled(false);
                            }
                            if (LiveRecord.ANSWER_NUM_2.intValue() == optionBean.getIt_number() && isSituation) {
                                radioButton.setEnabled(false);
                            }
                        }

                        radioButton.setTextColor(getResources().getColor(R.color.black));
                        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
                        // Set before the listener is attached, so restoring the saved state does
                        // not trigger a save and redraw.
                        radioButton.setChecked(isOption);
                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Every option's button is unchecked and then the clicked one is
                                // rechecked. usualOfficeChosen follows the clicked option: number 2
                                // means CLOSED, any other number means USUAL_OFFICE.
                                if (isChecked) {
                                    for (InspectTaskBean.InspectTaskDataBean.OptionBean bean : inspectTaskDataBean.getIt_datas()) {
                                        usualOfficeChosen = optionBean.getIt_number() == 2 ? false : true;
                                        bean.getCheckBox().setChecked(false);
                                    }
                                    buttonView.setChecked(true);
                                }
                                //機構狀況變更後保存並重繪
                                if ("situation".equals(inspectTaskDataBean.getIt_field()) && !situationRedrawn) {
                                    // usualOfficeChosen true maps to USUAL_OFFICE, false to
                                    // CLOSED; the value is persisted before the reload reads it
                                    // back.
                                    taskBase.setSituation(usualOfficeChosen ? OrganizationSituation.USUAL_OFFICE.getValue() : OrganizationSituation.CLOSED.getValue());
                                    InspectionTaskService.saveOrUpdate(taskBase);
                                    // Rebuilds the whole form from storage, so the buttons in this
                                    // group are detached after this point.
                                    initData(2);
                                    situationRedrawn = true;
                                } else {
                                    situationRedrawn = false;
                                }
                            }
                        });
                        // Kept on the option so the listener can uncheck every sibling through
                        // bean.getCheckBox().
                        optionBean.setCheckBox(radioButton);

                        radioGroup.addView(radioButton);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
                        // Layout params exist only after addView, which is why the margins are set
                        // afterwards; option 2 gets a top margin of 20 and others get 10.
                        params.setMargins(80, optionBean.getIt_number() == 2 ? 20 : 10, 80, 0);
                    }
                    int index = ViewUtil.getChildCount(linearLayoutView);
                    // Inserted at the position ViewUtil.getChildCount returns for this container.
                    linearLayoutView.addView(radioGroup, index);
                    break;
                case "7":
                    addEditView(inspectTaskDataBean);
                    break;
                case "6":
                    // The title is shown only for a usual office; addTwoEdtView still creates the
                    // inputs but hides their rows when closed.
                    if (usualOffice) {
                        ViewUtil.initTitle(linearLayoutView, this, inspectTaskDataBean);
                    }
                    addTwoEdtView();
                    break;
                case "4":
                    // Same rule as the student counts: the title appears only for a usual office,
                    // and the hidden inputs still exist for saving.
                    if (usualOffice) {
                        ViewUtil.initTitle(linearLayoutView, this, inspectTaskDataBean);
                    }
                    addThreeEdtView();
                    break;
                case "10":
                    // Live records are drawn only for a usual office. V2 tasks use the local
                    // builder and other versions use ViewUtil.addSinViews.
                    if (usualOffice) {
                        ViewUtil.initTitle(linearLayoutView, this, inspectTaskDataBean);
                        if (InspectionVersion.V2.equals(taskBase.getVersion())) {
                            addSinViews2();
                        } else {
                            addSinViews();
                        }
                    }
                    break;
            }
        }
        // Built before being added; recyclerViews also creates the adapter that refreshView later
        // updates.
        LinearLayout recyclerViews = recyclerViews();
        LinearLayout buttons = buttons();

        // The photo section is drawn for every situation, because a closed office still needs at
        // least one photo to pass the save check.
        initTitle(getResources().getString(R.string.task_photo) + " （點擊圖片預覽可備註）");
        linearLayoutView.addView(recyclerViews);
        linearLayoutView.addView(buttons);
        // Only a usual office sizes the spacer here; onActivityResult sizes it again after each
        // new photo.
        if (usualOffice) {
            setBlankHeight();
        }
        ((LinearLayout.LayoutParams) buttons.getLayoutParams()).setMargins(0, 30, 0, 30);
        ((LinearLayout.LayoutParams) recyclerViews.getLayoutParams()).setMargins(80, 12, 80, 12);
        // Closes the progress dialog that the 15–17 submit button opens, since a successful submit
        // redraws through here.
        dismissProgressDialog();


    }

    /**
     * Height steps by photo count: up to 3 photos gives 30% of the screen, up to 7 gives 20%, up
     * to 11 gives 10%, and 12 or more gives 0. Example: 2000 px and 5 photos give 2000 × 0.2 =
     * 400.
     */
    private void setBlankHeight() {
        ViewGroup.LayoutParams params = attachBlank.getLayoutParams();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Pattern "#" formats the product as a whole number, for example 300.3 becomes "300",
        // which is then parsed back to an int.
        DecimalFormat df = new DecimalFormat("#");
        int height = 0;
        if (files.size() <= 3) {
            height = StringHelper.parseInt(df.format(heightPixel * 0.3)).intValue();
        } else if (files.size() <= 7) {
            height = StringHelper.parseInt(df.format(heightPixel * 0.2)).intValue();
        } else if (files.size() <= 11) {
            height = StringHelper.parseInt(df.format(heightPixel * 0.1)).intValue();
        }

        params.height = height;
        attachBlank.setLayoutParams(params);

    }

    /**
     * @desc 回上一步 or 下一步
     */
    private LinearLayout buttons() {
        // Previous saves leniently and closes. Next validates, and only when saveStepTwoData
        // returns true opens PreviewActivity for the same task, leaving this activity underneath.
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER_HORIZONTAL);

        Button previousButton = new Button(this);
        previousButton.setGravity(Gravity.CENTER);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBack true: no required-field checks, so leaving never gets blocked.
                saveStepTwoData(true);
                AppManager.getAppManager().finishActivity();
            }
        });
        previousButton.setText(getResources().getString(R.string.general_previous));
        previousButton.setPadding(30, 7, 30, 7);
        previousButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
        previousButton.setTextColor(getResources().getColor(R.color.white));
        previousButton.setBackgroundColor(getResources().getColor(R.color.colorTheme));

        Button nextButton = new Button(this);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result means a toast or warning dialog was shown; the user stays here to
                // fix the input.
                if (!saveStepTwoData(false)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(TaskStepTwoActivity.this, PreviewActivity.class);
                // PreviewActivity receives the task id under the same extra key this activity
                // reads.
                intent.putExtra("inspectionTaskId", taskId);
                startActivity(intent);
            }
        });

        nextButton.setText(getResources().getString(R.string.general_next));
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
        nextButton.setTextColor(getResources().getColor(R.color.white));
        nextButton.setPadding(30, 7, 30, 7);
        nextButton.setBackgroundColor(getResources().getColor(R.color.colorTheme));

        buttons.addView(previousButton);
        buttons.addView(nextButton);
        // Params exist only after both buttons are added; each button then gets its own margins
        // and wrap-content width.
        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) previousButton.getLayoutParams();
        buttonParams.setMargins(10, 6, 20, 6);
        previousButton.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        buttonParams = (LinearLayout.LayoutParams) nextButton.getLayoutParams();
        buttonParams.setMargins(20, 6, 10, 6);
        nextButton.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;

        return buttons;

    }

    /**
     * @desc 實況照片列表
     */
    private LinearLayout recyclerViews() {
        // Four-column photo grid. The adapter starts from a fresh copy of the stored photos, and
        // refreshView replaces its list after each save or delete.
        LinearLayout linearLayoutRV = new LinearLayout(this);
        linearLayoutRV.setOrientation(LinearLayout.HORIZONTAL);
        RecyclerView recyclerViewView = new RecyclerView(this);
        recyclerViewView.setId(R.id.image_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        adapter = new AddImageAdapter(this, true, getData());
        recyclerViewView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AddImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                //點擊最後的添加項時拍照，否則預覽圖片
                if (files.size() == pos) {
                    takePhoto();
                } else {
                    String no = files.get(pos).getNo();
                    // Set before leaving for PhotoViewActivity so that returning does not reload
                    // and redraw the form.
                    isOpenCamera = true;
                    isOpenPhotoView = true;
                    Intent intent = new Intent(TaskStepTwoActivity.this, PhotoViewActivity.class);
                    intent.putExtra("no", no);
                    intent.putExtra("activityName", "TaskStepTwoActivity");
                    startActivity(intent);
                }

            }

            //刪除圖片
            @Override
            public void onItemDeleteClick(int pos) {
                // The local image is removed first, then the record through deleteFile with
                // handler, whose success reaches onSuccessFromRequest and refreshes the grid.
                InspectionTaskFile inspectionTaskFile = files.get(pos);
                String localFilePath = inspectionTaskFile.getLocalFilePath();
                if(StringHelper.isNotBlank(localFilePath)) {
                    File oldFile = new File(localFilePath);
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                }
                // Cleared so the success callback for this deletion does not open a preview.
                isOpenPhotoView = false;
                InspectionTaskFileService.deleteFile(inspectionTaskFile.getNo(), handler);
            }
        });

        recyclerViewView.setLayoutManager(gridLayoutManager);
        linearLayoutRV.addView(recyclerViewView);

        return linearLayoutRV;
    }


    /**
     * @desc 待巡查狀態下第1-14題的單選題
     */
    private LinearLayout createPendingRadioQuestion1To14(Context context, final Boolean editable, final LiveRecord liveRecord, final Boolean signedOff, final String type, Boolean step2) {
        // Builds one RadioGroup with a button for each non-blank option from option1 to option8;
        // each click saves its answer number at once. The type and step2 arguments are not read.
        LinearLayout linearLayout = new LinearLayout(context);
        final RadioGroup radioGroup = new RadioGroup(context);
        //Answer 1
        if (StringHelper.isNotBlank(liveRecord.getOption1())) {

            int answerNum = LiveRecord.ANSWER_NUM_1;
            // The button id comes from ViewUtil.createButId for this record and answer, so
            // radioGroup.check can select it by id.
            int id = ViewUtil.createButId(liveRecord, answerNum);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(liveRecord.getOption1());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ViewUtil.unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  保存答案
                    LiveRecordService.saveOrUpdateAnswerNum(liveRecord.getId(), LiveRecord.ANSWER_NUM_1);
                    // Click listeners replace the group's own handling here, so the group is told
                    // which button to select.
                    radioGroup.check(v.getId());
                    // Answers 1 and 2 of the 109/209 record decide whether addSinViews2 hides the
                    // records with idx from IDX_10 up to IDX_15, so the form is saved and redrawn
                    // after this answer.
                    if (LiveRecord.getTYPE_109Or209(taskBase.getType()).equals(liveRecord.getLrId())) {
                        // Called on the main thread, so runOnUiThread runs its body at once and
                        // the text fields are stored before the delayed reload reads them.
                        saveStepTwoData2();
                        //延迟执行
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initData(3);
                            }
                        }, 200);
                    }

                }
            });

            // editable sets the start state, and signedOff then disables the button; the stored
            // answer's button is enabled again below, so the chosen option stays readable.
            radioButton.setEnabled(editable);
            //施政狀態已提交
            if (signedOff) {
                radioButton.setEnabled(false);
            }
            if (liveRecord.getAnswerNum() != null) {
                // A matching stored answer checks and enables this button whatever the lock state.
                if (LiveRecord.ANSWER_NUM_1.equals(liveRecord.getAnswerNum())) {
                    radioButton.setChecked(true);
                    radioButton.setEnabled(true);
                }

            }

            radioGroup.addView(radioButton);
            LinearLayout.LayoutParams radioButtonParams = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
            radioButtonParams.setMargins(0, 0, 0, 10);
        }

        //Answer 2
        if (StringHelper.isNotBlank(liveRecord.getOption2())) {

            int answerNum = LiveRecord.ANSWER_NUM_2;
            int id = ViewUtil.createButId(liveRecord, answerNum);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(liveRecord.getOption2());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ViewUtil.unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  保存答案
                    LiveRecordService.saveOrUpdateAnswerNum(liveRecord.getId(), LiveRecord.ANSWER_NUM_2);
                    radioGroup.check(v.getId());
                    // Answer 2 on this record hides the IDX_10 to IDX_15 records after the redraw.
                    if (LiveRecord.getTYPE_109Or209(taskBase.getType()).equals(liveRecord.getLrId())) {
                        saveStepTwoData2();
                        //延迟执行
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initData(4);
                            }
                        }, 200);
                    }

                }
            });

            radioButton.setEnabled(editable);
            //施政狀態已提交
            if (signedOff) {
                radioButton.setEnabled(false);
            }

            if (liveRecord.getAnswerNum() != null) {
                if (LiveRecord.ANSWER_NUM_2.equals(liveRecord.getAnswerNum())) {
                    radioButton.setChecked(true);
                    radioButton.setEnabled(true);
                }
            }

            radioGroup.addView(radioButton);
            LinearLayout.LayoutParams radioButtonParams = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
            radioButtonParams.setMargins(0, 0, 0, 10);
        }

        // Answer 3
        if (StringHelper.isNotBlank(liveRecord.getOption3())) {

            int answerNum = LiveRecord.ANSWER_NUM_3;
            int id = ViewUtil.createButId(liveRecord, answerNum);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(liveRecord.getOption3());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  保存答案
                    LiveRecordService.saveOrUpdateAnswerNum(liveRecord.getId(), LiveRecord.ANSWER_NUM_3);
                    radioGroup.check(v.getId());
                }
            });

            radioButton.setEnabled(editable);
            //施政狀態已提交
            if (signedOff) {
                radioButton.setEnabled(false);
            }

            if (liveRecord.getAnswerNum() != null) {
                if (LiveRecord.ANSWER_NUM_3.equals(liveRecord.getAnswerNum())) {
                    radioButton.setChecked(true);
                    radioButton.setEnabled(true);
                }
            }

            radioGroup.addView(radioButton);
            LinearLayout.LayoutParams radioButtonParams = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
            radioButtonParams.setMargins(0, 0, 0, 10);
        }

        //Answer 4
        if (StringHelper.isNotBlank(liveRecord.getOption4())) {

            int answerNum = LiveRecord.ANSWER_NUM_4;
            int id = ViewUtil.createButId(liveRecord, answerNum);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(liveRecord.getOption4());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  保存答案
                    LiveRecordService.saveOrUpdateAnswerNum(liveRecord.getId(), LiveRecord.ANSWER_NUM_4);
                    radioGroup.check(v.getId());
                }
            });

            radioButton.setEnabled(editable);
            //施政狀態已提交
            if (signedOff) {
                radioButton.setEnabled(false);
            }

            if (liveRecord.getAnswerNum() != null) {
                if (LiveRecord.ANSWER_NUM_4.equals(liveRecord.getAnswerNum())) {
                    radioButton.setChecked(true);
                    radioButton.setEnabled(true);
                }
            }
            radioGroup.addView(radioButton);
            LinearLayout.LayoutParams radioButtonParams = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
            radioButtonParams.setMargins(0, 0, 0, 10);
        }

        //Answer 5
        if (StringHelper.isNotBlank(liveRecord.getOption5())) {

            int answerNum = LiveRecord.ANSWER_NUM_5;
            int id = ViewUtil.createButId(liveRecord, answerNum);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(liveRecord.getOption5());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  保存答案
                    LiveRecordService.saveOrUpdateAnswerNum(liveRecord.getId(), LiveRecord.ANSWER_NUM_5);
                    radioGroup.check(v.getId());
                }
            });
            radioButton.setEnabled(editable);
            //施政狀態已提交
            if (signedOff) {
                radioButton.setEnabled(false);
            }

            if (liveRecord.getAnswerNum() != null) {
                if (LiveRecord.ANSWER_NUM_5.equals(liveRecord.getAnswerNum())) {
                    radioButton.setChecked(true);
                    radioButton.setEnabled(true);
                }
            }
            radioGroup.addView(radioButton);
            LinearLayout.LayoutParams radioButtonParams = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
            radioButtonParams.setMargins(0, 0, 0, 10);
        }

        //Answer 6
        if (StringHelper.isNotBlank(liveRecord.getOption6())) {

            int answerNum = LiveRecord.ANSWER_NUM_6;
            int id = ViewUtil.createButId(liveRecord, answerNum);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(liveRecord.getOption6());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  保存答案
                    LiveRecordService.saveOrUpdateAnswerNum(liveRecord.getId(), LiveRecord.ANSWER_NUM_6);
                    radioGroup.check(v.getId());
                }
            });

            radioButton.setEnabled(editable);
            //施政狀態已提交
            if (signedOff) {
                radioButton.setEnabled(false);
            }

            if (liveRecord.getAnswerNum() != null) {
                if (LiveRecord.ANSWER_NUM_6.equals(liveRecord.getAnswerNum())) {
                    radioButton.setChecked(true);
                    radioButton.setEnabled(true);
                }
            }
            radioGroup.addView(radioButton);
            LinearLayout.LayoutParams radioButtonParams = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
            radioButtonParams.setMargins(0, 0, 0, 10);
        }

        //Answer 7
        if (StringHelper.isNotBlank(liveRecord.getOption7())) {

            int answerNum = LiveRecord.ANSWER_NUM_7;
            int id = ViewUtil.createButId(liveRecord, answerNum);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(liveRecord.getOption7());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  保存答案
                    LiveRecordService.saveOrUpdateAnswerNum(liveRecord.getId(), LiveRecord.ANSWER_NUM_7);
                    radioGroup.check(v.getId());
                }
            });

            radioButton.setEnabled(editable);
            //施政狀態已提交
            if (signedOff) {
                radioButton.setEnabled(false);
            }

            if (liveRecord.getAnswerNum() != null) {
                if (LiveRecord.ANSWER_NUM_7.equals(liveRecord.getAnswerNum())) {
                    radioButton.setChecked(true);
                    radioButton.setEnabled(true);
                }
            }
            radioGroup.addView(radioButton);
            LinearLayout.LayoutParams radioButtonParams = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
            radioButtonParams.setMargins(0, 0, 0, 10);
        }

        //Answer 8
        if (StringHelper.isNotBlank(liveRecord.getOption8())) {

            int answerNum = LiveRecord.ANSWER_NUM_8;
            int id = ViewUtil.createButId(liveRecord, answerNum);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setId(id);
            radioButton.setText(liveRecord.getOption8());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
            radioButton.setTextColor(context.getResources().getColor(R.color.black));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  保存答案
                    LiveRecordService.saveOrUpdateAnswerNum(liveRecord.getId(), LiveRecord.ANSWER_NUM_8);
                    radioGroup.check(v.getId());
                }
            });

            radioButton.setEnabled(editable);
            //施政狀態已提交
            if (signedOff) {
                radioButton.setEnabled(false);
            }

            if (liveRecord.getAnswerNum() != null) {
                if (LiveRecord.ANSWER_NUM_8.equals(liveRecord.getAnswerNum())) {
                    radioButton.setChecked(true);
                    radioButton.setEnabled(true);
                }
            }

            radioGroup.addView(radioButton);
            LinearLayout.LayoutParams radioButtonParams = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
            radioButtonParams.setMargins(0, 0, 0, 10);
        }

        // The group sits inside a wrapper LinearLayout so addSinViews2 can set side margins on the
        // wrapper.
        linearLayout.addView(radioGroup);
        LinearLayout.LayoutParams radioGroupParams = (LinearLayout.LayoutParams) radioGroup.getLayoutParams();
        radioGroupParams.setMargins(20, 0, 20, 0);

        return linearLayout;
    }

    /**
     * @desc 會變化的標題
     */
    private void initTitle(String title) {
        // Appends a section title at the end of the container in the larger title size; margins
        // are applied after addView, when the params exist.
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedTitleFontSize);
        textView.setPadding(7, 7, 7, 7);
        textView.setText(title);
        linearLayoutView.addView(textView);

        LinearLayout.LayoutParams textViewParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        textViewParams.setMargins(40, 12, 40, 6);
        textView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
    }

    //點擊輸入框時隱藏底部空白並滾動到頂部
    private void topUpdateAttachBlank(final EditText editText) {
        // For fields near the top: on click the spacer is hidden, the field becomes focusable, the
        // keyboard opens, and the scroll to the top is posted so it runs after the layout pass.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // INVISIBLE still reserves the spacer's space; on focus loss it becomes GONE.
                attachBlank.setVisibility(View.INVISIBLE);

                // Fields start non-focusable, so the first tap arrives as a click; focus is
                // allowed only from here.
                editText.setFocusableInTouchMode(true);
                editText.setFocusable(true);

                KeyboardUtil.openKeyBoard(editText, TaskStepTwoActivity.this);

                //延迟执行
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        });

        //当EditText失去焦点后，隐藏底部空白
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Non-focusable again, so the next tap is a click that reopens the keyboard
                    // through this listener; clearFocusable in dispatchTouchEvent is what usually
                    // causes this focus loss.
                    editText.setFocusable(false);
                    attachBlank.setVisibility(View.GONE);
                }
            }
        });

    }

    private void updateAttachBlank(final EditText editText) {
        // For the number fields: the spacer is left alone and the view scrolls to at least 260 px.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editText.setFocusableInTouchMode(true);
                editText.setFocusable(true);
                KeyboardUtil.openKeyBoard(editText, TaskStepTwoActivity.this);
                //延迟执行
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        // The scroll position is read after fullScroll; any value below 200 is
                        // raised to 260, so 120 becomes 260 and 350 stays 350.
                        int y = scrollView.getScrollY();
                        if (y < 200) {
                            y = 260;
                        }
                        scrollView.smoothScrollTo(0, y);
                    }
                });
            }
        });

        //当EditText失去焦点后，滚动到顶部
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Leaving any number field scrolls back to the very top.
                    scrollView.smoothScrollTo(0, 0);

                }
            }
        });
    }

    private void bottomUpdateAttachBlank(final EditText editText, final Boolean isAttachBlank) {
        // For fields near the bottom: isAttachBlank decides whether a click hides the spacer,
        // while focus loss always removes the spacer and scrolls to the bottom.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAttachBlank) {
                    attachBlank.setVisibility(View.INVISIBLE);
                }
                editText.setFocusableInTouchMode(true);
                editText.setFocusable(true);
                KeyboardUtil.openKeyBoard(editText, TaskStepTwoActivity.this);

                //延迟执行
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so the scroll runs after the keyboard and spacer changes have
                        // been laid out.
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });

        //当EditText失去焦点后，滚动到底部
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    editText.setFocusable(false);
                    attachBlank.setVisibility(View.GONE);
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });
    }


    /**
     * 巡查現場紀錄
     */
    private void addSinViews() {
        // Pre-V2 tasks draw their live records through ViewUtil, passing signedOff so they are
        // locked in the same cases as the V2 builders.
        ViewUtil.addSinViews(linearLayoutView, this, liveRecordList, signedOff);
    }

    /**
     * 巡查現場紀錄-v2
     */
    private void addSinViews2() {

        // Looked up once and used as the switch for the whole list: an answer of ANSWER_NUM_2
        // hides the records whose idx is from IDX_10 up to, but not including, IDX_15.
        LiveRecord record = LiveRecordService.findByInspectionTaskIdAndLrId(taskBase.getInspectionTaskId(), LiveRecord.getTYPE_109Or209(taskBase.getType()));
        for (LiveRecord liveRecord : liveRecordList) {
            // Only PENDING and INSPECTED draw records; for any other status this loop adds
            // nothing.
            switch (status) {
                case PENDING:
                    if (LiveRecord.STEP_1.equals(liveRecord.getStep())) {
                        // PENDING draws only step-1 records. For example, idx 12 is skipped when
                        // the 109/209 answer is 2, while idx 15 is always drawn.
                        if (!(liveRecord.getIdx() >= LiveRecord.IDX_10 && liveRecord.getIdx() < LiveRecord.IDX_15 && LiveRecord.ANSWER_NUM_2.equals(record.getAnswerNum()))) {
                            ViewUtil.initRecordTitle(linearLayoutView, myContext, liveRecord.getName());
                            // Editable unless signedOff; each click saves its answer immediately.
                            LinearLayout linearLayout = createPendingRadioQuestion1To14(myContext, true, liveRecord, signedOff, taskBase.getType(), taskBase.getSubmitStep2());
                            int index = ViewUtil.getChildCount(linearLayoutView);
                            linearLayoutView.addView(linearLayout, index);
                            (( LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(65, 0, 65, 0);
                        }

                    }
                    break;
                case INSPECTED:
                    if (LiveRecord.STEP_3.equals(liveRecord.getStep())) {
                        // Step-3 records share one heading, added before the first of them.
                        if (!hasRecord18Title) {
                            ViewUtil.initRecordTitle(linearLayoutView, myContext, "17. 其他異常情況");
                            hasRecord18Title = true;
                        }

                        LinearLayout linearLayout ;
                        // The free-text other-answer record gets a checkbox with a text field and
                        // a submit button, and then the method returns, so no record after it in
                        // liveRecordList is drawn.
                        if (LiveRecord.getTYPE_122Or221(taskType).equals(liveRecord.getLrId())) {
                            linearLayout = addAnswerOtherEdit(liveRecord);
                            int index = ViewUtil.getChildCount(linearLayoutView);
                            linearLayoutView.addView(linearLayout, index);
                            (( LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(65, 0, 65, 0);

                            //提交
                            LinearLayout layout = new LinearLayout(this);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                            Button button = new Button(this);
                            button.setGravity(Gravity.CENTER);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Ignores a second tap arriving too quickly, so only one
                                    // submit request is sent.
                                    if (ClickUtils.isFastDoubleClick()) {
                                        return;
                                    }
                                    showProgressDialog();
                                    // The result comes back through handler; onSuccessFromRequest
                                    // reloads the form when the result equals
                                    // "updateStep2OfInspectionTask", and onAdditionalFromRequest
                                    // shows any error.
                                    WebServiceClient.updateStep2OfInspectionTaskPost(taskId, handler);
                                }
                            });
                            button.setText("提交15-17");
                            button.setPadding(30, 7, 30, 7);
                            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
                            button.setTextColor(getResources().getColor(R.color.white));
                            button.setBackgroundColor(getResources().getColor(R.color.colorTheme));
                            layout.setGravity(Gravity.CENTER);
                            //是否提交
                            layout.setVisibility(taskBase.getSubmitStep2() != null && taskBase.getSubmitStep2() ? View.GONE : View.VISIBLE);
                            layout.addView(button);
                            LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                            buttonParams.setMargins(10, 15, 20, 6);
                            button.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;

                            int buttonRowIndex = ViewUtil.getChildCount(linearLayoutView);
                            linearLayoutView.addView(layout, buttonRowIndex);
                            (( LinearLayout.LayoutParams) layout.getLayoutParams()).setMargins(65, 15, 65, 0);
                            return;
                        } else {
                            // Other step-3 records become checkboxes, disabled by ViewUtil
                            // according to the submit flag.
                            linearLayout = ViewUtil.createInspectedCheckBox(myContext, true, liveRecord, false, taskBase.getSubmitStep2());
                        }

                        int index = ViewUtil.getChildCount(linearLayoutView);
                        linearLayoutView.addView(linearLayout, index);
                        (( LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(65, 0, 65, 0);

                    } else if(LiveRecord.STEP_2.equals(liveRecord.getStep())) {
                        // Step-2 records inside the hidden idx range draw nothing when the 109/209
                        // answer is 2.
                        if (liveRecord.getIdx() >= LiveRecord.IDX_10 && liveRecord.getIdx() < LiveRecord.IDX_15 && LiveRecord.ANSWER_NUM_2.equals(record.getAnswerNum())) {

                        } else {
                            // Two notices are placed above the 116/216 record: an internal-use
                            // notice always, and a locked notice once 15–17 have been submitted.
                            if (LiveRecord.getTYPE_116Or216(taskType).equals(liveRecord.getLrId())) {
                                ViewUtil.initTitleRed(linearLayoutView, this, "只供巡查人員填寫，不對外公開");
                                if (taskBase.getSubmitStep2() != null && taskBase.getSubmitStep2()) {
                                    ViewUtil.initTitleRed2(linearLayoutView, this, "15－17題已提交，不可修改");
                                }
                            }

                            ViewUtil.initRecordTitle(linearLayoutView, myContext, liveRecord.getName());
                            // Questions 15 and 16 are drawn editable; the submit flag is passed to
                            // ViewUtil to lock them after submission.
                            LinearLayout linearLayout = ViewUtil.createInspectedRadioQuestion15And16(myContext, true, liveRecord, false, taskBase.getType(), taskBase.getSubmitStep2());
                            int index = ViewUtil.getChildCount(linearLayoutView);
                            linearLayoutView.addView(linearLayout, index);
                            (( LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(65, 0, 65, 0);
                        }

                    } else {
                        if (liveRecord.getIdx() >= LiveRecord.IDX_10 && liveRecord.getIdx() < LiveRecord.IDX_15 && LiveRecord.ANSWER_NUM_2.equals(record.getAnswerNum())) {

                        } else {
                            ViewUtil.initRecordTitle(linearLayoutView, myContext, liveRecord.getName());
                            // Remaining records in INSPECTED are drawn read-only, with editable
                            // false and the lock flag true.
                            LinearLayout linearLayout = ViewUtil.createInspectedRadioQuestion1To14(myContext, false, liveRecord, true, taskBase.getType(), taskBase.getSubmitStep2());
                            int index = ViewUtil.getChildCount(linearLayoutView);
                            linearLayoutView.addView(linearLayout, index);
                            (( LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(65, 0, 65, 0);
                        }

                    }
                    break;
            }
        }

    }

    private LinearLayout addAnswerOtherEdit(final LiveRecord liveRecord) {
        // The local linearLayoutView shadows the form container; this row holds a checkbox
        // followed by a full-width text field.
        LinearLayout linearLayoutView = new LinearLayout(myContext);
        int answerNum = LiveRecord.ANSWER_NUM_1;
        int id = ViewUtil.createButId(liveRecord, answerNum);
        answerOtherEtv = new EditText(mContext);
        answerOtherEtv.setTextColor(myContext.getResources().getColor(R.color.black));
        // Not focusable in touch mode until clicked; bottomUpdateAttachBlank turns that on.
        answerOtherEtv.setFocusableInTouchMode(false);
        answerOtherEtv.setText(StringHelper.isBlank(liveRecord.getAnswerOther()) ? "" : liveRecord.getAnswerOther());
        answerOtherEtv.setBackgroundResource(R.drawable.edt_bg);
        answerOtherEtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
        // After 15–17 are submitted the text is disabled and shown with the disabled background.
        if (taskBase.getSubmitStep2() != null && taskBase.getSubmitStep2()) {
            answerOtherEtv.setEnabled(false);
            answerOtherEtv.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));
        }

        answerOtherEtv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String answerOther = s.toString();
                // Every keystroke is written to storage, so the text needs no separate save step.
                LiveRecordService.saveOrUpdateAnswerOther(liveRecord.getId(), answerOther);
            }
        });


        final CheckBox checkBox = new CheckBox(myContext);
        checkBox.setId(id);
        // substring(3) drops the first three characters of the record name for the label; a name
        // shorter than three characters throws StringIndexOutOfBoundsException.
        checkBox.setText(liveRecord.getName().substring(3));
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
        checkBox.setTextColor(myContext.getResources().getColor(R.color.black));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores ANSWER_NUM_1 and unchecked stores ANSWER_NUM_2; saveStepTwoData
                // requires text only when the answer is 1.
                if (isChecked) {
                    LiveRecordService.saveOrUpdateAnswerNum(liveRecord.getId(), LiveRecord.ANSWER_NUM_1);
                } else {
                    LiveRecordService.saveOrUpdateAnswerNum(liveRecord.getId(), LiveRecord.ANSWER_NUM_2);
                }
            }
        });

        // Runs after the listener is attached, so restoring a checked state also writes
        // ANSWER_NUM_1 back, the value it already had.
        if (liveRecord.getAnswerNum() != null && LiveRecord.ANSWER_NUM_1.equals(liveRecord.getAnswerNum())) {
            checkBox.setChecked(true);
        }

        //提交
        if (taskBase.getSubmitStep2() != null && taskBase.getSubmitStep2()) {
            checkBox.setClickable(false);
            checkBox.setEnabled(false);
        }

        linearLayoutView.addView(checkBox);
        LinearLayout.LayoutParams checkBoxParams = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
        checkBoxParams.setMargins(20, 0, 20, 0);

        linearLayoutView.addView(answerOtherEtv);
        answerOtherEtv.setPadding(20, 15, 20, 15);
        LinearLayout.LayoutParams editTextParams = (LinearLayout.LayoutParams) answerOtherEtv.getLayoutParams();
        editTextParams.setMargins(0, 0, 25, 0);
        answerOtherEtv.setGravity(Gravity.CENTER_VERTICAL);
        answerOtherEtv.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        answerOtherEtv.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // false: tapping this field does not hide the spacer, but losing focus still removes it
        // and scrolls down.
        bottomUpdateAttachBlank(answerOtherEtv, false);

        return linearLayoutView;
    }


    /**
     * 文字輸入欄位
     */
    private void addEditView(InspectTaskBean.InspectTaskDataBean inspectTaskDataBean) {
        // Draws one text question, either read-only or as an input, and stores the input in the
        // matching field so later saves can read it.
        boolean isSupplement = "supplement".equals(inspectTaskDataBean.getIt_field());
        boolean isRemark = "remark".equals(inspectTaskDataBean.getIt_field());

        //只讀顯示
        if (!InspectionTaskStatus.FINISHED.equals(status) && !isSupplement && !usualOffice || signedOff && !isSupplement) {
            if (usualOffice) {
                // Titles and read-only text are drawn only for V2 tasks and never for
                // equipmentQty.
                if (!"equipmentQty".equals(inspectTaskDataBean.getIt_field()) && InspectionVersion.V2.equals(taskBase.getVersion())) {
                    ViewUtil.initTitle(linearLayoutView, this, inspectTaskDataBean);
                }
            }

            String text = inspectTaskDataBean.getIt_text();
            //實況說明
            if(InspectionTaskStatus.INSPECTED.equals(status) && isRemark && InspectionVersion.V2.equals(taskBase.getVersion())) {
                // For an INSPECTED V2 task the remark is shown as LiveRecordService combines it
                // for this task and type.
                text =  LiveRecordService.getCombinationRemark(taskBase.getInspectionTaskId(), taskBase.getType(), inspectTaskDataBean.getIt_text());
            }

            if (!"equipmentQty".equals(inspectTaskDataBean.getIt_field()) && InspectionVersion.V2.equals(taskBase.getVersion())) {
                ViewUtil.addTextView(linearLayoutView, this, usualOffice, text);
            }
            // Returning here leaves this question's input field null, so saves fall back to the
            // stored value.
            return;
        }

        // Editable titles appear for a usual office or for supplement and remark, except the
        // supplement of a PENDING task, whose input is hidden below.
        if ((usualOffice || isSupplement || isRemark) && !(isSupplement && InspectionTaskStatus.PENDING.equals(status))) {
            if (!"equipmentQty".equals(inspectTaskDataBean.getIt_field()) && InspectionVersion.V2.equals(taskBase.getVersion())) {
                ViewUtil.initTitle(linearLayoutView, this, inspectTaskDataBean);
            }
        }

        if ("teacherName".equals(inspectTaskDataBean.getIt_field())) {
            // Immediately replaced by the field from ViewUtil.addTeacherNameEditView; only that
            // field is placed and read.
            teacherNameEdit = new EditText(this);
            //教師簽名
            teacherNameEdit = ViewUtil.addTeacherNameEditView(this, status, inspectTaskDataBean);
            // The radio starts checked when the stored name equals the marker for this task type.
            if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
                existTeacher = sceneNotInvigilator.equals(taskBase.getTeacherName());
            } else {
                existTeacher = sceneNotTeacher.equals(taskBase.getTeacherName());
            }

            int index = linearLayoutView.getChildCount();
            LinearLayout linearLayout = new LinearLayout(this);
            int editIndex = linearLayout.getChildCount();
            // Hidden for a closed office, but still created so saves read the typed value rather
            // than falling back to storage.
            linearLayout.setVisibility(usualOffice ? View.VISIBLE : View.GONE);
            linearLayout.addView(teacherNameEdit, editIndex);
            // Weight 1 with zero width splits the row equally between the text field and the radio
            // group.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
            teacherNameEdit.setLayoutParams(layoutParams);
            teacherNameEdit.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            teacherNameEdit.setGravity(Gravity.CENTER_VERTICAL);
            teacherNameEdit.setPadding(20, 15, 20, 15);

            final RadioGroup radioGroup = new RadioGroup(this);
            radioButtonTeacher = new RadioButton(this);

            if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
                radioButtonTeacher.setText(sceneNotInvigilator);
            } else {
                radioButtonTeacher.setText(sceneNotTeacher);
            }
            radioButtonTeacher.setChecked(existTeacher);
            radioButtonTeacher.setTextColor(getResources().getColor(R.color.black));
            radioButtonTeacher.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            radioButtonTeacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping toggles the absence state. Turning it off re-enables the field and
                    // empties it; turning it on disables the field and fills in the marker name,
                    // which saveStepTwoData then stores as the teacher name.
                    if (existTeacher) {
                        // clearCheck runs first and the explicit setChecked follows; on the main
                        // thread runOnUiThread runs it immediately, so the final state matches
                        // existTeacher.
                        radioGroup.clearCheck();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                radioButtonTeacher.setChecked(false);
                            }
                        });
                        existTeacher = false;
                        teacherNameEdit.setEnabled(true);
                        teacherNameEdit.setText("");
                        teacherNameEdit.setBackground(getResources().getDrawable(R.drawable.edt_normal_bg));
                    } else {
                        existTeacher = true;
                        radioGroup.clearCheck();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                radioButtonTeacher.setChecked(true);
                            }
                        });

                        teacherNameEdit.setEnabled(false);
                        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
                            teacherNameEdit.setText(sceneNotInvigilator);
                        } else {
                            teacherNameEdit.setText(sceneNotTeacher);
                        }

                        teacherNameEdit.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));
                    }
                }
            });

            // Restores the disabled look when the stored name is already the marker.
            if (existTeacher) {
                teacherNameEdit.setEnabled(false);
                teacherNameEdit.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));
            }
            radioGroup.check(radioButtonTeacher.getId());
            radioGroup.addView(radioButtonTeacher);
            linearLayout.addView(radioGroup, linearLayout.getChildCount());
            radioGroup.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
            radioGroup.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            radioGroup.setGravity(Gravity.CENTER_VERTICAL);
            radioGroup.setPadding(20, 15, 20, 15);
            linearLayout.setPadding(90, 0, 90, 0);

            linearLayoutView.addView(linearLayout, index);
            // Tapping the name field hides the spacer and scrolls to the top.
            topUpdateAttachBlank(teacherNameEdit);
        }

        if ("organizationStaffName".equals(inspectTaskDataBean.getIt_field())) {
            organizationStaffNameEdit = new EditText(this);
            //機構人員簽名
            organizationStaffNameEdit = ViewUtil.addOrganizationStaffNameEditView(this, status, inspectTaskDataBean);
            // The staff radio starts checked when the stored name equals the staff marker.
            existStaff = sceneNotStaff.equals(taskBase.getOrganizationStaffName());

            int index = linearLayoutView.getChildCount();
            LinearLayout linearLayout = new LinearLayout(this);
            int editIndex = linearLayout.getChildCount();
            linearLayout.setVisibility(usualOffice ? View.VISIBLE : View.GONE);
            linearLayout.addView(organizationStaffNameEdit, editIndex);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
            organizationStaffNameEdit.setLayoutParams(layoutParams);
            organizationStaffNameEdit.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            organizationStaffNameEdit.setGravity(Gravity.CENTER_VERTICAL);
            organizationStaffNameEdit.setPadding(20, 15, 20, 15);

            final RadioGroup radioGroup = new RadioGroup(this);
            radioButtonStaff = new RadioButton(this);
            radioButtonStaff.setText(sceneNotStaff);
            radioButtonStaff.setChecked(existStaff);
            radioButtonStaff.setTextColor(getResources().getColor(R.color.black));
            radioButtonStaff.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            radioButtonStaff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as the teacher row, with the staff marker written into the field
                    // when absence is chosen.
                    if (existStaff) {
                        radioGroup.clearCheck();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                radioButtonStaff.setChecked(false);
                            }
                        });

                        existStaff = false;
                        organizationStaffNameEdit.setEnabled(true);
                        organizationStaffNameEdit.setText("");
                        organizationStaffNameEdit.setBackground(getResources().getDrawable(R.drawable.edt_normal_bg));
                    } else {
                        radioGroup.clearCheck();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                radioButtonStaff.setChecked(true);
                            }
                        });
                        existStaff = true;
                        organizationStaffNameEdit.setEnabled(false);
                        organizationStaffNameEdit.setText(sceneNotStaff);
                        organizationStaffNameEdit.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));
                    }
                }
            });

            if (existStaff) {
                organizationStaffNameEdit.setEnabled(false);
                organizationStaffNameEdit.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));
            }
            radioGroup.check(radioButtonStaff.getId());
            radioGroup.addView(radioButtonStaff);
            linearLayout.addView(radioGroup, linearLayout.getChildCount());
            radioGroup.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
            radioGroup.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            radioGroup.setGravity(Gravity.CENTER_VERTICAL);
            radioGroup.setPadding(20, 15, 20, 15);
            linearLayout.setPadding(90, 0, 90, 0);


            linearLayoutView.addView(linearLayout, index);
            topUpdateAttachBlank(organizationStaffNameEdit);
        }


        // Drawn as an input only for pre-V2 tasks; V2 tasks keep equipmentQtyEdit null, so saves
        // use the stored quantity.
        if ("equipmentQty".equals(inspectTaskDataBean.getIt_field()) && !InspectionVersion.V2.equals(taskBase.getVersion())) {
            ViewUtil.addEquipmentQtyEditView(linearLayoutView, this, status, inspectTaskDataBean, usualOffice);
            int index = linearLayoutView.getChildCount();
            // ViewUtil appends the field as the container's last child, which is why that child is
            // taken as the EditText.
            equipmentQtyEdit = (EditText) linearLayoutView.getChildAt(index - 1);
            topUpdateAttachBlank(equipmentQtyEdit);
        }

        if ("supplement".equals(inspectTaskDataBean.getIt_field())) {
            //補充說明
            ViewUtil.addSupplementEditView(linearLayoutView, this, taskId, taskBase.getType(), status, inspectTaskDataBean, taskBase.getVersion());
            int index = linearLayoutView.getChildCount();
            View view = linearLayoutView.getChildAt(index - 1);
            supplement = (EditText) view;
            bottomUpdateAttachBlank(supplement, true);
            // A PENDING task keeps the supplement field but hides it; nullEditTextBack still reads
            // its text.
            if (InspectionTaskStatus.PENDING.equals(status)) {
                view.setVisibility(View.GONE);
            }
        }


        if ("remark".equals(inspectTaskDataBean.getIt_field())) {
            //實況說明
            ViewUtil.addRemarkEditView(linearLayoutView, this, taskId, taskBase.getType(), status, inspectTaskDataBean, taskBase.getVersion());
            int index = linearLayoutView.getChildCount();
            View view = linearLayoutView.getChildAt(index - 1);
            remark = (EditText) view;
            bottomUpdateAttachBlank(remark, true);
            // An INSPECTED task hides the remark input; addEditView's read-only branch shows the
            // combined remark in its place.
            if (InspectionTaskStatus.INSPECTED.equals(status)) {
                view.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 學員人數
     */
    private void addTwoEdtView() {
        // Builds the student row (total, male and female) and the non-subsidised row. Both rows
        // are hidden for a closed office but still created so saves read their values.
        LinearLayout linearLayoutStep = new LinearLayout(this);
        final TextView stepName = new TextView(this);
        stepName.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
        stepName.setTextColor(getResources().getColor(R.color.black));
        stepName.setText("總數：");
        linearLayoutStep.addView(stepName);
        // The total is shown read-only; dispatchTouchEvent sets it to male plus female on each tap
        // outside a field.
        studentNumEtv = ViewUtil.addEditView(this, taskBase.getStudentNum(), signedOff, closedInspectorsSigned, false);

        int maleNum = 0;
        if (taskBase.getMaleNum() != null) {
            maleNum = taskBase.getMaleNum();
        }
        // The total is derived from the stored counts, not from the stored studentNum: male 12 and
        // female null gives 12, male 12 and female 8 gives 20.
        int studentNum = 0;
        if (taskBase.getFemaleNum() != null) {
            studentNum = maleNum + taskBase.getFemaleNum();
        } else {
            studentNum = maleNum;
        }
        studentNumEtv.setText("" + studentNum);
        studentNumEtv.setEnabled(false);
        studentNumEtv.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));
        linearLayoutStep.addView(studentNumEtv);
        updateAttachBlank(studentNumEtv);

        final TextView personNumber = new TextView(this);
        linearLayoutStep.addView(personNumber);
        personNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
        personNumber.setText("人");
        personNumber.setTextColor(getResources().getColor(R.color.black));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) personNumber.getLayoutParams();
        layoutParams.setMargins(20, 0, 20, 0);

        // ViewUtil receives both lock flags, so the count fields lock whether the task is signed
        // off or closed and signed.
        maleNumEtv = ViewUtil.addEditView(this, taskBase.getMaleNum(), signedOff, closedInspectorsSigned, false);
        linearLayoutStep.addView(maleNumEtv);
        updateAttachBlank(maleNumEtv);
        LinearLayout.LayoutParams maleNumParams = (LinearLayout.LayoutParams) maleNumEtv.getLayoutParams();
        maleNumParams.setMargins(20, 0, 20, 0);

        final TextView male = new TextView(this);
        male.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
        male.setTextColor(getResources().getColor(R.color.black));
        male.setText(Gender.M.getValue());
        linearLayoutStep.addView(male);
        LinearLayout.LayoutParams maleParams = (LinearLayout.LayoutParams) male.getLayoutParams();
        maleParams.setMargins(0, 0, 20, 0);


        femaleNumEtv = ViewUtil.addEditView(this, taskBase.getFemaleNum(), signedOff, closedInspectorsSigned, false);
        linearLayoutStep.addView(femaleNumEtv);
        updateAttachBlank(femaleNumEtv);
        LinearLayout.LayoutParams femaleNumParams = (LinearLayout.LayoutParams) femaleNumEtv.getLayoutParams();
        femaleNumParams.setMargins(60, 0, 20, 0);


        final TextView female = new TextView(this);
        female.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
        female.setTextColor(getResources().getColor(R.color.black));
        female.setText(Gender.F.getValue());
        linearLayoutStep.addView(female);


        linearLayoutStep.setVisibility(usualOffice ? View.VISIBLE : View.GONE);
        linearLayoutView.addView(linearLayoutStep);

        LinearLayout.LayoutParams layoutParamsStep = (LinearLayout.LayoutParams) linearLayoutStep.getLayoutParams();
        layoutParamsStep.setMargins(80, 0, 80, 12);


        LinearLayout linearLayoutStep2 = new LinearLayout(this);
        final TextView stepName2 = new TextView(this);
        stepName2.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
        stepName2.setText("非資助：");
        stepName2.setTextColor(getResources().getColor(R.color.black));
        linearLayoutStep2.addView(stepName2);

        // The non-subsidised count is a plain input that saves convert with convertString.
        makeupNumEtv = ViewUtil.addEditView(this, taskBase.getMakeupNum(), signedOff, closedInspectorsSigned, false);
        linearLayoutStep2.addView(makeupNumEtv);
        updateAttachBlank(makeupNumEtv);
        LinearLayout.LayoutParams makeupNumParams = (LinearLayout.LayoutParams) makeupNumEtv.getLayoutParams();
        makeupNumParams.setMargins(20, 0, 20, 0);

        final TextView personNumber2 = new TextView(this);
        personNumber2.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
        personNumber2.setText("人");
        personNumber2.setTextColor(getResources().getColor(R.color.black));
        linearLayoutStep2.addView(personNumber2);


        linearLayoutStep2.setVisibility(usualOffice ? View.VISIBLE : View.GONE);
        linearLayoutView.addView(linearLayoutStep2);

        LinearLayout.LayoutParams layoutParamsStep2 = (LinearLayout.LayoutParams) linearLayoutStep2.getLayoutParams();
        layoutParamsStep2.setMargins(80, 12, 80, 0);


    }


    /**
     * 已簽到的人數
     */
    private void addThreeEdtView() {
        // Attendance counts for teachers or invigilators, male and female are always disabled
        // here; saves still copy their text back into the task.
        LinearLayout linearLayoutStep = new LinearLayout(this);
        teacherNumAttendEtv = ViewUtil.addEditView(this, taskBase.getTeacherNumAttend(), signedOff, closedInspectorsSigned, false);
        linearLayoutStep.addView(teacherNumAttendEtv);
        updateAttachBlank(teacherNumAttendEtv);
        teacherNumAttendEtv.setEnabled(false);
        teacherNumAttendEtv.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) teacherNumAttendEtv.getLayoutParams();
        layoutParams.setMargins(20, 0, 20, 0);

        final TextView personNumber = new TextView(this);
        linearLayoutStep.addView(personNumber);
        personNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
        // The label depends on the task type: invigilators for licence exams, teachers otherwise.
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
            personNumber.setText("監考員");
        } else {
            personNumber.setText("導師");
        }
        personNumber.setTextColor(getResources().getColor(R.color.black));
        LinearLayout.LayoutParams personNumberParams = (LinearLayout.LayoutParams) personNumber.getLayoutParams();
        personNumberParams.setMargins(0, 0, 0, 0);

        maleNumAttendEtv = ViewUtil.addEditView(this, taskBase.getMaleNumAttend(), signedOff, closedInspectorsSigned, false);
        linearLayoutStep.addView(maleNumAttendEtv);
        updateAttachBlank(maleNumAttendEtv);
        maleNumAttendEtv.setEnabled(false);
        maleNumAttendEtv.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));

        LinearLayout.LayoutParams maleNumAttendParams = (LinearLayout.LayoutParams) maleNumAttendEtv.getLayoutParams();
        maleNumAttendParams.setMargins(60, 0, 20, 0);

        final TextView male = new TextView(this);
        male.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
        male.setTextColor(getResources().getColor(R.color.black));
        male.setText(Gender.M.getValue());
        linearLayoutStep.addView(male);
        LinearLayout.LayoutParams maleParams = (LinearLayout.LayoutParams) male.getLayoutParams();
        maleParams.setMargins(0, 0, 20, 0);

        femaleNumAttendEtv = ViewUtil.addEditView(this, taskBase.getFemaleNumAttend(), signedOff, closedInspectorsSigned, false);
        linearLayoutStep.addView(femaleNumAttendEtv);
        updateAttachBlank(femaleNumAttendEtv);
        femaleNumAttendEtv.setEnabled(false);
        femaleNumAttendEtv.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));

        LinearLayout.LayoutParams femaleNumAttendParams = (LinearLayout.LayoutParams) femaleNumAttendEtv.getLayoutParams();
        femaleNumAttendParams.setMargins(60, 0, 20, 0);

        final TextView female = new TextView(this);
        female.setTextSize(TypedValue.COMPLEX_UNIT_SP, unifiedFontSize);
        female.setTextColor(getResources().getColor(R.color.black));
        female.setText(Gender.F.getValue());
        linearLayoutStep.addView(female);

        linearLayoutStep.setVisibility(usualOffice ? View.VISIBLE : View.GONE);
        linearLayoutView.addView(linearLayoutStep);

        LinearLayout.LayoutParams layoutParamsStep = (LinearLayout.LayoutParams) linearLayoutStep.getLayoutParams();
        layoutParamsStep.setMargins(80, 12, 80, 0);
    }


    /**
     * Returns false after showing a toast or warning, which stops the next button. isBack true
     * skips every validation but still writes the data.
     */
    public boolean saveStepTwoData(Boolean isBack) {
        //如果已提交
        if (signedOff) {
            // Once signed off, only the supplement and remark are saved, plus the other-answer
            // check on next; names and counts are left untouched.
            if (supplement != null) {
                //補充說明
                String text = supplement.getText().toString();
                taskBase.setSupplement(text);
                // Both sides are trimmed before the comparison, so "abc " against "abc" does not
                // count as a change.
                oldSupplement = StringHelper.trim(oldSupplement);
                text = StringHelper.trim(text);
                //檢查補充說明是否有修改
                if (!oldSupplement.equals(text)) {
                    //記錄補充說明已修改
                    PreferencesUtil.putString(SampleApplicationLike.getContext(), "preferences_supplement", PreferencesUtil.TRUE);
                }
                InspectionTaskService.saveOrUpdate(taskBase);
            }

            if(remark != null) {
                //實況說明
                String text = remark.getText().toString();
                taskBase.setRemark(text);
                InspectionTaskService.saveOrUpdate(taskBase);
            }

            //實況記錄
            if (answerOtherEtv != null && !isBack) {
                String answerOther = answerOtherEtv.getText().toString();
                LiveRecord liveRecord = LiveRecordService.findByInspectionTaskIdAndLrId(taskBase.getInspectionTaskId(), LiveRecord.getTYPE_122Or221(taskBase.getType()));
                if (LiveRecord.ANSWER_NUM_1.equals(liveRecord.getAnswerNum())) {
                    if (StringHelper.isBlank(answerOther)) {
                        Toast.makeText(this, getResources().getString(R.string.task_answer_other_required), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }

            }

            return true;
        }

        //機構狀況
        String situation = taskBase.getSituation();
        //教師姓名
        String teacherName = nullEditTextBack(teacherNameEdit, "teacherName");
        //負責人員姓名
        String organizationStaffName = nullEditTextBack(organizationStaffNameEdit, "organizationStaffName");
        //設備數量
        String equipmentQty = nullEditTextBack(equipmentQtyEdit, "equipmentQty");
        //學員人數
        String studentNum = nullEditTextBack(studentNumEtv, "studentNum");
        //非資助
        String makeupNum = nullEditTextBack(makeupNumEtv, "makeupNum");

        //有效男性學員
        String maleNumAttend = nullEditTextBack(maleNumAttendEtv, "maleNumAttend");
        //男
        String maleNum = nullEditTextBack(maleNumEtv, "maleNum");
        //有效導師人數
        String teacherNumAttend = nullEditTextBack(teacherNumAttendEtv, "teacherNumAttend");
        //有效女性學員
        String femaleNumAttend = nullEditTextBack(femaleNumAttendEtv, "femaleNumAttend");
        //女
        String femaleNum = nullEditTextBack(femaleNumEtv, "femaleNum");
        //補充說明
        String supplement = nullEditTextBack(this.supplement, "supplement");

        //實況說明
        String remark = nullEditTextBack(this.remark, "remark");
        isChange = false;
        String msg = "";
        // Required checks run only for a usual office when moving forward, in this order: teacher,
        // staff, equipment (pre-V2 only), situation, the four counts, other answer, live records,
        // photos.
        if (usualOffice && !isBack) {
            if (StringHelper.isBlank(teacherName)) {
                msg = InspectionTaskType.LICENSE_EXAM.getValue().equals(taskBase.getType()) ? getResources().getString(R.string.task_invigilator_required) : getResources().getString(R.string.task_teacher_name_required);
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                return false;
            }


            if (StringHelper.isBlank(organizationStaffName)) {
                Toast.makeText(this, getResources().getString(R.string.task_organization_staff_name_required), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (StringHelper.isBlank(equipmentQty) && !InspectionVersion.V2.equals(taskBase.getVersion())) {
                Toast.makeText(this, getResources().getString(R.string.task_equipment_qty_required), Toast.LENGTH_SHORT).show();
                return false;
            }

            // Situation is normally set by drView's blank-to-usual-office default, so this check
            // only catches a null value.
            if (situation == null) {
                Toast.makeText(this, getResources().getString(R.string.task_situation_required), Toast.LENGTH_SHORT).show();
                return false;
            }

            // All four counts must be non-blank; "0" counts as filled.
            if (StringHelper.isBlank(studentNum) || StringHelper.isBlank(makeupNum) || StringHelper.isBlank(maleNum) || StringHelper.isBlank(femaleNum)) {
                Toast.makeText(this, getResources().getString(R.string.task_student_num_required), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (answerOtherEtv != null) {
                String answerOther = answerOtherEtv.getText().toString();
                LiveRecord liveRecord = LiveRecordService.findByInspectionTaskIdAndLrId(taskBase.getInspectionTaskId(), LiveRecord.getTYPE_122Or221(taskBase.getType()));
                if (LiveRecord.ANSWER_NUM_1.equals(liveRecord.getAnswerNum())) {
                    if (StringHelper.isBlank(answerOther)) {
                        Toast.makeText(this, getResources().getString(R.string.task_answer_other_required), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }

            // Reloaded so answers saved by the click handlers since initData are the ones checked.
            liveRecordList.clear();
            liveRecordList.addAll(LiveRecordService.listLiveRecordByInspectionTaskId(taskId));
            for (LiveRecord liveRecord : liveRecordList) {
                // checkLiveRecordWarnings runs again for each step-1 record until one call returns
                // false.
                if (InspectionVersion.V2.equals(taskBase.getVersion()) && LiveRecord.STEP_1.equals(liveRecord.getStep())) {
                    // checkLiveRecordWarnings runs for each step-1 record. Each warning dialog
                    // appears only once per screen, and the first one returns false, so the user
                    // must press next again after confirming.
                    if (checkLiveRecordWarnings()) {
                        LiveRecord type109Record = LiveRecordService.findByInspectionTaskIdAndLrId(taskBase.getInspectionTaskId(), LiveRecord.getTYPE_109Or209(taskBase.getType()));
                        // When the 109/209 answer is 2, unanswered step-1 records are allowed.
                        if(!LiveRecord.ANSWER_NUM_2.equals(type109Record.getAnswerNum())) {
                            if (liveRecord.getAnswerNum() == null) {
                                Toast.makeText(this, getResources().getString(R.string.task_answer_required), Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }

                }
            }

            //檢視實況照片
             if( InspectionVersion.V2.equals(taskBase.getVersion())) {
                 // V2 tasks with a usual office need at least one photo before moving on.
                 int photoLength = InspectionTaskFileService.listByTypeAndInspectionTaskId(InspectionTaskFileType.PHOTO.getValue(), taskId).size();
                 if(photoLength == 0) {
                     Toast.makeText(this, "實況照片不能為空", Toast.LENGTH_SHORT).show();
                     return false;
                 }
             }

        }

        //機構照片
        if (!usualOffice && !isBack) {
            int photoLength = InspectionTaskFileService.listByTypeAndInspectionTaskId(InspectionTaskFileType.PHOTO.getValue(), taskId).size();
            if (photoLength == 0) {
                Toast.makeText(this, "機構照片不能為空", Toast.LENGTH_SHORT).show();
                return false;
            }
        }


        //轉換
        Integer newEquipmentQty = convertString(equipmentQty);
        Integer newStudentNum = convertString(studentNum);
        Integer newMakeupNum = convertString(makeupNum);

        Integer newMaleNumAttend = convertString(maleNumAttend);
        Integer newMaleNum = convertString(maleNum);
        Integer newTeacherNumAttend = convertString(teacherNumAttend);

        Integer newFemaleNumAttend = convertString(femaleNumAttend);
        Integer newFemaleNum = convertString(femaleNum);

        // Any difference in the situation, names or the five snapshotted counts marks the data as
        // changed; the attendance counts are not compared.
        if (
                recordOldSituation != situation
                        || compareStr(recordOldTeacherName, teacherName)
                        || compareStr(recordOldStaffName, organizationStaffName)
                        || compareInteger(recordOldEquipmentQtyInteger, newEquipmentQty)
                        || compareInteger(recordOldMakeupNum, newMakeupNum)
                        || compareInteger(this.recordOldStudentNum, newStudentNum)
                        || compareInteger(recordOldMaleNum, newMaleNum)
                        || compareInteger(recordOldFemaleNum, newFemaleNum)
            ) {
            isChange = true;
        }

        // Pre-V2 tasks also compare answers position by position, against the stored ones.
        if (!InspectionVersion.V2.equals(taskBase.getVersion())) {
            // Positions are matched by index between the answers loaded at initData and the
            // current ones; an empty answerList compares nothing.
            List<LiveRecord> answersNow = LiveRecordService.listLiveRecordByInspectionTaskId(taskId);
            for (int i = 0; i < answerList.size(); i++) {
                Boolean answer = answerList.get(i).getAnswer();

                Boolean answerNow = answersNow.get(i).getAnswer();
                LogUtil.d4k("dev-8-" + answer + "," + answerNow + "," + answerList.get(i).getName());
                if (answer != answerNow) {
                    isChange = true;
                }
            }
        }

        LogUtil.d4k("dev-1-" + isChange);
        // Unchanged data writes only the supplement and remark, so existing signatures stay.
        if (!isChange) {
            taskBase.setSupplement(supplement);
            taskBase.setRemark(remark);
            InspectionTaskService.saveOrUpdate(taskBase);
            return true;
        }

        // Changed data writes every field back, including the read-only attendance counts.
        taskBase.setTeacherName(teacherName);
        taskBase.setOrganizationStaffName(organizationStaffName);
        taskBase.setEquipmentQty(newEquipmentQty);
        taskBase.setMakeupNum(newMakeupNum);
        taskBase.setStudentNum(newStudentNum);
        taskBase.setSupplement(supplement);
        taskBase.setRemark(remark);
        taskBase.setMaleNumAttend(newMaleNumAttend);
        taskBase.setMaleNum(newMaleNum);
        taskBase.setTeacherNumAttend(newTeacherNumAttend);
        taskBase.setFemaleNumAttend(newFemaleNumAttend);
        taskBase.setFemaleNum(newFemaleNum);
        InspectionTaskService.saveOrUpdate(taskBase);
        // A remind task for this task keeps the signatures even when data changed.
        RemindTask remindTask = RemindTaskService.findRemindTask(taskId);

        LogUtil.d4k("dev-2-" + signatureCount + "," + (remindTask == null));
        //資料有修改時刪除已有簽名
        if (remindTask == null && signatureCount > 0) {
            List<InspectionTaskFile> list = InspectionTaskFileService.listAllSignature(taskId);
            for (InspectionTaskFile taskFile : list) {
                String localFilePath = taskFile.getLocalFilePath();
                if(StringHelper.isNotBlank(localFilePath)) {
                    File file = new File(localFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            InspectionTaskFileService.deleteAllSignature(taskId);
        }

        return true;
    }

    /**
     * Writes all inputs to the task without validation or change detection and never touches
     * signatures; always returns true. The answer clicks use it before reloading the form.
     */
    public boolean saveStepTwoData2() {
        // On the main thread, runOnUiThread runs the body immediately; from another thread it is
        // posted and runs later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //教師姓名
                String teacherName = nullEditTextBack(teacherNameEdit, "teacherName");
                taskBase.setTeacherName(teacherName);
                //負責人員姓名
                String organizationStaffName = nullEditTextBack(organizationStaffNameEdit, "organizationStaffName");
                taskBase.setOrganizationStaffName(organizationStaffName);
                //設備數量
                String equipmentQty = nullEditTextBack(equipmentQtyEdit, "equipmentQty");
                Integer newEquipmentQty = convertString(equipmentQty);
                taskBase.setEquipmentQty(newEquipmentQty);
                //非資助
                String makeupNum = nullEditTextBack(makeupNumEtv, "makeupNum");
                Integer newMakeupNum = convertString(makeupNum);
                taskBase.setMakeupNum(newMakeupNum);
                //學員人數
                String studentNum = nullEditTextBack(studentNumEtv, "studentNum");
                Integer newStudentNum = convertString(studentNum);
                taskBase.setStudentNum(newStudentNum);
                //補充說明
                String supplement = nullEditTextBack(TaskStepTwoActivity.this.supplement, "supplement");
                taskBase.setSupplement(supplement);
                //實況說明
                String remark = nullEditTextBack(TaskStepTwoActivity.this.remark, "remark");
                taskBase.setRemark(remark);
                //有效男性學員
                String maleNumAttend = nullEditTextBack(maleNumAttendEtv, "maleNumAttend");
                Integer newMaleNumAttend = convertString(maleNumAttend);
                taskBase.setMaleNumAttend(newMaleNumAttend);
                //男
                String maleNum = nullEditTextBack(maleNumEtv, "maleNum");
                Integer newMaleNum = convertString(maleNum);
                taskBase.setMaleNum(newMaleNum);
                //有效導師人數
                String teacherNumAttend = nullEditTextBack(teacherNumAttendEtv, "teacherNumAttend");
                Integer newTeacherNumAttend = convertString(teacherNumAttend);
                taskBase.setTeacherNumAttend(newTeacherNumAttend);
                //有效女性學員
                String femaleNumAttend = nullEditTextBack(femaleNumAttendEtv, "femaleNumAttend");
                Integer newFemaleNumAttend = convertString(femaleNumAttend);
                taskBase.setFemaleNumAttend(newFemaleNumAttend);
                //女
                String femaleNum = nullEditTextBack(femaleNumEtv, "femaleNum");
                Integer newFemaleNum = convertString(femaleNum);
                taskBase.setFemaleNum(newFemaleNum);

                InspectionTaskService.saveOrUpdate(taskBase);
            }
        });

        return true;
    }

    /**
     * Maps answer numbers 1 to 8 to their option texts; null or any other number gives "".
     * Example: 3 returns option3.
     */
    private String getOptionText(LiveRecord liveRecord, Integer answerNum) {
        if (answerNum == null) {
            return "";
        }
        switch (answerNum) {
            case (1):
                return liveRecord.getOption1();
            case (2):
                return liveRecord.getOption2();
            case (3):
                return liveRecord.getOption3();
            case (4):
                return liveRecord.getOption4();
            case (5):
                return liveRecord.getOption5();
            case (6):
                return liveRecord.getOption6();
            case (7):
                return liveRecord.getOption7();
            case (8):
                return liveRecord.getOption8();
        }

        return "";
    }

    /**
     * Four checks in a fixed order. Each warning sets its flag, shows a dialog and returns false;
     * the missing-answer toast can repeat. Every check is skipped when the 109/209 answer is 2.
     * Returns true only when none fires.
     */
    private boolean checkLiveRecordWarnings() {
        // Uses the teacher field's text, or the stored name when that field was not drawn.
        String teacherName = nullEditTextBack(teacherNameEdit, "teacherName");

        LiveRecord type107Record = LiveRecordService.findByInspectionTaskIdAndLrId(taskId, LiveRecord.getTYPE_107Or207(taskType));
        // Looked up for its answer, which decides whether every check below is skipped.
        LiveRecord record = LiveRecordService.findByInspectionTaskIdAndLrId(taskBase.getInspectionTaskId(), LiveRecord.getTYPE_109Or209(taskBase.getType()));
        //現場沒有導師而答案不是第3項時提示
        if ((StringHelper.isBlank(teacherName) || getString(R.string.task_not_teacher).equals(teacherName)
                || getString(R.string.task_not_invigilator).equals(teacherName))
                && type107Record.getAnswerNum() != null && type107Record.getAnswerNum().intValue() != LiveRecord.ANSWER_NUM_3
                && !isToastNoTeacher && !LiveRecord.ANSWER_NUM_2.equals(record.getAnswerNum())) {
            // The flag is set before the dialog so the dialog's confirm, which reruns this method,
            // moves on to the next check.
            isToastNoTeacher = true;
            showLiveRecordWarningDialog(type107Record);
            return false;
        }


        LiveRecord type110Record = LiveRecordService.findByInspectionTaskIdAndLrId(taskId, LiveRecord.getTYPE_110Or211(taskType));
        //未作答
        if (type110Record.getAnswerNum() == null && !LiveRecord.ANSWER_NUM_2.equals(record.getAnswerNum())) {
            Toast.makeText(this, getResources().getString(R.string.task_answer_required), Toast.LENGTH_SHORT).show();
            return false;
        }

        //現場人數與已簽到人數不符時提示
        if ((LiveRecord.ANSWER_NUM_1.equals(type110Record.getAnswerNum()) && (Integer.parseInt(femaleNumEtv.getText().toString())
                + Integer.parseInt(maleNumEtv.getText().toString())) != ((taskBase.getFemaleNumAttend() == null ? 0 : taskBase.getFemaleNumAttend())
                + (taskBase.getMaleNumAttend() == null ? 0 : taskBase.getMaleNumAttend()))
                && !isToastHeadcount) && !LiveRecord.ANSWER_NUM_2.equals(record.getAnswerNum())) {
            isToastHeadcount = true;
            showLiveRecordWarningDialog(type110Record);
            return false;
        }

        LiveRecord type111Record = LiveRecordService.findByInspectionTaskIdAndLrId(taskId, LiveRecord.getTYPE_111Or211(taskType));
        //現場人數超過實際收生名額時提示
        if ((LiveRecord.getTYPE_111Or211(taskType).equals(type111Record.getLrId()) && (Integer.parseInt(maleNumEtv.getText().toString())
                + Integer.parseInt(femaleNumEtv.getText().toString())) > taskBase.getActualAdmissionQuota() && !isToastQuota) && !LiveRecord.ANSWER_NUM_2.equals(record.getAnswerNum())) {
            isToastQuota = true;
            showLiveRecordWarningDialog(type111Record);
            return false;
        }

        LiveRecord type114Record = LiveRecordService.findByInspectionTaskIdAndLrId(taskId, LiveRecord.getTYPE_114Or214(taskType));
        //現場沒有導師而記錄為第1項時提示
        if ((StringHelper.isBlank(teacherName) || getString(R.string.task_not_teacher).equals(teacherName)
                || getString(R.string.task_not_invigilator).equals(teacherName))
                && LiveRecord.ANSWER_NUM_1.equals(type114Record.getAnswerNum())
                && !isToastTeacherRecord && !LiveRecord.ANSWER_NUM_2.equals(record.getAnswerNum())) {
            isToastTeacherRecord = true;
            showLiveRecordWarningDialog(type114Record);
            return false;
        }

        return true;
    }


    /**
     * Shows the record name with its chosen answer as a checked radio. The dialog cannot be
     * cancelled; confirm reruns the checks, which may open the next warning, and then dismisses.
     */
    private void showLiveRecordWarningDialog(LiveRecord liveRecord) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.live_record_dialog, null);
        TextView nameText = dialogView.findViewById(R.id.name_text);
        RadioButton radioButton = dialogView.findViewById(R.id.rb_question_item);
        nameText.setText(liveRecord.getName());
        radioButton.setChecked(true);
        // Empty text when the record has no answer or its number is outside 1 to 8.
        radioButton.setText("" + getOptionText(liveRecord, liveRecord.getAnswerNum()));
        AlertDialog dialog = new AlertDialog.Builder(
                this).setView(dialogView).setCancelable(false)
                .setPositiveButton(mContext.getResources().getString(R.string.general_confirm2), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog, int whichButton) {
                        // 確認後繼續檢查其餘題目
                        checkLiveRecordWarnings();
                        dialog.dismiss(); // 关闭dialog
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
        // Sized after show, once the dialog window exists.
        DialogHelper.settingDialogWidthAndHeight2(dialog, mContext);
    }


    /**
     * Blank gives null, which saves store as an empty count; for example "12" gives 12 and ""
     * gives null.
     */
    private Integer convertString(String str) {
        Integer value = null;
        if (StringHelper.isNotBlank(str)) {
            value = Integer.valueOf(str);
        }
        return value;
    }

    private Integer convertStringBack(String str) {
        // Blank gives 0 for the live total, so male "12" with female "" shows 12.
        return StringHelper.isNotBlank(str) ? Integer.valueOf(str) : 0;
    }

    /**
     * Returns true when the values differ, treating null and blank alike: null against "" is
     * false, "A" against "" is true, "A" against "A" is false.
     */
    private boolean compareStr(String oldValue, String newValue) {
        boolean oldBlank = StringHelper.isBlank(oldValue);
        boolean newBlank = StringHelper.isBlank(newValue);
        if (oldBlank) {
            return !newBlank;
        }
        if (newBlank) {
            return true;
        }

        return !oldValue.equals(newValue);
    }

    /**
     * Null-aware inequality: null against null is false, null against 0 is true, 5 against 5 is
     * false.
     */
    private boolean compareInteger(Integer oldValue, Integer newValue) {
        if ((oldValue == null) && (newValue == null)) {
            return false;
        }
        if ((oldValue != null) && (newValue == null)) {
            return true;
        }
        if (oldValue == null) {
            return true;
        }
        return oldValue.compareTo(newValue) != 0;
    }


    interface Callback {
        void onFinish();
    }


    private List<InspectionTaskFile> getData() {

        // A new list, so the adapter's list is never the same object as files.
        return new ArrayList<InspectionTaskFile>(InspectionTaskFileService.listByTypeAndInspectionTaskId(InspectionTaskFileType.PHOTO.getValue(), taskId));
    }


    /**
     * 請求獲得相機和外部存儲的權限
     */
    private void takePhoto() {
        /*******************************獲取相機和外部存儲權限**************************************/
        //須要獲得的權限
        String[] permissions = new String[]{
                android.Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        //對權限進行檢查,如果權限尚未被授予,則請求用戶授予。
        for (String str : permissions) {
            // If any of the three permissions is missing, all three are requested with code 1 and
            // nothing else happens; the camera does not start from the permission result, so the
            // user taps the add item again.
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
                return;
            }
        }
        /*******************************獲取相機和外部存儲權限**************************************/

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Both the rationale branch and the branch where PermissionsLogUtil reports the
            // permission as applied open the camera and set the flags that skip the reload and
            // allow a preview.
            isOpenCamera = true;
            isOpenPhotoView = true;
            launcherToCameraActivity();
        } else {
            if (PermissionsLogUtil.isAppliedPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                isOpenCamera = true;
                isOpenPhotoView = true;
                launcherToCameraActivity();
            } else {
                // Otherwise a confirm dialog leads to the app's system settings page.
                DialogHelper.showConfirmDialog(getSupportFragmentManager(),
                        getString(R.string.general_setting)
                        , getString(R.string.permissions_storage)
                        , new MyDialogResultListener<Integer>() {
                            @Override
                            public void onDataResult(Integer data) {
                                // 啟動系統設置Activity
                                isOpenCamera = true;
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);

                            }
                        });
            }
        }

    }


    /**
     * 攝像頭相關配置。
     */
    private void launcherToCameraActivity() {
        // The capture is written to a new jpg in the external cache directory through the URI
        // chosen below.
        int sdkInt = Build.VERSION.SDK_INT;
        /***********************************拍照**************************************/
        // 在外部快取目錄中創建相片檔案
        mCameraFile = FileUtil.newFileOnExternalCacheDir(this, FileUtil.newFileName("jpg"));
        // 創建攝像機意圖並啟動它
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri;
        // Before Android N a file URI is passed; from N on a file URI given to another app throws
        // FileUriExposedException, so a MediaStore row pointing at the same path supplies a
        // content URI.
        if (sdkInt < Build.VERSION_CODES.N) {
            photoUri = Uri.fromFile(mCameraFile);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, mCameraFile.getAbsolutePath());
            photoUri = getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        // Lets the camera app use the URI passed in EXTRA_OUTPUT.
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(captureIntent, REQUEST_CODE_CAMERA);
    }


    /**
     * @desc 拍照返回：取消時刪除相片檔案，否則處理相片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancellation deletes the prepared file for any request code, so no empty capture is left
        // behind.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED) {
            if (mCameraFile != null) {
                mCameraFile.delete();
            }
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // An empty file means nothing was captured, so it is skipped.
                if (mCameraFile != null && mCameraFile.length() > 0) {
                    // 將照片添加到視窗內
                    selectResult(mCameraFile.getAbsolutePath(), requestCode);
                    // Resizes the spacer right after the photo is handed off; the grid itself
                    // refreshes in onSuccessFromRequest.
                    setBlankHeight();
                }
                break;
        }
    }

    /**
     * @param path 相片路徑
     * @desc 在獲得路徑後對圖片進行處理。
     */
    private void selectResult(String path, final int requestCode) {

        Uri uri = Uri.fromFile(new File(path));

        final int maxWidth = 1080;
        final int maxHeight = 1920;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        String photoPath = uri.getPath();
        BitmapFactory.decodeFile(photoPath, options);
        //壓縮比例
        float width = options.outWidth;
        float height = options.outHeight;
        // The larger ratio wins. Example: 4000 × 3000 gives ceil(3.70) = 4 and ceil(1.56) = 2, so
        // the sample size is 4; an image within bounds keeps 1.
        int widthRatio = (int) Math.ceil(width / maxWidth);
        int heightRatio = (int) Math.ceil(height / maxHeight);
        options.inSampleSize = 1;
        if (widthRatio > 1 || heightRatio > 1) {
            if (widthRatio > heightRatio) {
                options.inSampleSize = widthRatio;
            } else {
                options.inSampleSize = heightRatio;
            }
        }
        // The second decode loads pixels instead of only reading the size.
        options.inJustDecodeBounds = false;

        File oldFile = new File(photoPath);
        // ImageHelper reads the rotation from the captured file before it is overwritten, and the
        // bitmap is then rotated by that amount.
        int degree = ImageHelper.readPictureDegree(photoPath);
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
        bitmap = ImageHelper.rotateBitmap(degree, bitmap);

        // Same path as the capture, so the compressed image replaces the original.
        File newFile = new File(photoPath);

        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(newFile));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            final String target = newFile.toString();
            String fileName = newFile.getName();
            InspectionTaskFile taskFile = new InspectionTaskFile();
            taskFile.setInspectionTaskId(taskId);
            // Kept so onSuccessFromRequest can open the new photo in PhotoViewActivity.
            fileNo = fileName;
            taskFile.setNo(fileNo);
            taskFile.setIndex(requestCode);
            taskFile.setType(InspectionTaskFileType.PHOTO.getValue());
            taskFile.setLocalFilePath(target);
            taskFile.setFileName(fileName);
            taskFile.setRemark("");
            // handler delivers the result to onSuccessFromRequest, which refreshes the grid and
            // may open the preview.
            InspectionTaskFileService.saveOrUpdate(taskFile, handler);

        } catch (IOException e) {
            e.printStackTrace();
            showToast("照片處理失敗，請重新拍照。");
            // On failure the record and the file are removed. isPhotoProcessed false keeps
            // onSuccessFromRequest from opening a preview this time.
            if (oldFile.exists()) {
                // The record is deleted by file name and the image file is removed, both only when
                // the file still exists.
                InspectionTaskFileService.deleteFile(newFile.getName());
                oldFile.delete();
                isPhotoProcessed = false;
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {

            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //未開啟權限，跳出dialog引導去開啟權限
                AlertDialog permissionDialog = DialogHelper.simpleDialog(this
                        , "" + getResources().getString(R.string.title_label)
                        , getResources().getString(R.string.permissions_photo)
                        , null
                        , getResources().getString(R.string.general_confirm)
                        , getResources().getString(R.string.general_cancel)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                permissionDialog.show();
                // Styled after show, once the dialog window exists.
                DialogHelper.settingDialogStyle(permissionDialog, this);

                return;
            } else if ((grantResults.length > 0 && grantResults[1] != PackageManager.PERMISSION_GRANTED) ||
                    grantResults.length > 0 && grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                //未開啟權限，跳出dialog引導去開啟權限
                AlertDialog permissionDialog = DialogHelper.simpleDialog(this
                        , "" + getResources().getString(R.string.title_label)
                        , getResources().getString(R.string.permissions_storage)
                        , null
                        , getResources().getString(R.string.general_confirm)
                        , getResources().getString(R.string.general_cancel)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 啟動系統設置Activity
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                permissionDialog.show();
                DialogHelper.settingDialogStyle(permissionDialog, this);
                return;
            }

        }
    }


    /**
     * Called after a request through handler succeeds. The photo grid is refreshed first; a 15–17
     * submit then reloads the form. For photo saves and deletes, the skip flag is set and, if
     * allowed, the new photo opens for preview.
     */
    @Override
    protected void onSuccessFromRequest(Object result) {

        //刷新数据
        refreshView();
        //提交15-17題成功後重新載入
        if ("updateStep2OfInspectionTask".equals(result)) {
            // The reload picks up the submitted flag, which hides the submit button and locks
            // 15–17.
            initData(5);
            return;
        }
        // Keeps the next onStart, for example after the preview below closes, from reloading the
        // form.
        isOpenCamera = true;

        if (isOpenPhotoView && isPhotoProcessed) {
            Intent intent = new Intent(TaskStepTwoActivity.this, PhotoViewActivity.class);
            intent.putExtra("no", fileNo);
            startActivity(intent);
            isOpenPhotoView = false;
        } else {
            // After a failed photo or a delete, the preview is skipped this time and the flag is
            // restored for the next save.
            isPhotoProcessed = true;
        }
    }


    /**
     * Refills files in place, so the item click handlers see the new list, and passes it to the
     * adapter.
     */
    private void refreshView() {
        files.clear();
        files.addAll(InspectionTaskFileService.listByTypeAndInspectionTaskId(InspectionTaskFileType.PHOTO.getValue(), taskId));
        adapter.updateList(files);
    }

    /**
     * Opens ViewErrorActivity with the error text under the "api_error" extra.
     */
    @Override
    protected void onAdditionalFromRequest(String result) {

        Intent intent = new Intent();
        /*apiError web接口返回的错误。 */
        intent.setClass(this, ViewErrorActivity.class);
        intent.putExtra("api_error", result);
        startActivity(intent);

    }


    /***************************************时间控件***********************************************/

    @Override
    public void dialogCancelListener() {

    }

    @Override
    public void dialogConfirmListener() {

    }
    /***************************************时间控件***********************************************/


    /***************************************** 点击空白隐藏键盘 ****************************************************************************/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down outside the focused text field, every field is made non-focusable,
        // which clears focus and fires the focus listeners. The total is recomputed and the
        // keyboard hidden before normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = null;

                // The input method service is taken from the application context that
                // SampleApplicationLike returns.
                imm = (InputMethodManager) SampleApplicationLike.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    //人數控制
                    clearFocusable(maleNumEtv);
                    clearFocusable(femaleNumEtv);
                    clearFocusable(studentNumEtv);

                    String maleNumEtvStr = maleNumEtv.getText().toString();
                    String femaleNumEtvStr = femaleNumEtv.getText().toString();
                    // Blank counts become 0, so male "12" with female "" sets the total to "12".
                    Integer maleNumEtvInt = convertStringBack(maleNumEtvStr);
                    Integer femaleNumEtvInt = convertStringBack(femaleNumEtvStr);
                    int studentNumInt = maleNumEtvInt + femaleNumEtvInt;
                    studentNumEtv.setText("" + studentNumInt);


                    clearFocusable(teacherNumAttendEtv);
                    clearFocusable(maleNumAttendEtv);
                    clearFocusable(femaleNumAttendEtv);
                    clearFocusable(makeupNumEtv);


                    clearFocusable(organizationStaffNameEdit);
                    clearFocusable(equipmentQtyEdit);
                    clearFocusable(teacherNameEdit);

                    clearFocusable(supplement);
                    clearFocusable(remark);
                    clearFocusable(answerOtherEtv);

                    // The keyboard closes using the window token of the field that had focus.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go straight to the window, with onTouchEvent as the fallback when nothing
        // handles them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private void clearFocusable(EditText editText) {
        if (editText != null) {
            // Making a focused view non-focusable also clears its focus, which runs its
            // focus-change listener.
            editText.setFocusable(false);
        }
    }

    private String nullEditTextBack(EditText editText, String fieldName) {
        // A field that was not drawn falls back to the stored task value read by name, with blank
        // turned into ""; otherwise the field's current text is used.
        String value = "";
        if (editText == null) {
            String fieldValue = ClassFileNameUtil.getFieldValueByFieldName(fieldName, taskBase);
            value = StringHelper.isBlank(fieldValue) ? "" : fieldValue;
        } else {
            value = editText.getText().toString();
        }

        return value;
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // True only when the focused view is an EditText and the touch lies outside its window
        // rectangle. Edges count as outside: with left 80 and width 200, x = 80 is outside and x =
        // 81 to 279 is inside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //獲取輸入框當前的location位置。
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }


    private void getWindowHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics includes the system bars, so heightPixel is the full screen height.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        heightPixel = displayMetrics.heightPixels;

    }

    /***************************************************************************************************************************************/
    /***************************************************************************************************************************************/


    /***************** 監聽重設home鍵 ********************************/
    private static void registerHomeKeyReceiver(Context context) {
        // Each call stores a new receiver listening for ACTION_CLOSE_SYSTEM_DIALOGS, replacing the
        // static reference that onPause unregistered.
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }


    private static void unregisterHomeKeyReceiver(Context context) {
        // Unregisters the instance stored by the latest register call when there is one.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }
    /*************** 监听重设home键 ********************************/


}
