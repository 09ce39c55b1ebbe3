/*
 * Runs the second step of an inspection task. initData loads the task, its photo records and its
 * live records through the service classes, takes snapshots of the editable values, and decides
 * whether editing is locked. drView then merges a fixed form description with the task's own field
 * values and rebuilds every widget inside one vertical layout, followed by the photo grid and the
 * Previous/Next buttons. saveStepTwoData reads the widgets back, or the task values for widgets
 * that were never built, and validates them when Next is pressed. It compares the result with the
 * snapshots and deletes collected signatures when tracked fields changed. Photos follow the path
 * album, camera intent, onActivityResult, selectResult, then onSuccessFromRequest. The
 * isOpenCamera and isCheckHomeOrActivitySwitch flags let onStart skip the reload once, so unsaved
 * input survives those round trips.
 */
package one.widebox.dsejims.activity;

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

import one.widebox.dsejims.R;
import one.widebox.dsejims.adapters.AddImageAdapter;
import one.widebox.dsejims.components.ClassFileNameUtil;
import one.widebox.dsejims.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims.components.MyDialogResultListener;
import one.widebox.dsejims.components.TimePickerDialog;
import one.widebox.dsejims.components.ViewUtil;
import one.widebox.dsejims.components.photo.ImageHelper;
import one.widebox.dsejims.components.utils.DialogHelper;
import one.widebox.dsejims.components.utils.FileUtil;
import one.widebox.dsejims.components.utils.KeyboardUtil;
import one.widebox.dsejims.components.utils.LogUtil;
import one.widebox.dsejims.components.utils.PermissionsLogUtil;
import one.widebox.dsejims.components.utils.PreferencesUtil;
import one.widebox.dsejims.components.utils.StringHelper;
import one.widebox.dsejims.dtos.InspectTaskBean;
import one.widebox.dsejims.entity.BaseEvent;
import one.widebox.dsejims.entity.InspectionTask;
import one.widebox.dsejims.entity.InspectionTaskFile;
import one.widebox.dsejims.entity.LiveRecord;
import one.widebox.dsejims.enums.Gender;
import one.widebox.dsejims.enums.InspectionTaskFileType;
import one.widebox.dsejims.enums.InspectionTaskStatus;
import one.widebox.dsejims.enums.InspectionTaskType;
import one.widebox.dsejims.enums.OrganizationSituation;
import one.widebox.dsejims.enums.YesOrNo;
import one.widebox.dsejims.internal.AppManager;
import one.widebox.dsejims.internal.InspectionVersion;
import one.widebox.dsejims.internal.SampleApplicationLike;
import one.widebox.dsejims.receiver.HomeWatcherReceiver;
import one.widebox.dsejims.service.InspectionTaskFileService;
import one.widebox.dsejims.service.InspectionTaskService;
import one.widebox.dsejims.service.LiveRecordService;
import one.widebox.dsejims.webService.WebServiceClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The TimePickerDialogInterface callbacks at the end of the class have empty bodies, so
 * implementing the interface adds no behaviour here. The photo save and delete calls, and the
 * step-2 submit call, pass the inherited handler. Their completion comes back through
 * onSuccessFromRequest.
 */
public class TaskStepTwoActivity extends ProtectedActivity implements  TimePickerDialog.TimePickerDialogInterface {


    /**
     * Photo-type file records of the task, refilled in place by refreshView. The grid click
     * handler compares a tapped position with this list's size to tell the trailing "add" slot
     * from an existing photo, so the list must match what the adapter shows.
     */
    private List<InspectionTaskFile> files;
    private AddImageAdapter adapter;
    public static final String KEY_DATA = "data";
    /**
     * Request code for the camera intent. selectResult also stores it as the index of the saved
     * photo record.
     */
    private static final int REQUEST_CODE_CAMERA = 1112;
    /**
     * Target file for the next camera shot, created in launcherToCameraActivity. onActivityResult
     * deletes it when the camera is cancelled and ignores it when it is empty.
     */
    private File mCameraFile;
    private LinearLayout linearLayoutView;
    /**
     * Spacer below the form. setBlankHeight sets its height from the photo count. It is made
     * INVISIBLE while a top or bottom field is being edited and GONE when that field loses focus.
     */
    private LinearLayout attachBlank;
    private ScrollView scrollView;
    private TextView promptTv;
    /**
     * Form description parsed from the JSON built in initData. drView only reads it, so it must be
     * set before drView runs.
     */
    private InspectTaskBean formData;
    /**
     * Live records of the task. initData loads them, and saveStepTwoData refills the same list
     * from the database before validating, because answers may have been saved since.
     */
    private List<LiveRecord> liveRecordList;
    /**
     * Copy of the live records as they were in initData. saveStepTwoData pairs it index by index
     * with the reloaded list to detect changed V1 answers.
     */
    private List<LiveRecord> answerList;
    private EditText remark;
    private EditText supplement;
    private EditText maleNumEtv;//男
    private EditText femaleNumEtv;//女
    private EditText makeupNumEtv;//非资助人数
    private EditText equipmentQtyEdit;
    private EditText femaleNumAttendEtv;
    private EditText maleNumAttendEtv;
    private EditText teacherNumAttendEtv;
    private EditText studentNumEtv;
    private EditText teacherNameEdit;
    private EditText organizationStaffNameEdit;
    /**
     * Text box for the "other abnormal situation" answer, created only by addAnswerOtherEdit.
     * saveStepTwoData enforces the required-answer check only when this field is non-null.
     */
    private EditText answerOtherEtv;
    private InspectionTask taskBase;
    private Long taskId;
    /**
     * Set by the situation radio listener before it saves. It is true for any option whose number
     * is not situation_CLOSED.
     */
    private Boolean usualOfficeChosen = false;
    /**
     * Guards against a second situation save. The listener sets it after it saves and rebuilds,
     * and the next callback on a situation button only clears it.
     */
    private Boolean ignoreNextSituationChange = false;
    /**
     * isToast1 to isToast4 each gate one confirmation dialog in forLiveRecord. Only initView
     * clears them, and initView runs once per activity instance. A reload through initData
     * therefore does not show the same dialog again.
     */
    private Boolean isToast1;
    private Boolean isToast2;
    private Boolean isToast3;
    private Boolean isToast4;
    /**
     * Makes sure the heading for item 18 is added once per rebuild of the V2 record views.
     * initData clears it before each rebuild.
     */
    private Boolean hasRecord18Title;
    private boolean existTeacher;//是否为指派导师/指派监考
    private boolean existStaff;//是否为指派人员
    private boolean offSituation;//true为被点击的是正常办公，false是为关门状态
    private Integer unifiedFontSize;//统一字体大小
    private Integer unifiedTitleFontSize;//统一字体大小
    /**
     * Set before leaving for the camera, the photo viewer or app settings. The next onStart then
     * skips initData and clears the flag again.
     */
    private boolean isOpenCamera = false;//是否打开了相机
    private boolean isOpenPhotoView = false;//是否打开了图片
    private boolean isCheckHomeOrActivitySwitch = false;//是否为app切换
    private Boolean isCameraError = true;//相机是否发生异常
    /**
     * Recomputed by each unlocked save. When it is true, saveStepTwoData writes every tracked
     * field and removes the collected signatures.
     */
    private boolean isChange;//是否发生修改栏位  true为发生修改
    private Context myContext;
    private RadioButton radioButtonTeacher;
    private RadioButton radioButtonStaff;
    private String fileNo;
    private String taskType;
    /**
     * Physical screen height in pixels from geWindowHeight. setBlankHeight uses it to size the
     * spacer.
     */
    private int heightPixel;//屏幕高度
    private String sceneNotTeacher;//指派导师
    private String sceneNotInvigilator;
    private String sceneNotStaff;//指派工作人员
    private String oldSupplement;//比对修改 补充说明
    /**
     * Status of the task as loaded by initData. It chooses which live records addSinViews2 shows
     * and which fields addEditView renders as text.
     */
    private InspectionTaskStatus status;
    /**
     * Lock flag computed in initData. When it is true, the form is read-only except for supplement
     * and remark, and saveStepTwoData takes its short branch.
     */
    private boolean taskStatus;
    /**
     * Number of signature files stored when initData ran. Signatures are only looked up and
     * deleted on a change when this is above zero.
     */
    private int signatureCount;
    /**
     * recordOld* values are snapshots taken in initData. saveStepTwoData compares them with the
     * values entered at save time to decide isChange.
     */
    private Integer recordOldMaleNum;
    private Integer recordOldStudentNum;
    private Integer recordOldMakeupNum;
    private Integer recordOldEquipmentQtyInteger;
    private Integer recordOldFemaleNum;
    private String recordOldTeacherName;
    private String recordOldStaffName;
    private String recordOldSituation;
    /**
     * True when both data-collection photos exist while the task is marked as not in normal
     * office. drView then greys out the other situation option and passes the flag to the count
     * fields.
     */
    private boolean isOrganizationSituation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be set before any findViewById, the screen height
        // must be read before setBlankHeight can use it, and EventBus must be registered before
        // the switch event can arrive. Data is not loaded here, because onStart calls initData
        // right after onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_step_two);
        AppManager.getAppManager().addActivity(this);
        myContext = this;
        geWindowHeight();
        EventBusUtil.register(this);
        initToolbar();
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(BaseEvent event) {
        // Runs on the main thread. It only sets a flag, so the next onStart keeps the current
        // widgets and their unsaved text instead of rebuilding the form from the database.
        if (event != null && "Main_check_home_activitySwitch".equals(event.type)) {
            isCheckHomeOrActivitySwitch = true;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Every return to the screen starts with no pending change. Each skip flag is cleared
        // after one use, so it suppresses exactly one reload. Example: coming back from the camera
        // skips initData once, and the next normal return reloads again.
        isChange = false;
        if (!isOpenCamera && !isCheckHomeOrActivitySwitch) {
            initData();
        }
        if (isOpenCamera) {
            isOpenCamera = false;
        }
        if (isCheckHomeOrActivitySwitch) {
            isCheckHomeOrActivitySwitch = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The home-key receiver is registered on every resume and removed on every pause, so it
        // only listens while this screen is in front.
        registerHomeKeyReceiver(this);

    }
    @Override
    protected void onPause() {
        unregisterHomeKeyReceiver(this);
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, balancing the registration made in onCreate.
        EventBusUtil.unregister(this);
    }

    /**
     * 空方法
     */
    @Override
    protected void onAdditionalFromRequest(String requestId) {

    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        // The toolbar back action saves with isConfigure true, which skips every required-field
        // and photo check. Leaving this way therefore never blocks, even with incomplete data.
        initToolbar("檢視實況記錄", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveStepTwoData(true);
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {

        linearLayoutView = findViewById(R.id.linear_layout);
        linearLayoutView.setOrientation(LinearLayout.VERTICAL);
        attachBlank = findViewById(R.id.attach_blank);
        scrollView = findViewById(R.id.scrollView);
        promptTv = findViewById(R.id.tv_prompt);
        // Defaults to 0 when the launching intent has no task id, and the service lookups in
        // initData then run with that id.
        taskId = getIntent().getLongExtra("inspectionTaskId", 0L);
        files = new ArrayList<>();
        liveRecordList = new ArrayList<>();
        answerList = new ArrayList<>();
        taskBase = new InspectionTask();
        // Default text sizes in dp, applied to the radio buttons, labels and titles built in code.
        unifiedFontSize = 22;
        unifiedTitleFontSize = 24;
        isOpenCamera = false;
        isCheckHomeOrActivitySwitch = false;
        existTeacher = false;
        existStaff = false;
        isCameraError = true;
        hasRecord18Title = false;
        // All dialog gates start closed here and nowhere else, so each forLiveRecord prompt can
        // appear once for this instance.
        isToast1 = false;
        isToast2 = false;
        isToast3 = false;
        isToast4 = false;
        // Placeholder texts that stand in for "no assigned person". initData, addEditView and
        // forLiveRecord compare the stored names with them to tell a placeholder from a real name.
        sceneNotInvigilator = getString(R.string.task_not_invigilator);
        sceneNotTeacher = getString(R.string.task_not_teacher);
        sceneNotStaff = getString(R.string.task_not_organization_staff);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Cleared so that the V2 rebuild that follows adds the item-18 heading again.
        hasRecord18Title = false;
        taskBase = InspectionTaskService.findByInspectionTaskId(taskId);
        status = taskBase.getStatus();
        taskType = taskBase.getType();
        signatureCount = InspectionTaskFileService.findSignatureCount(taskId);
        int photoInstructor = InspectionTaskFileService.findInstructorCount(taskId);
        int photoAgency = InspectionTaskFileService.findAgencyCount(taskId);
        int photoCollectionQ112 = InspectionTaskFileService.findDataCollectionCount(taskId);
        int photoCollectionQ116 = InspectionTaskFileService.findDataCollection2Count(taskId);
        // A blank situation counts as normal office, matching drView, which saves USUAL_OFFICE as
        // the default for a blank situation.
        if (StringHelper.isBlank(taskBase.getSituation())) {
            offSituation = true;
        } else {
            offSituation = OrganizationSituation.USUAL_OFFICE.getValue().equals(taskBase.getSituation());
        }
        boolean notTeacher;
        // LICENSE_EXAM tasks use the invigilator placeholder, and every other type uses the
        // teacher placeholder. Only an exact match counts as "no teacher".
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
            notTeacher = sceneNotInvigilator.equals(taskBase.getTeacherName());
        } else {
            notTeacher = sceneNotTeacher.equals(taskBase.getTeacherName());
        }
        boolean notStaff = sceneNotStaff.equals(taskBase.getOrganizationStaffName());
        // Each photo kind counts as present only when exactly one file of that kind exists.
        // Example: an instructor count of 2 leaves isPhotoInstructor false, the same as 0.
        boolean isPhotoInstructor = photoInstructor == 1;
        boolean isPhotoAgency = photoAgency == 1;
        boolean isPhotoCollectionQ112 = photoCollectionQ112 == 1;
        boolean isPhotoCollectionQ116 = photoCollectionQ116 == 1;
        boolean teacherRejectSign = YesOrNo.Y.toString().equals(taskBase.getTeacherRejectSign()); //老师拒签
        boolean inspectorRejectSign = YesOrNo.Y.toString().equals(taskBase.getInspectorRejectSign());//巡查拒签
        // A party is done when its photo exists or when it refused to sign. Example: teacher photo
        // count 1, agency count 0 but inspector refusal "Y", both data photos present and normal
        // office: teacherDone, inspectorDone and collected are all true, so allSigned and then
        // taskStatus become true.
        boolean teacherDone = isPhotoInstructor || teacherRejectSign;
        boolean inspectorDone = isPhotoAgency || inspectorRejectSign;
        boolean collected = isPhotoCollectionQ112 && isPhotoCollectionQ116;
        boolean allSigned = teacherDone && inspectorDone && collected && offSituation;
        // Parties marked with a placeholder need no signature. Example: no staff, teacher done,
        // both data photos present and normal office makes teacherSignedNoStaff true, which locks
        // the form.
        boolean teacherSignedNoStaff = teacherDone && collected && notStaff && offSituation;
        boolean inspectorSignedNoTeacher = inspectorDone && collected && notTeacher && offSituation;
        boolean noTeacherNoStaff = collected && notStaff && notTeacher && offSituation;
        // In the closed state only the two data photos matter. This flag does not feed taskStatus,
        // but drView and the count fields read it separately.
        isOrganizationSituation = collected && !offSituation;
        //签名及资料照片齐全时锁定编辑
        taskStatus = allSigned || teacherSignedNoStaff || inspectorSignedNoTeacher || noTeacherNoStaff;
        files = InspectionTaskFileService.listByTypeAndInspectionTaskId(InspectionTaskFileType.PHOTO.getValue(), taskId);
        // answerList keeps the records loaded here, while liveRecordList is refilled from the
        // database on Next, so saveStepTwoData compares the old answers with the new ones.
        liveRecordList = LiveRecordService.listLiveRecordByInspectionTaskId(taskId);
        // A separate list object, so refilling liveRecordList later leaves this copy of the loaded
        // answers as it was.
        answerList = new ArrayList<>(liveRecordList);
        // Snapshots used by saveStepTwoData. They are taken from the database value before any
        // edit on this screen.
        recordOldTeacherName = taskBase.getTeacherName();
        recordOldStaffName = taskBase.getOrganizationStaffName();
        recordOldEquipmentQtyInteger = taskBase.getEquipmentQty();
        recordOldSituation = taskBase.getSituation();
        recordOldStudentNum = taskBase.getStudentNum();
        recordOldMakeupNum = taskBase.getMakeupNum();
        recordOldMaleNum = taskBase.getMaleNum();
        recordOldFemaleNum = taskBase.getFemaleNum();
        oldSupplement = taskBase.getSupplement();
        // The form description is a fixed string with unquoted keys and values. It depends on
        // Gson's lenient parsing, which fromJson(String) uses, so edits must keep its structure
        // balanced. The two branches differ only in the titles of items 17 and 20.
        StringBuilder dataJson = new StringBuilder();
        dataJson.append("{datas: [");
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
            dataJson.append("{         it_no: 16,         it_type: '2',         it_index: 16,         it_title: '機構狀況',         it_field:'situation',         it_datas: [                {                    it_number: 1,                    it_title: 正常辦公 ,                    show_index: 1,                    isOption: false                },               {                    it_number: 2,                    it_title: 已關門 ,                    show_index: 2,                    isOption: false                }            ] },        " +
                    "{         it_no: 17,         it_type: '7',         it_index: 17,         it_title: '現場監考員姓名',         it_field:'teacherName' },        " +
                    "{         it_no: 18,         it_type: '7',         it_index: 18,         it_title: '機構人員姓名',         it_field:'organizationStaffName' },        " +
                    "{         it_no: 19,         it_type: '7',         it_index: 19,         it_title: '報名及簽到設備數量',         it_field:'equipmentQty' },        " +
                    "{         it_no: 20,         it_type: '6',         it_index: 20,         it_title: '現場考生人數',         it_field:'studentNum',         it_datas:[] },        " +
                    "{         it_no: 21,         it_type: '4',         it_index: 21,         it_title: '已簽到的人數',         it_field:'teacherNumAttend',         it_datas:[] },        " +
                    "{         it_no: 22,         it_type: '10',         it_index: 22,         it_title: '檢視實況記錄',         it_field:'liveRecordList',         it_datas:[] },        " +
                    "{         it_no: 23,         it_type: '7',         it_index: 23,         it_title: '實況說明',         it_field:'remark',         it_datas:[] },        " +
                    "{         it_no: 24,         it_type: '7',         it_index: 24,         it_title: '補充說明',         it_field:'supplement',         it_datas:[] }," +
                    "{         it_no: 25,         it_type: '5',         it_index: 25,         it_title: '巡查結束時間',         it_field:'endArrivalTime',         it_datas:[] }");
        } else {
            dataJson.append("{         it_no: 16,         it_type: '2',         it_index: 16,         it_title: '機構狀況',         it_field:'situation',         it_datas: [                {                    it_number: 1,                    it_title: 正常辦公 ,                    show_index: 1,                    isOption: false                },               {                    it_number: 2,                    it_title: 已關門 ,                    show_index: 2,                    isOption: false                }            ] },        " +
                    "{         it_no: 17,         it_type: '7',         it_index: 17,         it_title: '現場授課導師姓名',         it_field:'teacherName' },        " +
                    "{         it_no: 18,         it_type: '7',         it_index: 18,         it_title: '機構人員姓名',         it_field:'organizationStaffName' },        " +
                    "{         it_no: 19,         it_type: '7',         it_index: 19,         it_title: '報名及簽到設備數量',         it_field:'equipmentQty' },        " +
                    "{         it_no: 20,         it_type: '6',         it_index: 20,         it_title: '現場學員人數',         it_field:'studentNum',         it_datas:[] },        " +
                    "{         it_no: 21,         it_type: '4',         it_index: 21,         it_title: '已簽到的人數',         it_field:'teacherNumAttend',         it_datas:[] },        " +
                    "{         it_no: 22,         it_type: '10',         it_index: 22,         it_title: '檢視實況記錄',         it_field:'liveRecordList',         it_datas:[] },        " +
                    "{         it_no: 23,         it_type: '7',         it_index: 23,         it_title: '實況說明',         it_field:'remark',         it_datas:[] },        " +
                    "{         it_no: 24,         it_type: '7',         it_index: 24,         it_title: '補充說明',         it_field:'supplement',         it_datas:[] }," +
                    "{         it_no: 25,         it_type: '5',         it_index: 25,         it_title: '巡查結束時間',         it_field:'endArrivalTime',         it_datas:[] }");
        }
        // Closes the datas array and the outer object opened above.
        dataJson.append("]}");
        Gson gson = new Gson();
        formData = gson.fromJson(dataJson.toString(), InspectTaskBean.class);
        // The risk text prompt is only made visible when the task has non-blank risk text.
        if (StringHelper.isNotBlank(taskBase.getRiskText())) {
            promptTv.setVisibility(View.VISIBLE);
            promptTv.setText(taskBase.getRiskText());
        }
        // Runs after every reload, so each initData call replaces the whole form with widgets
        // built from the current task.
        drView();
    }

    private void drView() {
        // Both removal calls empty the container before the rebuild, so repeated initData calls
        // never stack duplicate widgets.
        linearLayoutView.removeAllViews();//删除掉重建
        linearLayoutView.removeAllViewsInLayout();
        List<InspectTaskBean.InspectTaskDataBean> itdList = new ArrayList<>();
        // Walks the InspectionTask fields obtained through reflection and keeps only those whose
        // name matches an it_field in the form description. A form entry whose field name is not
        // among them produces no widget.
        Field[] fields = ClassFileNameUtil.getInspectionTaskFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            InspectTaskBean.InspectTaskDataBean shownItem = new InspectTaskBean.InspectTaskDataBean();
            for (int j = 0; j < formData.getDatas().size(); j++) {
                InspectTaskBean.InspectTaskDataBean formItem = formData.getDatas().get(j);
                if (formItem.getIt_field().equals(fieldName)) {
                    shownItem.setIt_no(formItem.getIt_no());
                    shownItem.setIt_title(formItem.getIt_title());
                    // The displayed text is the task's current value for that field, read by name,
                    // so the form always shows database values, not the text in the JSON.
                    shownItem.setIt_text(ClassFileNameUtil.getFieldValueByFieldName(fieldName, taskBase));
                    shownItem.setIt_type(formItem.getIt_type());
                    shownItem.setIt_index(formItem.getIt_index());
                    shownItem.setIt_field(formItem.getIt_field());
                    List<InspectTaskBean.InspectTaskDataBean.OptionBean> optionBeans = new ArrayList<>();
                    // Only the situation item carries options. Every other item gets an empty
                    // option list.
                    if ("situation".equals(formItem.getIt_field())) {
                        List<InspectTaskBean.InspectTaskDataBean.OptionBean> opList = formItem.getIt_datas();
                        for (int i = 0; i < opList.size(); i++) {
                            InspectTaskBean.InspectTaskDataBean.OptionBean optionBeanA = opList.get(i);
                            InspectTaskBean.InspectTaskDataBean.OptionBean optionBean = new InspectTaskBean.InspectTaskDataBean.OptionBean();
                            if ("situation".equals(fieldName)) {
                                if (InspectionTask.SITUATION_USUAL_OFFICE == optionBeanA.getIt_number()) {
                                    // A blank situation is replaced by USUAL_OFFICE and saved
                                    // right away, so the first build of a new task already
                                    // persists normal office as its situation.
                                    if (StringHelper.isBlank(taskBase.getSituation())) {
                                        optionBean.setOption(true);
                                        taskBase.setSituation(OrganizationSituation.USUAL_OFFICE.getValue());
                                        InspectionTaskService.saveOrUpdate(taskBase);
                                    } else {
                                        optionBean.setOption(OrganizationSituation.USUAL_OFFICE.getValue().equals(taskBase.getSituation()));
                                    }

                                }
                                if (InspectionTask.situation_CLOSED == optionBeanA.getIt_number()) {
                                    optionBean.setOption(OrganizationSituation.CLOSED.getValue().equals(taskBase.getSituation()));
                                }
                            } else {
                                if (InspectionTask.SITUATION_USUAL_OFFICE == optionBeanA.getIt_number()) {
                                    optionBean.setOption("YES".equals(ClassFileNameUtil.getFieldValueByFieldName(fieldName, taskBase)));
                                }
                                if (InspectionTask.situation_CLOSED == optionBeanA.getIt_number()) {
                                    optionBean.setOption("NO".equals(ClassFileNameUtil.getFieldValueByFieldName(fieldName, taskBase)));
                                }
                            }
                            optionBean.setIt_index(optionBeanA.getIt_index());
                            optionBean.setIt_number(optionBeanA.getIt_number());
                            optionBean.setIt_title(optionBeanA.getIt_title());
                            optionBeans.add(optionBean);
                        }
                    }
                    shownItem.setIt_datas(optionBeans);
                    itdList.add(shownItem);
                }
            }
        }
        // Sorts by it_index, since the reflection order of fields need not match the intended
        // order of the form. The indices are small, so subtraction cannot overflow.
        Collections.sort(itdList, new Comparator<InspectTaskBean.InspectTaskDataBean>() {
            @Override
            public int compare(InspectTaskBean.InspectTaskDataBean o1, InspectTaskBean.InspectTaskDataBean o2) {
                return o1.getIt_index() - o2.getIt_index();
            }
        });
        final InspectTaskBean bean = new InspectTaskBean();
        bean.setDatas(itdList);
        for (final InspectTaskBean.InspectTaskDataBean data : bean.getDatas()) {
            // it_type selects the widget: "2" situation radios, "10" live records, "6" student
            // counts, "4" attendance counts, and "7" single edit fields. An item whose type has no
            // case adds nothing.
            switch (data.getIt_type()) {//根据it_type构建不同的view
                case "2"://单选按钮
                    ViewUtil.initTitle(linearLayoutView, TaskStepTwoActivity.this, data);
                    RadioGroup radioGroup = new RadioGroup(TaskStepTwoActivity.this);
                    radioGroup.setOrientation(RadioGroup.HORIZONTAL);
                    for (final InspectTaskBean.InspectTaskDataBean.OptionBean optionBean : data.getIt_datas()) {
                        RadioButton radioButton = new RadioButton(TaskStepTwoActivity.this);
                        radioButton.setText(optionBean.getIt_title());
                        boolean isChecked = optionBean.isOption();
                        boolean isOffSituation = OrganizationSituation.USUAL_OFFICE.getValue().equals(taskBase.getSituation());//正常办公
                        // When locked, only the option matching the stored situation stays
                        // enabled. Example: the situation is CLOSED and taskStatus is true, so the
                        // normal-office button is disabled and the closed button stays usable.
                        if (taskStatus || isOrganizationSituation) {
                            if (InspectionTask.SITUATION_USUAL_OFFICE == optionBean.getIt_number() && !isOffSituation) {//正常办公选项，非正常办公时置灰
                                radioButton.setEnabled(false);
                            }
                            if (InspectionTask.situation_CLOSED == optionBean.getIt_number() && isOffSituation) {//已关门选项，正常办公时置灰
                                radioButton.setEnabled(false);
                            }
                        }
                        radioButton.setTextColor(getResources().getColor(R.color.black));
                        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
                        radioButton.setChecked(isChecked);
                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Clears every option through the buttons stored on the
                                // OptionBeans and then rechecks the tapped one, so only one option
                                // ends up checked in this group.
                                if (isChecked) {
                                    for (InspectTaskBean.InspectTaskDataBean.OptionBean optionBeanA : data.getIt_datas()) {
                                        usualOfficeChosen = optionBean.getIt_number() != InspectionTask.situation_CLOSED;//构造布尔值用来确定单选的现况
                                        optionBeanA.getCheckBox().setChecked(false);
                                    }
                                    buttonView.setChecked(true);
                                }
                                // When the situation option changes, the new value is saved and
                                // initData rebuilds the view. ignoreNextSituationChange swallows
                                // the second callback caused by that toggle, so a single tap saves
                                // once.
                                if (!"situation".equals(data.getIt_field()) || ignoreNextSituationChange) {
                                    ignoreNextSituationChange = false;
                                } else {
                                    // The new situation is saved and initData rebuilds the whole
                                    // form, which shows or hides every section that depends on
                                    // offSituation.
                                    taskBase.setSituation(usualOfficeChosen ? OrganizationSituation.USUAL_OFFICE.getValue() : OrganizationSituation.CLOSED.getValue());
                                    InspectionTaskService.saveOrUpdate(taskBase);
                                    initData();//初始化问题数据
                                    ignoreNextSituationChange = true;
                                }
                            }
                        });
                        // Stores the button on its OptionBean so the listener of any sibling
                        // option can uncheck it.
                        optionBean.setCheckBox(radioButton);
                        radioGroup.addView(radioButton);
                        // RadioGroup children receive RadioGroup layout params, a subclass of
                        // LinearLayout's, so the cast holds once the button has been added.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
                        params.setMargins(80, 0, 80, 0);
                    }
                    int count = ViewUtil.getChildCount(linearLayoutView);
                    linearLayoutView.addView(radioGroup, count);
                    break;
                case "10":
                    // In the closed state the live-record section is skipped entirely, title
                    // included.
                    if (!offSituation) {
                        break;
                    }
                    ViewUtil.initTitle(linearLayoutView, TaskStepTwoActivity.this, data);
                    // V2 tasks get the step-based record layout of addSinViews2. Every other
                    // version uses the shared ViewUtil builder.
                    if (InspectionVersion.V2.equals(taskBase.getVersion())) {
                        addSinViews2();
                    } else {
                        addSinViews();
                    }
                    break;
                case "6":
                    // The title is added only in normal office, but the rows are always built,
                    // just hidden, so the count fields exist for saving and for the recalculation
                    // in dispatchTouchEvent.
                    if (offSituation) {
                        ViewUtil.initTitle(linearLayoutView, TaskStepTwoActivity.this, data);
                    }
                    addTwoEdtView();
                    break;
                case "4"://巡查员输入框
                    if (offSituation) {
                        ViewUtil.initTitle(linearLayoutView, TaskStepTwoActivity.this, data);
                    }
                    addThreeEdtView();
                    break;
                case "7":
                    addEditView(data);
                    break;
            }
        }
        // The photo title, grid and buttons come after all form items, so the photo grid always
        // ends the form.
        LinearLayout recyclerView = recyclerViews();
        LinearLayout btn = buttons();
        initTitle(getResources().getString(R.string.task_photo) + " （點擊圖片預覽可備註）");//拍照备注
        linearLayoutView.addView(recyclerView);
        linearLayoutView.addView(btn);
        // The spacer is sized only in normal office. In the closed state it keeps whatever height
        // it had before.
        if (offSituation) {
            setBlankHeight();
        }
        // Margins are set after addView, because the LinearLayout params only exist once the view
        // is inside the container.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
        params.setMargins(0, 30, 0, 30);
        params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        params.setMargins(80, 12, 80, 12);
        // Rebuilding ends any progress dialog, including the one shown by the step-2 submit
        // button, whose success triggers initData and so this method.
        dismissProgressDialog();
    }

    /**
     * The spacer shrinks as the photo grid grows. Example with heightPixel 1920: 0 to 3 files give
     * 576 px, 4 to 7 give 384, 8 to 11 give 192, and 12 or more give 0.
     */
    private void setBlankHeight() {
        ViewGroup.LayoutParams params = attachBlank.getLayoutParams();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The "#" pattern formats the product with no decimals, which StringHelper then parses as
        // an int.
        DecimalFormat df = new DecimalFormat("#");
        int height = 0;
        if (files.size() <= 3) {
            height = StringHelper.parseInt(df.format(heightPixel * 0.3));
        } else if (files.size() <= 7) {
            height = StringHelper.parseInt(df.format(heightPixel * 0.2));
        } else if (files.size() <= 11) {
            height = StringHelper.parseInt(df.format(heightPixel * 0.1));
        }
        params.height = height;
        attachBlank.setLayoutParams(params);
    }

    //返回和下一步
    private LinearLayout buttons() {
        // Previous saves without validation and closes the screen. Next opens PreviewActivity only
        // when a validated save succeeds.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        Button previousBtn = new Button(this);
        previousBtn.setGravity(Gravity.CENTER);
        previousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveStepTwoData(true);
                AppManager.getAppManager().finishActivity();
            }
        });
        previousBtn.setText(getResources().getString(R.string.general_previous));
        previousBtn.setPadding(30, 7, 30, 7);
        previousBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        previousBtn.setTextColor(getResources().getColor(R.color.white));
        previousBtn.setBackgroundColor(getResources().getColor(R.color.colorTheme));

        Button nextBtn = new Button(this);
        nextBtn.setGravity(Gravity.CENTER);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false result means a check failed and a toast or dialog was already shown, so
                // the user stays on this screen.
                if (!saveStepTwoData(false)) return;
                Intent intent = new Intent();
                intent.setClass(TaskStepTwoActivity.this, PreviewActivity.class);
                intent.putExtra("inspectionTaskId", taskId);
                startActivity(intent);
            }
        });
        nextBtn.setText(getResources().getString(R.string.general_next));
        nextBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        nextBtn.setTextColor(getResources().getColor(R.color.white));
        nextBtn.setPadding(30, 7, 30, 7);
        nextBtn.setBackgroundColor(getResources().getColor(R.color.colorTheme));

        linearLayout.addView(previousBtn);
        linearLayout.addView(nextBtn);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) previousBtn.getLayoutParams();
        params1.setMargins(10, 6, 20, 6);
        previousBtn.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) nextBtn.getLayoutParams();
        params2.setMargins(20, 6, 10, 6);
        nextBtn.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        return linearLayout;
    }


    //通用拍照
    private LinearLayout recyclerViews() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setId(R.id.image_rv);
        // Four columns. The adapter receives a fresh copy of the photo records, and refreshView
        // later hands it the files list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        List<InspectionTaskFile> rootData = getData();
        adapter = new AddImageAdapter(this, true, rootData);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AddImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position files.size() is the trailing "add" slot and starts the camera flow. Any
                // other position opens the viewer for that photo and sets the flags so the return
                // skips the reload.
                if (files.size() == position) {
                    album();
                } else {
                    String no = files.get(position).getNo();
                    isOpenCamera = true;
                    isOpenPhotoView = true;
                    Intent intent = new Intent(TaskStepTwoActivity.this, PhotoViewActivity.class);
                    intent.putExtra("no", no);
                    intent.putExtra("activityName", "TaskStepTwoActivity");
                    startActivity(intent);
                }

            }

            @Override
            public void onItemDeleteClick(int position) {
                InspectionTaskFile inspectionTaskFile = files.get(position);
                // The local image is removed before the record, so a photo whose record deletion
                // fails no longer has its file.
                String path = inspectionTaskFile.getLocalFilePath();
                if (StringHelper.isNotBlank(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // Cleared so the success after a deletion does not open the photo viewer in
                // onSuccessFromRequest.
                isOpenPhotoView = false;
                InspectionTaskFileService.deleteFile(inspectionTaskFile.getNo(), handler);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        linearLayout.addView(recyclerView);
        return linearLayout;
    }

    /**
     * 代码Title
     */
    private void initTitle(String title) {
        // Section title in the same style as the built-in titles. It is added at the end of the
        // container, so call order decides its position.
        TextView txt = new TextView(TaskStepTwoActivity.this);
        txt.setTextColor(getResources().getColor(R.color.black));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedTitleFontSize);
        txt.setPadding(7, 7, 7, 7);
        txt.setText(title);
        linearLayoutView.addView(txt);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txt.getLayoutParams();
        params.setMargins(40, 12, 40, 6);
        txt.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
    }

    //顶部文本输入框
    private void topUpdateAttachBlank(final EditText editText) {
        // Fields start non-focusable, because dispatchTouchEvent removes focusability, so a tap is
        // what makes a field editable. The scroll is posted so it runs after the keyboard request
        // and layout pass, and it brings the top of the form into view.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attachBlank.setVisibility(View.INVISIBLE);
                editText.setFocusableInTouchMode(true);
                editText.setFocusable(true);
                KeyboardUtil.openKeyBoard(editText, TaskStepTwoActivity.this);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus returns the field to its non-focusable state and collapses the
                // spacer to GONE.
                if (!hasFocus) {
                    editText.setFocusable(false);
                    attachBlank.setVisibility(View.GONE);
                }
            }
        });
    }

    //更新文本输入框
    private void updateAttachBlank(final EditText editText) {
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setFocusableInTouchMode(true);
                editText.setFocusable(true);
                KeyboardUtil.openKeyBoard(editText, TaskStepTwoActivity.this);
                // Scrolls to the top and then to at least 260 px. Example: a reading of 120
                // becomes 260, while a reading of 500 is kept.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        int scrollY = scrollView.getScrollY();//当前滚动位置
                        if (scrollY < 200) {
                            scrollY = 260;
                        }
                        scrollView.smoothScrollTo(0, scrollY);
                    }
                });
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field loses focus, the view returns to the top of the form.
                if (!hasFocus) {
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });
    }

    //更新最后文本输入框
    private void bottomUpdateAttachBlank(final EditText editText, final Boolean isAttachBlank) {
        // Variant for fields near the bottom. It scrolls to the end so the field stays above the
        // keyboard, and it hides the spacer only when isAttachBlank is true.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAttachBlank) {
                    attachBlank.setVisibility(View.INVISIBLE);
                }
                editText.setFocusableInTouchMode(true);
                editText.setFocusable(true);
                KeyboardUtil.openKeyBoard(editText, TaskStepTwoActivity.this);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the spacer is collapsed in every case, even for callers that
                // passed false, and the view scrolls back to the bottom.
                if (!hasFocus) {
                    editText.setFocusable(false);
                    attachBlank.setVisibility(View.GONE);
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });
    }

    /**
     * 单文本载入
     */
    private void addSinViews() {
        // V1 rendering is delegated to ViewUtil with the lock flag, so the records become
        // read-only when taskStatus is true.
        ViewUtil.addSinViews(linearLayoutView, TaskStepTwoActivity.this, liveRecordList, taskStatus);
    }

    /**
     * 版本2构建View
     */
    private void addSinViews2() {
        for (LiveRecord record : liveRecordList) {
            LinearLayout linearLayout;
            // PENDING tasks show only step-1 records, and INSPECTED tasks show step-2 and step-3
            // records. For any other status the loop adds nothing.
            switch (status) {
                case PENDING:
                    if (LiveRecord.STEP_1.equals(record.getStep())) {
                        ViewUtil.initRecordTitle(linearLayoutView, myContext, record.getName());
                        boolean hasClick = true;
                        linearLayout = ViewUtil.getRadioButtons(myContext, hasClick, record, taskStatus, taskBase.getType(),taskBase.getSubmitStep2());
                        int count = ViewUtil.getChildCount(linearLayoutView);
                        linearLayoutView.addView(linearLayout, count);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                        params.setMargins(65, 0, 65, 0);
                    }
                    break;
                case INSPECTED:
                    if (LiveRecord.STEP_3.equals(record.getStep())) {
                        boolean addStep3 = true;
                        // The heading for item 18 precedes the first step-3 record only, because
                        // hasRecord18Title stays set until the next initData.
                        if (!hasRecord18Title) {
                            ViewUtil.initRecordTitle(linearLayoutView, myContext, "18. 其他異常情況");
                            hasRecord18Title = true;
                        }
                        //其他异常情况的意见输入
                        if (LiveRecord.getTYPE_122Or221(taskType).equals(record.getLrId())) {
                            // The step-3 record with the 122/221 id gets a checkbox with a
                            // free-text box and a submit button. The method then returns, so
                            // records after it in the list are not rendered.
                            linearLayout = addAnswerOtherEdit(record);
                            int count = ViewUtil.getChildCount(linearLayoutView);
                            linearLayoutView.addView(linearLayout, count);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                            params.setMargins(65, 0, 65, 0);
                            LinearLayout upBtnLayout = new LinearLayout(this);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                            LinearLayout.LayoutParams params1;
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                            Button upBtn = new Button(this);
                            upBtn.setGravity(Gravity.CENTER);
                            upBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Shows progress and submits step 2 for the task. Its success
                                    // is matched by the request id in onSuccessFromRequest, which
                                    // reloads the form.
                                    TaskStepTwoActivity.this.showProgressDialog();
                                    WebServiceClient.updateStep2OfInspectionTaskPost(taskId, handler);//提交请求
                                }
                            });
                            upBtn.setText("提交16-18");
                            upBtn.setPadding(30, 7, 30, 7);
                            upBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
                            upBtn.setTextColor(getResources().getColor(R.color.white));
                            upBtn.setBackgroundColor(getResources().getColor(R.color.colorTheme));
                            upBtnLayout.setGravity(Gravity.CENTER);
                            // Once step 2 has been submitted, the submit button is hidden. A null
                            // flag counts as not submitted, so the button shows.
                            boolean canVisible = taskBase.getSubmitStep2() != null&&taskBase.getSubmitStep2();
                            upBtnLayout.setVisibility(canVisible ?View.GONE:View.VISIBLE);
                            upBtnLayout.addView(upBtn);
                            params1 = (LinearLayout.LayoutParams) upBtn.getLayoutParams();
                            params1.setMargins(10, 15, 20, 6);
                            upBtn.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            int count1 = ViewUtil.getChildCount(linearLayoutView);
                            linearLayoutView.addView(upBtnLayout, count1);
                            params1 = (LinearLayout.LayoutParams) upBtnLayout.getLayoutParams();
                            params1.setMargins(65, 15, 65, 0);
                            return;

                        } else {
                            linearLayout = ViewUtil.getCheckBoxs(this, addStep3, record, false,taskBase.getSubmitStep2());
                        }
                    } else if (LiveRecord.STEP_2.equals(record.getStep())) {
                        // The 116/216 record gets a red notice above it, plus a second notice once
                        // step 2 has been submitted.
                        if (LiveRecord.getTYPE_116Or216(taskType).equals(record.getLrId())) {
                            ViewUtil.initTitleRed(linearLayoutView, TaskStepTwoActivity.this, "只供巡查人員填寫，不對外公開");
                            if(taskBase.getSubmitStep2()!=null&&taskBase.getSubmitStep2()){
                                ViewUtil.initTitleRed2(linearLayoutView, TaskStepTwoActivity.this, "16－18題已提交，不可修改");
                            }
                        }
                        ViewUtil.initRecordTitle(linearLayoutView, myContext, record.getName());
                        boolean hasClick = true;
                        linearLayout = ViewUtil.getRadioButtons(myContext, hasClick, record, false, taskBase.getType(),taskBase.getSubmitStep2());

                    } else {
                        ViewUtil.initRecordTitle(linearLayoutView, myContext, record.getName());
                        boolean hasClick = true;
                        linearLayout = ViewUtil.getRadioButtons(myContext, false, record, hasClick, taskBase.getType(),taskBase.getSubmitStep2());
                    }
                    int count = ViewUtil.getChildCount(linearLayoutView);
                    linearLayoutView.addView(linearLayout, count);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                    params.setMargins(65, 0, 65, 0);
                    break;
            }

        }
    }

    //其他异常情况的编辑框
    private LinearLayout addAnswerOtherEdit(final LiveRecord record) {
        // Builds a row with a checkbox and a text box for the "other" answer. Both write straight
        // to the database as they change, so Next validates against stored state.
        LinearLayout linearLayout = new LinearLayout(myContext);
        int id = ViewUtil.createButId(record, LiveRecord.ANSWER_NUM_1);
        answerOtherEtv = new EditText(mContext);
        answerOtherEtv.setTextColor(myContext.getResources().getColor(R.color.black));
        answerOtherEtv.setFocusableInTouchMode(false);
        // A blank stored answer is shown as an empty string, never as "null".
        String answer = StringHelper.isBlank(record.getAnswerOther()) ? "" : record.getAnswerOther();
        answerOtherEtv.setText(answer);
        answerOtherEtv.setBackgroundResource(R.drawable.edt_bg);
        answerOtherEtv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);

        // After step 2 is submitted, the text box is disabled and shown with the disabled
        // background.
        if(taskBase.getSubmitStep2()!=null&&taskBase.getSubmitStep2()){
            answerOtherEtv.setEnabled(false);
            answerOtherEtv.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));
        }
        answerOtherEtv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Saves on every keystroke, so saveStepTwoData and forLiveRecord see the latest
                // text without reading this box.
                String text = editable.toString();
                LiveRecordService.saveOrUpdateAnswerOther(record.getId(), text);
            }
        });
        CheckBox checkBox = new CheckBox(myContext);
        checkBox.setId(id);
        // Drops the first three characters of the record name. Example: "abcdef" shows as "def". A
        // name shorter than three characters would throw.
        checkBox.setText(record.getName().substring(3));
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        checkBox.setTextColor(myContext.getResources().getColor(R.color.black));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked stores ANSWER_NUM_1 and unchecked stores ANSWER_NUM_2, and
                // saveStepTwoData requires text only for ANSWER_NUM_1.
                if (isChecked) {
                    LiveRecordService.saveOrUpdateAnswerNum(record.getId(), LiveRecord.ANSWER_NUM_1);
                } else {
                    LiveRecordService.saveOrUpdateAnswerNum(record.getId(), LiveRecord.ANSWER_NUM_2);
                }
            }
        });
        // The listener is attached before this point, so restoring the checked state also writes
        // ANSWER_NUM_1 back to the database.
        if (record.getAnswerNum() != null && LiveRecord.ANSWER_NUM_1.equals(record.getAnswerNum())) {
            checkBox.setChecked(true);
        }
        if(taskBase.getSubmitStep2()!=null&&taskBase.getSubmitStep2()){
            checkBox.setClickable(false);
            checkBox.setEnabled(false);
        }
        linearLayout.addView(checkBox);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
        params.setMargins(20, 0, 20, 0);
        linearLayout.addView(answerOtherEtv);
        answerOtherEtv.setPadding(20, 15, 20, 15);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) answerOtherEtv.getLayoutParams();
        params2.setMargins(0, 0, 25, 0);
        answerOtherEtv.setGravity(Gravity.CENTER_VERTICAL);
        answerOtherEtv.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        answerOtherEtv.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The spacer stays visible while this box is edited, because false is passed.
        bottomUpdateAttachBlank(answerOtherEtv, false);
        return linearLayout;
    }


    /**
     * 建立输入框
     */
    private void addEditView(final InspectTaskBean.InspectTaskDataBean data) {
        boolean isSup = "supplement".equals(data.getIt_field());
        boolean isRe = "remark".equals(data.getIt_field());
        //只读状态，以文本显示
        if ((!InspectionTaskStatus.FINISHED.equals(status) && !isSup && !offSituation) || (taskStatus && !isSup)) {
            if (offSituation) {
                if (!"equipmentQty".equals(data.getIt_field())) {
                    if (InspectionVersion.V2.equals(taskBase.getVersion())) {
                        ViewUtil.initTitle(linearLayoutView, TaskStepTwoActivity.this, data);
                    }
                }
            }
            String inputText = data.getIt_text();
            // For INSPECTED V2 tasks the remark text is combined with live-record content by
            // LiveRecordService before display.
            if (InspectionTaskStatus.INSPECTED.equals(status) && isRe) {
                if (InspectionVersion.V2.equals(taskBase.getVersion())) {
                    inputText = LiveRecordService.getCombinationRemark(taskBase.getInspectionTaskId(), taskBase.getType(), data.getIt_text());
                }
            }
            if (!"equipmentQty".equals(data.getIt_field())) {
                if (InspectionVersion.V2.equals(taskBase.getVersion())) {
                    ViewUtil.addTextView(linearLayoutView, TaskStepTwoActivity.this, offSituation, inputText);
                }
            }
            return;
        }
        // Editable branch title: shown in normal office and for supplement and remark, except
        // supplement while PENDING, whose box is hidden below.
        if ((offSituation || isSup || isRe)&&!(isSup&&InspectionTaskStatus.PENDING.equals(status))) {
            if (!"equipmentQty".equals(data.getIt_field())) {
                if (InspectionVersion.V2.equals(taskBase.getVersion())) {
                    ViewUtil.initTitle(linearLayoutView, TaskStepTwoActivity.this, data);
                }
            }
        }
        //指派导师
        if ("teacherName".equals(data.getIt_field())) {
            teacherNameEdit = new EditText(this);
            teacherNameEdit = ViewUtil.addTeacherNameEditView(this, status, data);
            if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
                existTeacher = sceneNotInvigilator.equals(taskBase.getTeacherName());
            } else {
                existTeacher = sceneNotTeacher.equals(taskBase.getTeacherName());
            }
            // The container's child count is read before the row is built, so the row is inserted
            // at the current end of the form.
            int childCount = linearLayoutView.getChildCount();
            LinearLayout linearLayout = new LinearLayout(TaskStepTwoActivity.this);
            int childCount2 = linearLayout.getChildCount();
            // In the closed state the row still exists, only hidden, so its field keeps feeding
            // saveStepTwoData.
            linearLayout.setVisibility(offSituation ? View.VISIBLE : View.GONE);
            linearLayout.addView(teacherNameEdit, childCount2);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            teacherNameEdit.setLayoutParams(params1);
            teacherNameEdit.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            teacherNameEdit.setGravity(Gravity.CENTER_VERTICAL);
            teacherNameEdit.setPadding(20, 15, 20, 15);
            //指派导师按钮
            final RadioGroup radioGroup = new RadioGroup(this);
            radioButtonTeacher = new RadioButton(this);
            if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
                radioButtonTeacher.setText(sceneNotInvigilator);
            } else {
                radioButtonTeacher.setText(sceneNotTeacher);
            }
            radioButtonTeacher.setChecked(existTeacher);
            radioButtonTeacher.setTextColor(getResources().getColor(R.color.black));
            radioButtonTeacher.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            radioButtonTeacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (existTeacher) {
                        radioGroup.clearCheck();//取消指派导师
                        // The click already runs on the UI thread, where runOnUiThread runs at
                        // once. The checked state is forced after clearCheck, because a RadioGroup
                        // button alone cannot be unchecked by tapping.
                        TaskStepTwoActivity.this.runOnUiThread(new Runnable() {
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
                        existTeacher = true;//输入框禁用，仅显示指派导师
                        radioGroup.clearCheck();
                        TaskStepTwoActivity.this.runOnUiThread(new Runnable() {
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
            // A stored placeholder name starts the field disabled, matching the radio's initial
            // checked state.
            if (existTeacher) {
                teacherNameEdit.setEnabled(false);
                teacherNameEdit.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));
            }
            radioGroup.check(radioButtonTeacher.getId());
            radioGroup.addView(radioButtonTeacher);
            int childCount1 = linearLayout.getChildCount();
            linearLayout.addView(radioGroup, childCount1);
            radioGroup.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            radioGroup.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            radioGroup.setGravity(Gravity.CENTER_VERTICAL);
            radioGroup.setPadding(20, 15, 20, 15);
            linearLayout.setPadding(90, 0, 90, 0);
            linearLayoutView.addView(linearLayout, childCount);
            topUpdateAttachBlank(teacherNameEdit);
        }
        //指派机构员
        if ("organizationStaffName".equals(data.getIt_field())) {
            // Staff row, built the same way as the teacher row but always with the staff
            // placeholder and no task-type distinction.
            organizationStaffNameEdit = new EditText(this);
            organizationStaffNameEdit = ViewUtil.addOrganizationStaffNameEditView(this, status, data);
            existStaff = sceneNotStaff.equals(taskBase.getOrganizationStaffName());
            int childCount = linearLayoutView.getChildCount();
            LinearLayout linearLayout = new LinearLayout(TaskStepTwoActivity.this);
            int childCount2 = linearLayout.getChildCount();
            linearLayout.setVisibility(offSituation ? View.VISIBLE : View.GONE);
            linearLayout.addView(organizationStaffNameEdit, childCount2);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            organizationStaffNameEdit.setLayoutParams(params1);
            organizationStaffNameEdit.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            organizationStaffNameEdit.setGravity(Gravity.CENTER_VERTICAL);
            organizationStaffNameEdit.setPadding(20, 15, 20, 15);
            //指派机构员按钮
            final RadioGroup radioGroup = new RadioGroup(this);
            radioButtonStaff = new RadioButton(this);
            radioButtonStaff.setText(sceneNotStaff);
            radioButtonStaff.setChecked(existStaff);
            radioButtonStaff.setTextColor(getResources().getColor(R.color.black));
            radioButtonStaff.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            radioButtonStaff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (existStaff) {
                        radioGroup.clearCheck();//取消指派工作人员
                        TaskStepTwoActivity.this.runOnUiThread(new Runnable() {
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
                        TaskStepTwoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                radioButtonStaff.setChecked(true);
                            }
                        });
                        existStaff = true;//输入框禁用，仅显示指派工作人员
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
            int childCount1 = linearLayout.getChildCount();
            linearLayout.addView(radioGroup, childCount1);
            radioGroup.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            radioGroup.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            radioGroup.setGravity(Gravity.CENTER_VERTICAL);
            radioGroup.setPadding(20, 15, 20, 15);
            linearLayout.setPadding(90, 0, 90, 0);
            linearLayoutView.addView(linearLayout, childCount);
            topUpdateAttachBlank(organizationStaffNameEdit);
        }
        //报名
        if ("equipmentQty".equals(data.getIt_field()) && !InspectionVersion.V2.equals(taskBase.getVersion())) {
            ViewUtil.addEquipmentQtyEditView(linearLayoutView, TaskStepTwoActivity.this, status, data, offSituation);
            int childCount = linearLayoutView.getChildCount();
            equipmentQtyEdit = (EditText) linearLayoutView.getChildAt(childCount - 1);
            topUpdateAttachBlank(equipmentQtyEdit);
        }
        //补充栏
        if ("supplement".equals(data.getIt_field())) {
            // The supplement box is taken as the last child after ViewUtil appends it. While
            // PENDING it is hidden but kept, so saving still reads it.
            ViewUtil.addSupplementEditView(linearLayoutView, TaskStepTwoActivity.this, taskId, taskBase.getType(), status, data, taskBase.getVersion());
            int childCount = linearLayoutView.getChildCount();
            View noteSu = linearLayoutView.getChildAt(childCount - 1);
            supplement = (EditText) noteSu;
            bottomUpdateAttachBlank(supplement, true);
            if(InspectionTaskStatus.PENDING.equals(status)){
                noteSu.setVisibility(View.GONE);
            }
        }
        //实况说明
        if ("remark".equals(data.getIt_field())) {
            // The remark box is hidden for INSPECTED tasks, where the combined read-only remark is
            // shown instead.
            ViewUtil.addRemarkEditView(linearLayoutView, TaskStepTwoActivity.this, taskId, taskBase.getType(), status, data, taskBase.getVersion());
            int childCount = linearLayoutView.getChildCount();
            View view = linearLayoutView.getChildAt(childCount - 1);
            remark = (EditText) view;
            bottomUpdateAttachBlank(remark, true);
            if (InspectionTaskStatus.INSPECTED.equals(status)) {
                view.setVisibility(View.GONE);
            }
        }
    }


    //学员人数
    private void addTwoEdtView() {
        LinearLayout linearLayout = new LinearLayout(TaskStepTwoActivity.this);
        TextView tvTotalSet = new TextView(TaskStepTwoActivity.this);
        tvTotalSet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        tvTotalSet.setTextColor(getResources().getColor(R.color.black));
        tvTotalSet.setText("總數：");
        linearLayout.addView(tvTotalSet);
        boolean isSubmit=false;
        // The total box starts with male plus female from the task, not with the stored
        // studentNum. Example: male 12 and female null shows 12. It stays disabled, and
        // dispatchTouchEvent recalculates it.
        studentNumEtv = ViewUtil.addEditView(TaskStepTwoActivity.this, taskBase.getStudentNum(), taskStatus,isOrganizationSituation,isSubmit);
        Integer maleCount = 0;
        if (taskBase.getMaleNum() != null) {
            maleCount = taskBase.getMaleNum();
        }
        Integer studentTotal;
        if (taskBase.getFemaleNum() != null) {
            studentTotal = maleCount + taskBase.getFemaleNum();
        } else {
            studentTotal = maleCount;
        }
        String tot = "" + studentTotal;
        studentNumEtv.setText(tot);
        studentNumEtv.setEnabled(false);
        studentNumEtv.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));
        linearLayout.addView(studentNumEtv);
        updateAttachBlank(studentNumEtv);
        TextView personLabel = new TextView(TaskStepTwoActivity.this);
        linearLayout.addView(personLabel);
        personLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        personLabel.setText("人");
        personLabel.setTextColor(getResources().getColor(R.color.black));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) personLabel.getLayoutParams();
        params.setMargins(20, 0, 20, 0);
        maleNumEtv = ViewUtil.addEditView(TaskStepTwoActivity.this, taskBase.getMaleNum(), taskStatus,isOrganizationSituation,isSubmit);
        linearLayout.addView(maleNumEtv);
        updateAttachBlank(maleNumEtv);
        LinearLayout.LayoutParams maleParams = (LinearLayout.LayoutParams) maleNumEtv.getLayoutParams();
        maleParams.setMargins(20, 0, 20, 0);
        TextView maleLabel = new TextView(TaskStepTwoActivity.this);
        maleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        maleLabel.setTextColor(getResources().getColor(R.color.black));
        maleLabel.setText(Gender.M.getValue());
        linearLayout.addView(maleLabel);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) maleLabel.getLayoutParams();
        params1.setMargins(0, 0, 20, 0);
        femaleNumEtv = ViewUtil.addEditView(TaskStepTwoActivity.this, taskBase.getFemaleNum(), taskStatus,isOrganizationSituation,isSubmit);
        linearLayout.addView(femaleNumEtv);
        updateAttachBlank(femaleNumEtv);
        LinearLayout.LayoutParams femaleParams = (LinearLayout.LayoutParams) femaleNumEtv.getLayoutParams();
        femaleParams.setMargins(60, 0, 20, 0);
        TextView femaleLabel = new TextView(TaskStepTwoActivity.this);
        femaleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        femaleLabel.setTextColor(getResources().getColor(R.color.black));
        femaleLabel.setText(Gender.F.getValue());
        linearLayout.addView(femaleLabel);
        // Both rows are always added and hidden in the closed state, so maleNumEtv, femaleNumEtv
        // and studentNumEtv exist for dispatchTouchEvent, which reads them without a null check.
        linearLayout.setVisibility(offSituation ? View.VISIBLE : View.GONE);
        linearLayoutView.addView(linearLayout);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        params3.setMargins(80, 0, 80, 12);
        //非资助
        LinearLayout makeupRow = new LinearLayout(TaskStepTwoActivity.this);
        TextView noPayments = new TextView(TaskStepTwoActivity.this);
        noPayments.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        noPayments.setText("非資助：");
        noPayments.setTextColor(getResources().getColor(R.color.black));
        makeupRow.addView(noPayments);
        // Same builder as the other count fields, so the lock and closed-state flags apply to it
        // in the same way.
        makeupNumEtv = ViewUtil.addEditView(TaskStepTwoActivity.this, taskBase.getMakeupNum(), taskStatus,isOrganizationSituation,isSubmit);
        makeupRow.addView(makeupNumEtv);
        updateAttachBlank(makeupNumEtv);
        LinearLayout.LayoutParams llParamsRemark = (LinearLayout.LayoutParams) makeupNumEtv.getLayoutParams();
        llParamsRemark.setMargins(20, 0, 20, 0);
        TextView makeupPersonLabel = new TextView(TaskStepTwoActivity.this);
        makeupPersonLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        makeupPersonLabel.setText("人");
        makeupPersonLabel.setTextColor(getResources().getColor(R.color.black));
        makeupRow.addView(makeupPersonLabel);
        makeupRow.setVisibility(offSituation ? View.VISIBLE : View.GONE);
        linearLayoutView.addView(makeupRow);
        LinearLayout.LayoutParams paramsLL = (LinearLayout.LayoutParams) makeupRow.getLayoutParams();
        paramsLL.setMargins(80, 12, 80, 0);
    }

    //职员人数签到信息
    private void addThreeEdtView() {
        LinearLayout linearLayout = new LinearLayout(TaskStepTwoActivity.this);
        // The attendance counts are shown read-only from the task: each field is disabled right
        // after it is created, whatever the lock state.
        teacherNumAttendEtv = ViewUtil.addEditView(TaskStepTwoActivity.this, taskBase.getTeacherNumAttend(), taskStatus,isOrganizationSituation,false);
        linearLayout.addView(teacherNumAttendEtv);
        updateAttachBlank(teacherNumAttendEtv);
        teacherNumAttendEtv.setEnabled(false);
        teacherNumAttendEtv.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));
        LinearLayout.LayoutParams numParams = (LinearLayout.LayoutParams) teacherNumAttendEtv.getLayoutParams();
        numParams.setMargins(20, 0, 20, 0);
        TextView personLabel = new TextView(TaskStepTwoActivity.this);
        linearLayout.addView(personLabel);
        personLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
            personLabel.setText("監考員");
        } else {
            personLabel.setText("導師");
        }
        personLabel.setTextColor(getResources().getColor(R.color.black));
        LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) personLabel.getLayoutParams();
        listParams.setMargins(0, 0, 0, 0);

        maleNumAttendEtv = ViewUtil.addEditView(TaskStepTwoActivity.this, taskBase.getMaleNumAttend(), taskStatus,isOrganizationSituation,false);
        linearLayout.addView(maleNumAttendEtv);
        updateAttachBlank(maleNumAttendEtv);
        maleNumAttendEtv.setEnabled(false);
        maleNumAttendEtv.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));
        LinearLayout.LayoutParams listParams1 = (LinearLayout.LayoutParams) maleNumAttendEtv.getLayoutParams();
        listParams1.setMargins(60, 0, 20, 0);
        TextView maleNumAtLabel = new TextView(TaskStepTwoActivity.this);
        maleNumAtLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        maleNumAtLabel.setTextColor(getResources().getColor(R.color.black));
        maleNumAtLabel.setText(Gender.M.getValue());
        linearLayout.addView(maleNumAtLabel);
        LinearLayout.LayoutParams listParams2 = (LinearLayout.LayoutParams) maleNumAtLabel.getLayoutParams();
        listParams2.setMargins(0, 0, 20, 0);
        femaleNumAttendEtv = ViewUtil.addEditView(TaskStepTwoActivity.this, taskBase.getFemaleNumAttend(), taskStatus,isOrganizationSituation,false);
        linearLayout.addView(femaleNumAttendEtv);
        updateAttachBlank(femaleNumAttendEtv);
        femaleNumAttendEtv.setEnabled(false);
        femaleNumAttendEtv.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));
        LinearLayout.LayoutParams listParams3 = (LinearLayout.LayoutParams) femaleNumAttendEtv.getLayoutParams();
        listParams3.setMargins(60, 0, 20, 0);
        TextView femaleNumAtLabel = new TextView(TaskStepTwoActivity.this);
        femaleNumAtLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
        femaleNumAtLabel.setTextColor(getResources().getColor(R.color.black));
        femaleNumAtLabel.setText(Gender.F.getValue());
        linearLayout.addView(femaleNumAtLabel);
        linearLayout.setVisibility(offSituation ? View.VISIBLE : View.GONE);
        linearLayoutView.addView(linearLayout);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        params3.setMargins(80, 12, 80, 0);
    }

    /**
     * Saves the form. isConfigure true, used by back navigation, skips every check. false, used by
     * Next, validates and returns false after the first failure. A true result means the data was
     * written.
     */
    public boolean saveStepTwoData(Boolean isConfigure) {
        if (taskStatus) {
            // Locked branch: only supplement and remark are written. A supplement that differs
            // from the loaded one after trimming sets a preference flag to TRUE.
            if (supplement != null) {
                String supplementText = supplement.getText().toString();
                taskBase.setSupplement(supplementText);
                oldSupplement = StringHelper.trim(oldSupplement);
                supplementText = StringHelper.trim(supplementText);
                if (!oldSupplement.equals(supplementText)) {
                    PreferencesUtil.putString(SampleApplicationLike.getContext(), "preferences_supplement", PreferencesUtil.TRUE);
                }
                InspectionTaskService.saveOrUpdate(taskBase);
            }
            if (remark != null) {
                String remarkText = remark.getText().toString();
                taskBase.setRemark(remarkText);
                InspectionTaskService.saveOrUpdate(taskBase);
            }
            // Even when locked, Next is refused while the "other" checkbox is checked and its text
            // is blank.
            if (answerOtherEtv != null && !isConfigure) {
                String answer = answerOtherEtv.getText().toString();
                LiveRecord recordByType = LiveRecordService.findByInspectionTaskIdAndLrId(taskBase.getInspectionTaskId(), LiveRecord.getTYPE_122Or221(taskBase.getType()));
                if (LiveRecord.ANSWER_NUM_1.equals(recordByType.getAnswerNum()) && StringHelper.isBlank(answer)) {
                    Toast.makeText(TaskStepTwoActivity.this, getResources().getString(R.string.task_answer_other_required), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        } else {
            String situation = taskBase.getSituation();
            // Each value comes from its widget, or from the task field when the widget was never
            // built. A missing value reads as an empty string, never null.
            String teacherName = nullEditTextBack(teacherNameEdit, "teacherName");
            String staffName = nullEditTextBack(organizationStaffNameEdit, "organizationStaffName");
            String equipmentQty = nullEditTextBack(equipmentQtyEdit, "equipmentQty");
            String studentNum = nullEditTextBack(studentNumEtv, "studentNum");
            String makeupNum = nullEditTextBack(makeupNumEtv, "makeupNum");
            String maleNumAttend = nullEditTextBack(maleNumAttendEtv, "maleNumAttend");
            String maleNum = nullEditTextBack(maleNumEtv, "maleNum");
            String teacherNumAttend = nullEditTextBack(teacherNumAttendEtv, "teacherNumAttend");
            String femaleNumAttend = nullEditTextBack(femaleNumAttendEtv, "femaleNumAttend");
            String femaleNum = nullEditTextBack(femaleNumEtv, "femaleNum");
            String supplementText = nullEditTextBack(supplement, "supplement");
            String remarkText = nullEditTextBack(remark, "remark");
            isChange = false;
            // Checks run in a fixed order and stop at the first failure: teacher, staff, equipment
            // for non-V2 tasks, situation, the four counts, the "other" text, the records, then
            // photos.
            if (offSituation && !isConfigure) {
                if (StringHelper.isBlank(teacherName)) {
                    Toast.makeText(TaskStepTwoActivity.this, InspectionTaskType.LICENSE_EXAM.getValue().equals(taskBase.getType()) ? getResources().getString(R.string.task_invigilator_required) : getResources().getString(R.string.task_teacher_name_required), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (StringHelper.isBlank(staffName)) {
                    Toast.makeText(TaskStepTwoActivity.this, getResources().getString(R.string.task_organization_staff_name_required), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (StringHelper.isBlank(equipmentQty)) {
                    if (!InspectionVersion.V2.equals(taskBase.getVersion())) {
                        Toast.makeText(TaskStepTwoActivity.this, getResources().getString(R.string.task_equipment_qty_required), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                if (situation == null) {
                    Toast.makeText(TaskStepTwoActivity.this, getResources().getString(R.string.task_situation_required), Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Any blank count fails. studentNum comes from the total box, which
                // dispatchTouchEvent fills with the sum.
                if (StringHelper.isBlank(studentNum) || StringHelper.isBlank(makeupNum) || StringHelper.isBlank(maleNum) || StringHelper.isBlank(femaleNum)) {
                    Toast.makeText(TaskStepTwoActivity.this, getResources().getString(R.string.task_student_num_required), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (answerOtherEtv != null) {
                    String answer = answerOtherEtv.getText().toString();
                    LiveRecord recordByType = LiveRecordService.findByInspectionTaskIdAndLrId(taskBase.getInspectionTaskId(), LiveRecord.getTYPE_122Or221(taskBase.getType()));
                    if (LiveRecord.ANSWER_NUM_1.equals(recordByType.getAnswerNum()) && StringHelper.isBlank(answer)) {
                        Toast.makeText(TaskStepTwoActivity.this, getResources().getString(R.string.task_answer_other_required), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                // Reloaded from the database, because the record widgets store answers as they
                // change. This list also becomes the "new" side of the V1 answer comparison.
                liveRecordList.clear();
                liveRecordList.addAll(LiveRecordService.listLiveRecordByInspectionTaskId(taskId));
                for (LiveRecord re : liveRecordList) {
                    if (InspectionVersion.V1.equals(taskBase.getVersion())) {
                        if (re.getAnswer() == null) {
                            Toast.makeText(TaskStepTwoActivity.this, getResources().getString(R.string.task_answer_required), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    // forLiveRecord runs once for each step-1 record, but its checks read
                    // task-wide records. Once all its dialogs have been shown, it passes every
                    // time.
                    if (InspectionVersion.V2.equals(taskBase.getVersion()) && LiveRecord.STEP_1.equals(re.getStep())) {
                        if (!forLiveRecord()) {
                            return false;
                        }
                        if (re.getAnswerNum() == null) {
                            Toast.makeText(TaskStepTwoActivity.this, getResources().getString(R.string.task_answer_required), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
                // For V1 a photo is required as soon as any answer is false. The loop above has
                // already rejected null answers, so the unboxing here meets no null.
                if (InspectionVersion.V1.equals(taskBase.getVersion())) {
                    List<InspectionTaskFile> fileList = InspectionTaskFileService.listByTypeAndInspectionTaskId(InspectionTaskFileType.PHOTO.getValue(), taskId);
                    for (LiveRecord re : liveRecordList) {
                        if (!re.getAnswer()) {
                            if (fileList.size() == 0) {
                                Toast.makeText(TaskStepTwoActivity.this, "實況照片不能為空", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        }
                    }
                }
                if (InspectionVersion.V2.equals(taskBase.getVersion())) {
                    List<InspectionTaskFile> fileList = InspectionTaskFileService.listByTypeAndInspectionTaskId(InspectionTaskFileType.PHOTO.getValue(), taskId);
                    if (fileList.size() == 0) {
                        Toast.makeText(TaskStepTwoActivity.this, "實況照片不能為空", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
            // In the closed state at least one photo is required before Next.
            if (!offSituation && !isConfigure) {
                List<InspectionTaskFile> fileList = InspectionTaskFileService.listByTypeAndInspectionTaskId(InspectionTaskFileType.PHOTO.getValue(), taskId);
                if (fileList.size() == 0) {
                    Toast.makeText(TaskStepTwoActivity.this, "機構照片不能為空", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            // Blank strings become null. Non-numeric text would throw NumberFormatException.
            Integer equipmentQtyInt = convertString(equipmentQty);
            Integer studentNumInt = convertString(studentNum);
            Integer makeupNumInt = convertString(makeupNum);
            Integer maleNumAtInt = convertString(maleNumAttend);
            Integer maleNumInt = convertString(maleNum);
            Integer teacherNumInt = convertString(teacherNumAttend);
            Integer femaleNumAtInt = convertString(femaleNumAttend);
            Integer femaleNumInt = convertString(femaleNum);
            // Only situation, the teacher and staff names, equipment and the makeup, student, male
            // and female counts decide isChange. Example: changing only the remark leaves isChange
            // false, and the signatures are kept.
            if (recordOldSituation != situation || compareStr(recordOldTeacherName, teacherName) || compareStr(recordOldStaffName, staffName) || compareInteger(recordOldEquipmentQtyInteger, equipmentQtyInt) || compareInteger(recordOldMakeupNum, makeupNumInt) || compareInteger(recordOldStudentNum, studentNumInt) || compareInteger(recordOldMaleNum, maleNumInt) || compareInteger(recordOldFemaleNum, femaleNumInt)) {
                isChange = true;
            }
            if (!InspectionVersion.V2.equals(taskBase.getVersion())) {
                // V1 answers are paired by position, so both lists are expected in the same order
                // and answerList no longer than liveRecordList.
                for (int i = 0; i < answerList.size(); i++) {
                    if (answerList.get(i).getAnswer() != liveRecordList.get(i).getAnswer()) {
                        isChange = true;
                    }
                }
            }
            // Without a tracked change, only supplement and remark are written, and other task
            // fields keep their stored values.
            if (!isChange) {
                taskBase.setSupplement(supplementText);
                taskBase.setRemark(remarkText);
                InspectionTaskService.saveOrUpdate(taskBase);
            } else {
                //栏位有修改，清除已有签名
                taskBase.setTeacherName(teacherName);
                taskBase.setOrganizationStaffName(staffName);
                taskBase.setEquipmentQty(equipmentQtyInt);
                taskBase.setMakeupNum(makeupNumInt);
                taskBase.setStudentNum(studentNumInt);
                taskBase.setSupplement(supplementText);
                taskBase.setRemark(remarkText);
                taskBase.setMaleNumAttend(maleNumAtInt);
                taskBase.setMaleNum(maleNumInt);
                taskBase.setTeacherNumAttend(teacherNumInt);
                taskBase.setFemaleNumAttend(femaleNumAtInt);
                taskBase.setFemaleNum(femaleNumInt);
                InspectionTaskService.saveOrUpdate(taskBase);
                // After a change the signature files are deleted from storage first, then all
                // signature records of the task.
                if (signatureCount > 0) {
                    List<InspectionTaskFile> inspectionTaskSiFileList = InspectionTaskFileService.listAllSignature(taskId);
                    for (InspectionTaskFile inspectionTaskFile : inspectionTaskSiFileList) {
                        String path = inspectionTaskFile.getLocalFilePath();
                        if (StringHelper.isNotBlank(path)) {
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    InspectionTaskFileService.deleteAllSignature(taskId);
                }
            }
            return true;
        }
    }

    /**
     * Maps answer numbers 1 to 8 to the matching option text, and any other number to "". The
     * switch unboxes answer, so callers must pass a non-null value, which forLiveRecord's checks
     * guarantee.
     */
    private String getLiveRecord(LiveRecord liveRecord, Integer answer) {
        String optionText = "";
        switch (answer) {
            case 1:
                optionText = liveRecord.getOption1();
                break;
            case 2:
                optionText = liveRecord.getOption2();
                break;
            case 3:
                optionText = liveRecord.getOption3();
                break;
            case 4:
                optionText = liveRecord.getOption4();
                break;
            case 5:
                optionText = liveRecord.getOption5();
                break;
            case 6:
                optionText = liveRecord.getOption6();
                break;
            case 7:
                optionText = liveRecord.getOption7();
                break;
            case 8:
                optionText = liveRecord.getOption8();
                break;
        }
        return optionText;
    }

    /**
     * Cross-checks answers against the entered data and shows a confirmation dialog the first time
     * each check fails. It returns false so that Next stops and the user can review. Each dialog
     * is shown at most once per screen, because its isToast flag stays set. Records not yet
     * answered are skipped, leaving them to the caller's answer-required check.
     */
    private boolean forLiveRecord() {
        String teacherName = nullEditTextBack(teacherNameEdit, "teacherName");
        LiveRecord recordA = LiveRecordService.findByInspectionTaskIdAndLrId(taskId, LiveRecord.getTYPE_109Or209(taskType));
        // Prompts when the teacher name is blank or a placeholder while the 109/209 record has an
        // answer other than 3.
        if ((StringHelper.isBlank(teacherName) || getString(R.string.task_not_teacher).equals(teacherName) || getString(R.string.task_not_invigilator).equals(teacherName)) && recordA.getAnswerNum() != null && recordA.getAnswerNum() != 3 && !isToast1) {
            isToast1 = true;
            forDialog(recordA);
            return false;
        }
        LiveRecord recordB = LiveRecordService.findByInspectionTaskIdAndLrId(taskId, LiveRecord.getTYPE_111Or211(taskType));
        // Answer 1 here requires the students entered to equal the recorded attendance, a missing
        // count being none. Example: 10 + 8 entered against attendance 9 + 8 prompts.
        if (LiveRecord.ANSWER_NUM_1.equals(recordB.getAnswerNum())) {
            // The parses need numeric text. The blank check on the counts in saveStepTwoData runs
            // before this method.
            int enteredStudents = Integer.parseInt(femaleNumEtv.getText().toString()) + Integer.parseInt(maleNumEtv.getText().toString());
            int attendedStudents = (taskBase.getFemaleNumAttend() == null ? 0 : taskBase.getFemaleNumAttend())
                    + (taskBase.getMaleNumAttend() == null ? 0 : taskBase.getMaleNumAttend());
            if (enteredStudents != attendedStudents && !isToast3) {
                isToast3 = true;
                forDialog(recordB);
                return false;
            }
        }
        LiveRecord recordC = LiveRecordService.findByInspectionTaskIdAndLrId(taskId, LiveRecord.getTYPE_112Or212(taskType));
        // Prompts when the entered students exceed the actual admission quota. Example: 20 male
        // and 10 female against a quota of 25 prompts.
        if (LiveRecord.getTYPE_112Or212(taskType).equals(recordC.getLrId()) && recordC.getAnswerNum() != null) {
            Integer presentStudents = Integer.parseInt(maleNumEtv.getText().toString()) + Integer.parseInt(femaleNumEtv.getText().toString());
            Integer actualQuota = taskBase.getActualAdmissionQuota();
            if (presentStudents > actualQuota && !isToast4) {
                isToast4 = true;
                forDialog(recordC);
                return false;
            }
        }
        LiveRecord recordD = LiveRecordService.findByInspectionTaskIdAndLrId(taskId, LiveRecord.getTYPE_115Or215(taskType));
        LogUtil.d4k("TaskLog-3-" + (((StringHelper.isBlank(teacherName) || getString(R.string.task_not_teacher).equals(teacherName) || getString(R.string.task_not_invigilator).equals(teacherName)) && LiveRecord.ANSWER_NUM_1.equals(recordD.getAnswerNum()) && !isToast2)));

        // Prompts when there is no real teacher name but the 115/215 record is answered with
        // ANSWER_NUM_1.
        if ((StringHelper.isBlank(teacherName) || getString(R.string.task_not_teacher).equals(teacherName) || getString(R.string.task_not_invigilator).equals(teacherName)) && LiveRecord.ANSWER_NUM_1.equals(recordD.getAnswerNum()) && !isToast2) {
            isToast2 = true;
            forDialog(recordD);
            return false;
        }
        return true;

    }

    private void forDialog(LiveRecord liveRecord) {
        // Shows the record name and its chosen option as a checked radio. The dialog cannot be
        // cancelled, so the only way out is confirm.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.live_record_dialog, null);
        TextView titleText;
        RadioButton radioButton;
        titleText = dialogView.findViewById(R.id.name_text);
        radioButton = dialogView.findViewById(R.id.rb_question_item);
        titleText.setText(liveRecord.getName());
        radioButton.setChecked(true);
        radioButton.setText("" + getLiveRecord(liveRecord, liveRecord.getAnswerNum()));
        final AlertDialog materialDialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(mContext.getResources().getString(R.string.general_confirm2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Confirming runs the checks again, which can chain straight into the next
                        // unshown dialog. Its result is ignored, so Next must be tapped again to
                        // continue.
                        forLiveRecord();
                        dialogInterface.dismiss();
                    }
                })
                .create();
        materialDialog.setCancelable(false);
        materialDialog.show();
        DialogHelper.settingDialogWidthAndHeight2(materialDialog, this.mContext);
    }


    /**
     * Blank becomes null here, which keeps "no value" distinct for storage. convertStringBack
     * below turns blank into 0 instead, for summing.
     */
    private Integer convertString(String numberStr) {
        return StringHelper.isNotBlank(numberStr) ? Integer.valueOf(numberStr) : null;
    }

    private Integer convertStringBack(String numberStr) {
        return StringHelper.isNotBlank(numberStr) ? Integer.valueOf(numberStr) : 0;
    }

    /**
     * Returns true when the strings differ, counting null and blank as equal. Example: null
     * against "" gives false, and "A" against "" gives true.
     */
    private boolean compareStr(String s1, String s2) {
        boolean blank1 = StringHelper.isBlank(s1);
        boolean blank2 = StringHelper.isBlank(s2);
        if (blank1) {
            return !blank2;
        }
        if (blank2) {
            return true;
        }
        return !s1.equals(s2);
    }

    /**
     * Returns true when the values differ, with two nulls equal and exactly one null unequal.
     * Example: null against 0 gives true.
     */
    private boolean compareInteger(Integer i1, Integer i2) {

        if (i1 == null && i2 == null) {
            return false;
        }
        if (i1 != null && i2 == null) {
            return true;
        }
        if (i1 == null) {
            return true;
        }
        return i1.compareTo(i2) != 0;
    }

    /**
     * 获取照片数据
     */
    private List<InspectionTaskFile> getData() {
        // Returns a new list, so the adapter's initial data is separate from the files field.
        return new ArrayList<>(InspectionTaskFileService.listByTypeAndInspectionTaskId(InspectionTaskFileType.PHOTO.getValue(), taskId));
    }

    /**
     * 通过权限获取相机
     */
    private void album() {
        // If any of the three permissions is missing, all of them are requested and the camera
        // waits for another tap. onRequestPermissionsResult only shows dialogs.
        String[] mPermissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String permission : mPermissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permission)) {
                ActivityCompat.requestPermissions(this, mPermissions, 1);
                return;
            }
        }
        // With all permissions granted, the camera opens when a rationale is due or when the
        // storage permission is already recorded as applied. Otherwise a dialog offers the app
        // settings screen.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            isOpenCamera = true;
            isOpenPhotoView = true;
            launcherToCameraActivity();
            return;
        }
        //判断“读取权限”是否已申请过
        boolean isApplied = PermissionsLogUtil.isAppliedPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (isApplied) {
            isOpenCamera = true;
            isOpenPhotoView = true;
            launcherToCameraActivity();
        } else {
            DialogHelper.showConfirmDialog(getSupportFragmentManager(), getString(R.string.general_setting), getString(R.string.permissions_storage), new MyDialogResultListener<Integer>() {
                @Override
                public void onDataResult(Integer data) {
                    // Set before leaving for settings, so returning does not rebuild the form.
                    isOpenCamera = true;
                    Intent localIntent = new Intent();
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(localIntent);
                }
            });
        }
    }

    /**
     * 启动相机activity
     */
    private void launcherToCameraActivity() {
        int sdkInt = Build.VERSION.SDK_INT;
        mCameraFile = FileUtil.newFileOnExternalCacheDir(this, FileUtil.newFileName("jpg"));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;
        if (sdkInt < 24) {
            imageUri = Uri.fromFile(mCameraFile);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, mCameraFile.getAbsolutePath());
            imageUri = this.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN outside the focused EditText: drops focusability from every field,
        // recomputes the total as male plus female with blanks read as 0, then hides the keyboard.
        // Example: male "7" and female "" gives 7.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) SampleApplicationLike.getContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    isNullEditText(maleNumEtv);
                    isNullEditText(femaleNumEtv);
                    isNullEditText(studentNumEtv);
                    String maleText = maleNumEtv.getText().toString();
                    String femaleText = femaleNumEtv.getText().toString();
                    Integer maleCount = convertStringBack(maleText);
                    Integer femaleCount = convertStringBack(femaleText);
                    Integer total = maleCount + femaleCount;
                    studentNumEtv.setText("" + total);
                    isNullEditText(teacherNumAttendEtv);
                    isNullEditText(maleNumAttendEtv);
                    isNullEditText(femaleNumAttendEtv);
                    isNullEditText(makeupNumEtv);
                    isNullEditText(organizationStaffNameEdit);
                    isNullEditText(equipmentQtyEdit);
                    isNullEditText(teacherNameEdit);
                    isNullEditText(supplement);
                    isNullEditText(remark);
                    isNullEditText(answerOtherEtv);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go straight to the window and bypass Activity.dispatchTouchEvent.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Removing focusability also drops focus, which fires the focus listeners that reset the
     * spacer and scroll.
     */
    private void isNullEditText(EditText text) {
        if (text != null) {
            text.setFocusable(false);
        }
    }

    /**
     * A field that was never built yields the task's stored value, or "" when that is blank.
     */
    private String nullEditTextBack(EditText text, String fieldName) {
        if (text == null) {
            String fieldValueByFieldName = ClassFileNameUtil.getFieldValueByFieldName(fieldName, taskBase);
            return StringHelper.isBlank(fieldValueByFieldName) ? "" : fieldValueByFieldName;
        }
        return text.getText().toString();
    }

    /**
     * 点击EditText之外收起键盘
     */

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies strictly
        // outside its window bounds. Example: a box at (100,200) of 300x80 keeps the keyboard for
        // a touch at (150,250) and hides it for one at (50,250).
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result deletes the pending camera file whatever the request code was.
        if (resultCode == RESULT_CANCELED) {
            if (mCameraFile != null) {
                mCameraFile.delete();
            }
            return;
        }
        // 拍照
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // An empty or missing file is ignored, so no record is created for a shot that was
                // not written.
                if (mCameraFile != null && mCameraFile.length() > 0) {

                    selectResult(mCameraFile.getAbsolutePath(), requestCode);
                    setBlankHeight();

                }
                break;

        }
    }

    private void selectResult(String picPath, int requestCode) {
        Uri uri = Uri.fromFile(new File(picPath));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;//只解码图片边沿

        String imgPath = uri.getPath();
        BitmapFactory.decodeFile(imgPath, opts);
        float imgWidth = opts.outWidth;
        float imgHeight = opts.outHeight;
        int minWidth = 1080;
        int minHeight = 1920;

        // Picks a whole-number downscale factor so the image fits within 1080x1920. Example:
        // 4000x3000 gives ceil(3.70)=4 and ceil(1.56)=2, so inSampleSize becomes 4.
        int widthScale = (int) Math.ceil(imgWidth / minWidth);
        int heightScale = (int) Math.ceil(imgHeight / minHeight);
        opts.inSampleSize = 1;
        if (widthScale > 1 || heightScale > 1) {
            if (widthScale > heightScale) {
                opts.inSampleSize = widthScale;
            } else {
                opts.inSampleSize = heightScale;
            }
        }
        opts.inJustDecodeBounds = false;
        File oldFile = new File(imgPath);

        int degree = ImageHelper.readPictureDegree(imgPath);
        // The image is decoded at the reduced size, turned by its stored orientation, and written
        // back over the same file as JPEG at quality 50.
        Bitmap bitmap = ImageHelper.rotateBitmap(degree, BitmapFactory.decodeFile(imgPath, opts));
        File file = new File(imgPath);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            String url = file.toString();
            String name = file.getName();
            InspectionTaskFile inspectionTaskFile = new InspectionTaskFile();
            inspectionTaskFile.setInspectionTaskId(taskId);
            // The file name becomes the record number. onSuccessFromRequest uses it to open the
            // new photo.
            fileNo = name;
            inspectionTaskFile.setNo(fileNo);
            inspectionTaskFile.setIndex(requestCode);
            inspectionTaskFile.setType(InspectionTaskFileType.PHOTO.getValue());
            inspectionTaskFile.setLocalFilePath(url);
            inspectionTaskFile.setFileName(name);
            inspectionTaskFile.setRemark("");
            InspectionTaskFileService.saveOrUpdate(inspectionTaskFile, handler);
        } catch (IOException e) {
            e.printStackTrace();
            showToast("照片處理失敗，請重新拍照。");
            if (oldFile.exists()) {
                InspectionTaskFileService.deleteFile(fileNo);
                oldFile.delete();
                isCameraError = false;
            }
        }
    }


    @Override
    public void dialogConfirmListener() {

    }

    @Override
    public void dialogCancelListener() {

    }

    /**
     * 点击按钮，请求权限回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes from album, whose results follow its array order: camera, write storage,
        // read storage. A camera denial shows the photo dialog, and otherwise a storage denial
        // shows the storage dialog. The indices assume three results.
        if (requestCode == 1) {
            if (grantResults.length > 0 && PackageManager.PERMISSION_GRANTED != grantResults[0]) {
                AlertDialog materialDialog = DialogHelper.simpleDialog(this, getResources().getString(R.string.title_label),
                        getResources().getString(R.string.permissions_photo), null, getResources().getString(R.string.general_confirm),
                        getResources().getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                Intent localIntent = new Intent();
                                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(localIntent);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {

                            }
                        });
                materialDialog.show();
                DialogHelper.settingDialogStyle(materialDialog, this);
            } else if (grantResults.length > 0 && PackageManager.PERMISSION_GRANTED != grantResults[1] || (grantResults.length > 0 && PackageManager.PERMISSION_GRANTED != grantResults[2])) {
                AlertDialog materialDialog = DialogHelper.simpleDialog(this, getResources().getString(R.string.title_label),
                        getResources().getString(R.string.permissions_storage), null, getResources().getString(R.string.general_confirm), getResources().getString(R.string.general_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                Intent localIntent = new Intent();
                                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(localIntent);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {

                            }
                        });
                materialDialog.show();
                DialogHelper.settingDialogStyle(materialDialog, this);
            }
        }
    }

    @Override
    protected void onSuccessFromRequest(Object requestId) {
        // The photo grid is refreshed for every success. The step-2 submit also reloads the whole
        // form and stops there.
        refreshView();
        if ("updateStep2OfInspectionTask".equals((String) requestId)) {
            initData();
            return;
        }
        // Keeps the next onStart from rebuilding the form. After a new photo, the viewer opens for
        // it when isOpenPhotoView is set and no write failure was flagged. Otherwise the failure
        // flag is cleared.
        isOpenCamera = true;
        if (isOpenPhotoView && isCameraError) {
            Intent intent = new Intent(this, PhotoViewActivity.class);
            intent.putExtra("no", fileNo);
            startActivity(intent);
            isOpenPhotoView = false;
        } else {
            isCameraError = true;
        }
    }

    private void refreshView() {
        // Refills the same list instance, so the grid's click handler and the adapter agree on
        // which position is the "add" slot.
        files.clear();
        files.addAll(InspectionTaskFileService.listByTypeAndInspectionTaskId(InspectionTaskFileType.PHOTO.getValue(), taskId));
        adapter.updateList(files);
    }

    private void geWindowHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        // The real metrics cover the full display, system bars included, so the spacer is sized
        // against the whole screen.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        heightPixel = metrics.heightPixels;  //屏幕高
    }

    private static void registerHomeKeyReceiver(Context context) {
        // The receiver is held in a static field, so every instance of this screen shares it, and
        // a new receiver replaces the reference on each resume.
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private static void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key saves without validation before the default handling closes the screen.
            saveStepTwoData(true);

        }
        return super.onKeyDown(keyCode, event);
    }

    private static HomeWatcherReceiver mHomeKeyReceiver;


}
