/*
 * Shows step one of an inspection task: the organisation and course details of one locally stored
 * task, with an editable inspection start time while the task is pending. onStart loads the task
 * through InspectionTaskService and parses one of two inline JSON templates with Gson into an
 * InspectTaskBean. drView then matches the template entries to the task's fields, orders them by
 * it_index and renders them into linearLayoutView. A row of links opens dialogs for course
 * content, course arrangement, and two server lists (training attendance and time rules), whose
 * replies come back through onSuccessFromRequest. The Next button and the toolbar back action both
 * go through saveStepOneData, which writes the start time back to the task; Next then opens
 * TaskStepTwoActivity with the same task id.
 */
package one.widebox.dsejims2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.adapters.TimeRuleAdapter;
import one.widebox.dsejims2.adapters.TrainingStudentAttendAdapter;
import one.widebox.dsejims2.api.dtos.TrainingStudentAttendResponseDto;
import one.widebox.dsejims2.components.ClassFileNameUtil;
import one.widebox.dsejims2.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims2.components.ViewUtil;
import one.widebox.dsejims2.components.utils.ClickUtils;
import one.widebox.dsejims2.components.utils.DialogHelper;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.dtos.InspectTaskBean;
import one.widebox.dsejims2.dtos.SuccessResponseDto;
import one.widebox.dsejims2.dtos.TimeRuleResponseDto;
import one.widebox.dsejims2.entity.BaseEvent;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.enums.InspectionTaskStatus;
import one.widebox.dsejims2.enums.InspectionTaskType;
import one.widebox.dsejims2.internal.AppManager;
import one.widebox.dsejims2.receiver.HomeWatcherReceiver;
import one.widebox.dsejims2.service.InspectionTaskFileService;
import one.widebox.dsejims2.service.InspectionTaskService;
import one.widebox.dsejims2.webService.WebServiceClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses initToolbar(title, listener), showToast, showProgressDialog and the handler passed to
 * WebServiceClient from its superclass chain. Successful and failed replies to those requests
 * arrive in the two onXxxFromRequest overrides below.
 */
public class TaskStepOneActivity extends ProtectedActivity {
    private TextView promptTv;
    private LinearLayout buttons;
    private Button buttonNext;
    /**
     * Read from the launching intent's inspectionTaskId extra, so a missing extra yields 0. Every
     * service lookup uses this id, and it is also the extra passed on to step two.
     */
    private Long inspectionTaskId;
    private LinearLayout linearLayoutView;
    /**
     * Copied from the stored task on each initData. PENDING makes the start time editable and can
     * trigger the start prompt; CANCELLED hides the button bar.
     */
    private InspectionTaskStatus status;
    /**
     * Template parsed from the inline JSON. It holds the title, display type and order for each
     * task field, but no values.
     */
    private InspectTaskBean bean;
    /**
     * Rebuilt by every drView call, with one entry per task field that the template names, filled
     * with display text and then sorted by it_index.
     */
    private List<InspectTaskBean.InspectTaskDataBean> inspectTaskDataBeans;
    private Context mContext;
    /**
     * Cleared in onStart. When set, saveStepOneData writes the edit text to the task and drops any
     * stored signatures.
     */
    private boolean isChange;
    /**
     * Starts as a detached EditText from initView, so reading its text never meets null.
     * addTimeView replaces it with the real start-time field only for pending tasks.
     */
    private EditText beginArrivalTimeEdit;
    private TextView allTraining;
    /**
     * Shared by all three content dialogs. Each close button dismisses whatever this field holds
     * at click time, which is the most recently created dialog.
     */
    private AlertDialog promptDialog;
    /**
     * Whether the attendance dialog currently shows every record expanded. It is reset to false
     * whenever that dialog opens.
     */
    private boolean isAllTrainingStudent;
    /**
     * Static, so one receiver reference is shared by all instances of this activity. It is
     * replaced on each onResume.
     */
    private static HomeWatcherReceiver mHomeKeyReceiver;
    /**
     * Set by handleEvent. It lets the next onStart skip reloading, so the views on screen and any
     * unsaved edits stay as they are.
     */
    private boolean isCheckHomeOrActivitySwitch;
    /**
     * The task row loaded in initData. The save paths mutate and persist this same object, so the
     * screen and the database stay in step.
     */
    private InspectionTask inspectionTaskBase;
    /**
     * Backing list handed to the attendance adapter. The dialog's toggle clears and refills it in
     * place, so the adapter sees each rebuild.
     */
    private List<TrainingStudentAttendResponseDto> trainingStudentAttendResponseDtoList;
    /**
     * Raw records from the last attendance reply, kept so the toggle can rebuild the list without
     * a new request.
     */
    private TrainingStudentAttendResponseDto[] trainingStudentAttendResponseDtos;
    private TrainingStudentAttendAdapter trainingStudentAttendAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_step_one);
        // Registers with AppManager so that later finishActivity calls on it can close this
        // screen.
        AppManager.getAppManager().addActivity(this);
        initToolbar();
        mContext = this;
        Intent intent = getIntent();
        // Registered before any data loads, so the home/switch event can reach handleEvent. It is
        // unregistered in onDestroy.
        EventBusUtil.register(this);
        inspectionTaskId = Long.valueOf(intent.getLongExtra("inspectionTaskId", 0L));
        // Only finds views here; data is loaded in onStart, so it is refreshed each time the
        // screen comes back.
        initView();

    }

    /**
     * Reloads and redraws from the database on every start, except once right after the
     * home/switch event, when the flag is consumed and the current screen is kept.
     */
    protected void onStart() {
        super.onStart();
        // Resetting isChange here means a change flag never survives a stop and restart.
        isChange = false;
        if (!isCheckHomeOrActivitySwitch) {
            initData();
        } else {
            isCheckHomeOrActivitySwitch = false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the receiver is registered only while this
        // screen is in the foreground.
        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onPause() {
        unregisterHomeKeyReceiver(this);
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * Both this handler and onStart run on the main thread, so the flag is written and read in
     * order. Null events and every other event type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(BaseEvent event) {
        if (event != null) {
            if ("Main_check_home_activitySwitch".equals(event.type)) {
                isCheckHomeOrActivitySwitch = true;
            }
        }
    }

    /**
     * Dispatches each successful reply by its apiName to the matching dialog. The payload object
     * is cast inside those methods to an array of the expected DTO type.
     */
    protected void onSuccessFromRequest(Object object) {
        SuccessResponseDto successResponseDto = (SuccessResponseDto) object;
        String apiName = successResponseDto.getApiName();
        if ("listTimeRule".equals(apiName)) {
            promptTimeRuleDialog(successResponseDto.getObject());
        }
        if ("listTrainingStudentAttend".equals(apiName)) {
            promptTrainingStudentAttendDialog(successResponseDto.getObject());
        }
    }

    /**
     * Every failure shows the same retry toast; the message text is not shown to the user.
     */
    protected void onAdditionalFromRequest(String message) {
        showToast("請求失敗，請重新點擊");
    }

    private void initToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        // The toolbar back action saves with saveOnly true, so it persists only an edit flagged
        // by isChange, then closes.
        initToolbar("機構及項目資料", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveStepOneData(true);
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    private void initView() {
        this.buttons = findViewById(R.id.ll_buttons);
        this.buttonNext = findViewById(R.id.button_next);
        this.linearLayoutView = findViewById(R.id.linear_layout);
        this.linearLayoutView.setOrientation(LinearLayout.VERTICAL);
        this.promptTv = findViewById(R.id.tv_prompt);
        this.beginArrivalTimeEdit = new EditText(this);
        isCheckHomeOrActivitySwitch = false;
    }

    private void initData() {
        // Fetches a fresh copy of the task each time, so changes saved on other screens appear
        // when the user returns here.
        inspectionTaskBase = InspectionTaskService.findByInspectionTaskId(inspectionTaskId);
        status = inspectionTaskBase.getStatus();
        String type = inspectionTaskBase.getType();
        // Both templates are built as JSON text. Their keys are unquoted and their strings
        // single-quoted, which Gson's fromJson accepts because it parses leniently.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{datas: [");
        // License exams use the template that includes the course content entry (it_no 10, type
        // '3') and exam-specific titles. Every other task type uses the course template, which has
        // no entry for it_no 10.
        if (InspectionTaskType.LICENSE_EXAM.getValue().equals(type)) {
            stringBuilder.append("        {         it_no: 1,         it_type: '5',         it_index: 1,         it_title: '巡查開始時間',         it_field:'beginArrivalTime' },        {         it_no: 2,         it_type: '1',         it_index: 2,         it_title: '巡查表編號',         it_field:'inspectionTaskId' },        {         it_no: 3,         it_type: '1',         it_index: 3,         it_title: '機構編號',         it_field:'organizationNo' },        {         it_no: 4,         it_type: '1',         it_index: 4,         it_title: '機構名稱',         it_field:'organizationName' },        {         it_no: 5,         it_type: '1',         it_index: 5,         it_title: '巡查人員1',         it_field:'inspector1LoginId' },        {         it_no: 6,         it_type: '1',         it_index: 6,         it_title: '巡查人員2',         it_field:'inspector2LoginId' },        {         it_no: 7,         it_type: '1',         it_index: 7,         it_title: '計劃巡查時間',         it_field:'planTime' },        {         it_no: 8,         it_type: '1',         it_index: 8,         it_title: '證照考試編號',         it_field:'courseNo' },        {         it_no: 9,         it_type: '1',         it_index: 9,         it_title: '證照考試名稱',         it_field:'courseTitle' },        {         it_no: 10,         it_type: '3',         it_index: 10,         it_title: '課程大綱及教學安排',         it_field:'courseContent' },        {         it_no: 11,         it_type: '1',         it_index: 11,         it_title: '舉辦地點(課室)',         it_field:'hostingLocation' },        {         it_no: 12,         it_type: '1',         it_index: 12,         it_title: '報考名額',         it_field:'admissionQuota' },        {         it_no:13,         it_type: '1',         it_index: 13,         it_title: '考試時間',         it_field:'classTime' },        {         it_no:14,         it_type: '1',         it_index: 14,         it_title: '巡查日期',         it_field:'date' },        {         it_no:15,         it_type: '1',         it_index: 15,         it_title: '巡查任務備註',         it_field:'remark2' },        {         it_no:16,         it_type: '1',         it_index: 16,         it_title: '本局備註',         it_field:'remarkDSEJ' }");
        } else {
            // The '\\/' in the class time title becomes '\/' in the JSON text, which Gson reads as
            // a plain slash.
            stringBuilder.append("        {         it_no: 1,         it_type: '5',         it_index: 1,         it_title: '巡查開始時間',         it_field:'beginArrivalTime' },        {         it_no: 2,         it_type: '1',         it_index: 2,         it_title: '巡查表編號',         it_field:'inspectionTaskId' },        {         it_no: 3,         it_type: '1',         it_index: 3,         it_title: '機構編號',         it_field:'organizationNo' },        {         it_no: 4,         it_type: '1',         it_index: 4,         it_title: '機構名稱',         it_field:'organizationName' },        {         it_no: 5,         it_type: '1',         it_index: 5,         it_title: '巡查人員1',         it_field:'inspector1LoginId' },        {         it_no: 6,         it_type: '1',         it_index: 6,         it_title: '巡查人員2',         it_field:'inspector2LoginId' },        {         it_no: 7,         it_type: '1',         it_index: 7,         it_title: '計劃巡查時間',         it_field:'planTime' },        {         it_no: 8,         it_type: '1',         it_index: 8,         it_title: '課程編號',         it_field:'courseNo' },        {         it_no: 9,         it_type: '1',         it_index: 9,         it_title: '課程名稱',         it_field:'courseTitle' },        {         it_no: 11,         it_type: '1',         it_index: 11,         it_title: '舉辦地點(課室)',         it_field:'hostingLocation' },        {         it_no: 12,         it_type: '1',         it_index: 12,         it_title: '收生名額',         it_field:'admissionQuota' },        {         it_no:13,         it_type: '1',         it_index: 13,         it_title: '上\\/下課時間',         it_field:'classTime' },        {         it_no:14,         it_type: '1',         it_index: 14,         it_title: '巡查日期',         it_field:'date' },   {         it_no:15,         it_type: '1',         it_index: 15,         it_title: '巡查任務備註',         it_field:'remark2' },        {         it_no:16,         it_type: '1',         it_index: 16,         it_title: '本局備註',         it_field:'remarkDSEJ' }");
        }
        stringBuilder.append("]}");
        bean = new Gson().fromJson(stringBuilder.toString(), InspectTaskBean.class);
        // The risk note is made visible only when the task carries non-blank text.
        if (StringHelper.isNotBlank(inspectionTaskBase.getRiskText())) {
            promptTv.setVisibility(View.VISIBLE);
            promptTv.setText(inspectionTaskBase.getRiskText());
        }
        drView();
    }

    private void drView() {
        // Clears earlier rows first, because drView runs again on every onStart reload.
        linearLayoutView.removeAllViews();
        // Iterates the task class's fields, so the order before sorting follows that array. Fields
        // with no template entry, and template entries that name no field, produce nothing.
        Field[] fields = ClassFileNameUtil.getInspectionTaskFields();
        InspectTaskBean sortAfterInspectTaskBeans = new InspectTaskBean();
        inspectTaskDataBeans = new ArrayList<>();
        for (Field field : fields) {
            String fieldName = field.getName();
            InspectTaskBean.InspectTaskDataBean inspectTaskDataBean = new InspectTaskBean.InspectTaskDataBean();
            // Each matching template entry yields one display bean, whose value is read from the
            // task by field name through ClassFileNameUtil.
            for (InspectTaskBean.InspectTaskDataBean templateDataBean : bean.getDatas()) {
                if (templateDataBean.getIt_field().equals(fieldName)) {
                    String text = ClassFileNameUtil.getFieldValueByFieldName(fieldName, inspectionTaskBase);
                    // classTime is shown as a range: for example, '09:00' and '12:00' become
                    // '09:00 至 12:00'. When the task's time-rule date has changed, the formatted
                    // rule date and a space are put in front.
                    if ("classTime".equals(fieldName)) {
                        Boolean timeRuleDateChange = inspectionTaskBase.getTimeRuleDateChange();
                        if (Boolean.TRUE.equals(timeRuleDateChange)) {
                            Date timeRuleDate = inspectionTaskBase.getTimeRuleDate();
                            String classTime = ClassFileNameUtil.getFieldValueByFieldName("classTime", inspectionTaskBase);
                            String afterClassTime = ClassFileNameUtil.getFieldValueByFieldName("afterClassTime", inspectionTaskBase);
                            String courseTimes = classTime + " 至 " + afterClassTime;
                            text = StringHelper.format(timeRuleDate) + " " + courseTimes;
                        } else {
                            String classTime = ClassFileNameUtil.getFieldValueByFieldName("classTime", inspectionTaskBase);
                            String afterClassTime = ClassFileNameUtil.getFieldValueByFieldName("afterClassTime", inspectionTaskBase);
                            String courseTimes = classTime + " 至 " + afterClassTime;
                            text = courseTimes;
                        }
                    }

                    // A task with no stored start time shows the current time as a default. This
                    // text goes only into the bean; the task itself is not changed here.
                    if ("beginArrivalTime".equals(fieldName) && StringHelper.isBlank(text)) {
                        text = StringHelper.formatTime(new Date());
                    }
                    // date and planTime replace the reflected text with StringHelper's formatting
                    // of the Date values, using format and formatTime respectively.
                    if ("date".equals(fieldName)) {
                        text = StringHelper.format(inspectionTaskBase.getDate());
                    }
                    if ("planTime".equals(fieldName)) {
                        text = StringHelper.formatTime(inspectionTaskBase.getPlanTime());
                    }
                    inspectTaskDataBean.setIt_no(templateDataBean.getIt_no());
                    inspectTaskDataBean.setIt_title(templateDataBean.getIt_title());
                    inspectTaskDataBean.setIt_text(text);
                    inspectTaskDataBean.setIt_type(templateDataBean.getIt_type());
                    inspectTaskDataBean.setIt_field(templateDataBean.getIt_field());
                    inspectTaskDataBean.setIt_index(templateDataBean.getIt_index());
                    // Each entry gets an empty it_datas list rather than null.
                    inspectTaskDataBean.setIt_datas(new ArrayList<>());
                    inspectTaskDataBeans.add(inspectTaskDataBean);
                }
            }
        }
        // The sorted list is handed to sortAfterInspectTaskBeans from within the comparator
        Collections.sort(inspectTaskDataBeans, new Comparator<InspectTaskBean.InspectTaskDataBean>() {
            @Override
            public int compare(InspectTaskBean.InspectTaskDataBean bean1, InspectTaskBean.InspectTaskDataBean bean2) {
                // Orders entries by ascending it_index. For example, indexes 3 and 1 give 3 - 1 =
                // 2, so the entry with index 1 comes first.
                int index = bean1.getIt_index() - bean2.getIt_index();
                sortAfterInspectTaskBeans.setDatas(inspectTaskDataBeans);
                return index;
            }
        });
        // Only types '1' (title plus read-only text) and '5' (start time) are drawn. Any other
        // type, such as the '3' course content entry, gets no row here; course content is reached
        // through the link added by addButtonView.
        for (final InspectTaskBean.InspectTaskDataBean dataBean : sortAfterInspectTaskBeans.getDatas()) {
            switch (dataBean.getIt_type()) {
                case "1":
                    ViewUtil.initTitle(linearLayoutView, this, dataBean);
                    ViewUtil.addTextView(linearLayoutView, this, true, dataBean.getIt_text());
                    break;
                case "5":
                    addTimeView(dataBean);
                    break;
            }
        }
        addButtonView();
        // The listener is set again on each redraw. Next saves with saveOnly false, which also
        // opens step two.
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveStepOneData(false);
            }
        });
        // Checks the stored value, not the displayed default. The start prompt therefore appears
        // only for pending tasks, and only until a start time has been saved.
        if (StringHelper.isBlank(ClassFileNameUtil.getFieldValueByFieldName("beginArrivalTime", inspectionTaskBase)) && InspectionTaskStatus.PENDING.equals(status)) {
            queryStartInspectDialog();
        }
        // A cancelled task keeps its details visible but loses the button bar, so it cannot be
        // advanced from this screen.
        if (InspectionTaskStatus.CANCELLED.equals(status)) {
            buttons.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one horizontal row of four underlined links. Course content and course arrangement
     * open local text dialogs, while training attendance and time rules send a server request
     * whose reply is handled in onSuccessFromRequest.
     */
    private void addButtonView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView courseContent = new TextView(mContext);
        TextView courseArrangement = new TextView(mContext);
        courseContent.setText(getResources().getString(R.string.task_course_content));
        courseContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        courseContent.setGravity(Gravity.CENTER);
        courseContent.setPadding(20, 7, 20, 7);
        courseContent.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
        courseContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        courseContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the content from the task loaded at draw time, without a request.
                promptDialog(true, inspectionTaskBase.getCourseContent());
            }
        });
        courseArrangement.setText(getResources().getString(R.string.task_course_arrangement));
        courseArrangement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        courseArrangement.setGravity(Gravity.CENTER);
        courseArrangement.setPadding(20, 7, 20, 7);
        courseArrangement.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
        courseArrangement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        courseArrangement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptDialog(false, inspectionTaskBase.getCourseArrangement());
            }
        });

        TextView trainingStudentAttend = new TextView(mContext);
        trainingStudentAttend.setText(getResources().getString(R.string.task_training_student_attend));
        trainingStudentAttend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        trainingStudentAttend.setGravity(Gravity.CENTER);
        trainingStudentAttend.setPadding(20, 7, 20, 7);
        trainingStudentAttend.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
        trainingStudentAttend.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        trainingStudentAttend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps in quick succession are ignored, so only one request and one progress
                // dialog start.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                showProgressDialog();
                // Re-reads the task, so the request uses the stored training id and date.
                InspectionTask inspectionTask = InspectionTaskService.findByInspectionTaskId(inspectionTaskId);

                WebServiceClient.listTrainingStudentAttendPost(inspectionTask.getTrainingId(), inspectionTask.getDate(), handler);

            }
        });

        TextView timeRule = new TextView(mContext);
        timeRule.setText(getResources().getString(R.string.task_time_rule));
        timeRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        timeRule.setGravity(Gravity.CENTER);
        timeRule.setPadding(20, 7, 20, 7);
        timeRule.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
        timeRule.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        timeRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same fast-tap guard and fresh task lookup as the attendance link; this
                // request sends only the training id.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                showProgressDialog();
                InspectionTask inspectionTask = InspectionTaskService.findByInspectionTaskId(inspectionTaskId);
                WebServiceClient.listTimeRulePost(inspectionTask.getTrainingId(), handler);
            }
        });
        // getLayoutParams is cast only after addView, because LinearLayout assigns its own
        // LinearLayout.LayoutParams to a child added without them; before that the call returns
        // null.
        linearLayout.addView(courseContent);
        LinearLayout.LayoutParams courseContentParams = (LinearLayout.LayoutParams) courseContent.getLayoutParams();
        // Margins are in pixels. The first link gets a 65 px left inset and the others 13 px on
        // each side; all share 55 px top and 30 px bottom.
        courseContentParams.setMargins(65, 55, 13, 30);
        linearLayout.addView(courseArrangement);
        LinearLayout.LayoutParams courseArrangementParams = (LinearLayout.LayoutParams) courseArrangement.getLayoutParams();
        courseArrangementParams.setMargins(13, 55, 13, 30);
        linearLayout.addView(trainingStudentAttend);
        LinearLayout.LayoutParams trainingStudentAttendParams = (LinearLayout.LayoutParams) trainingStudentAttend.getLayoutParams();
        trainingStudentAttendParams.setMargins(13, 55, 13, 30);
        linearLayout.addView(timeRule);
        LinearLayout.LayoutParams timeRuleParams = (LinearLayout.LayoutParams) timeRule.getLayoutParams();
        timeRuleParams.setMargins(13, 55, 13, 30);
        // The row is inserted at the position that ViewUtil.getChildCount reports for the
        // container, not simply appended.
        int childCount = ViewUtil.getChildCount(linearLayoutView);
        linearLayoutView.addView(linearLayout, childCount);
    }

    /**
     * For pending tasks, the last child that addBeginArrivalTimeView adds is cast to EditText, so
     * that method must end with the edit field. Other statuses show the time read-only and leave
     * beginArrivalTimeEdit unchanged.
     */
    private void addTimeView(InspectTaskBean.InspectTaskDataBean dataBean) {
        if (InspectionTaskStatus.PENDING.equals(status)) {
            ViewUtil.addBeginArrivalTimeView(linearLayoutView, this, dataBean);
            int childCount = linearLayoutView.getChildCount();
            beginArrivalTimeEdit = (EditText) linearLayoutView.getChildAt(childCount - 1);
        } else {
            ViewUtil.initTitle(linearLayoutView, this, dataBean);
            ViewUtil.addTextView(linearLayoutView, this, true, dataBean.getIt_text());
        }
    }

    /**
     * With saveOnly true (back), only a changed arrival time is saved. With false (Next), a task
     * whose stored arrival time was blank also gets the field text saved before step two opens.
     */
    private void saveStepOneData(Boolean saveOnly) {
        // Reads whatever field beginArrivalTimeEdit currently holds, before anything is saved.
        String beginArrivalTimeText = beginArrivalTimeEdit.getText().toString();
        // The stored value is captured before the isChange branch writes, so the blank check below
        // still sees the value from before this call.
        String storedBeginArrivalTimeText = inspectionTaskBase.getBeginArrivalTime();
        if (isChange) {
            inspectionTaskBase.setBeginArrivalTime(beginArrivalTimeText);
            InspectionTaskService.saveOrUpdate(inspectionTaskBase);
            // Saving a changed start time removes every stored signature for the task, if there
            // are any.
            int signatureCount = InspectionTaskFileService.findSignatureCount(inspectionTaskId);
            if (signatureCount > 0) {
                InspectionTaskFileService.deleteAllSignature(inspectionTaskId);
            }
        }
        if (!saveOnly) {
            // Saves the shown text only when no start time was stored yet. An existing stored
            // start time is left alone unless isChange is set.
            if (StringHelper.isBlank(storedBeginArrivalTimeText)) {
                inspectionTaskBase.setBeginArrivalTime(beginArrivalTimeText);
                InspectionTaskService.saveOrUpdate(inspectionTaskBase);
            }
            Intent intent = new Intent();
            intent.setClass(this, TaskStepTwoActivity.class);
            // Step two looks up the same task by this id.
            intent.putExtra("inspectionTaskId", inspectionTaskId);
            startActivity(intent);
        }
    }

    /**
     * A null response still opens the dialog, with an empty list (and nothing to show all). An
     * empty array only shows a toast.
     */
    private void promptTrainingStudentAttendDialog(Object obj) {
        // A fresh list and an empty array are created on every call, so the toggle never mixes
        // records from an earlier reply.
        trainingStudentAttendResponseDtoList = new ArrayList<>();
        trainingStudentAttendResponseDtos = new TrainingStudentAttendResponseDto[0];
        if (obj != null) {
            trainingStudentAttendResponseDtos = (TrainingStudentAttendResponseDto[]) obj;
            if (trainingStudentAttendResponseDtos.length == 0) {
                Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                return;
            }
            trainingStudentAttendResponseDtoList.clear();
            // Position 0 holds a blank entry ahead of the records, so the collapsed list for n
            // records has n + 1 entries.
            TrainingStudentAttendResponseDto emptyTrainingStudentAttendResponseDto = new TrainingStudentAttendResponseDto();
            emptyTrainingStudentAttendResponseDto.setViewType(0);
            trainingStudentAttendResponseDtoList.add(emptyTrainingStudentAttendResponseDto);
            for (TrainingStudentAttendResponseDto trainingStudentAttendResponseDto : trainingStudentAttendResponseDtos) {
                // Every record starts collapsed, as view type 0.
                trainingStudentAttendResponseDto.setViewType(0);
                trainingStudentAttendResponseDtoList.add(trainingStudentAttendResponseDto);
            }
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.training_student_attend_dialog_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        ImageView closeImage = view.findViewById(R.id.close_image);
        allTraining = view.findViewById(R.id.all_training);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the list itself, so the toggle's in-place refills show up after
        // notifyDataSetChanged.
        trainingStudentAttendAdapter = new TrainingStudentAttendAdapter(mContext, trainingStudentAttendResponseDtoList);
        // Item clicks inside the adapter report whether everything is now expanded, which keeps
        // the toggle's label and flag in step.
        trainingStudentAttendAdapter.setOnItemClickListener(new TrainingStudentAttendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(boolean isAllTrainingStudent) {
                updateView(isAllTrainingStudent);
            }
        });
        recyclerView.setAdapter(trainingStudentAttendAdapter);
        promptDialog = new AlertDialog.Builder(this, R.style.dialog_transparent)
                .setView(view)
                .setCancelable(false)
                .create();
        // Skips showing the dialog while the activity is finishing, since the dialog would have no
        // live window to attach to.
        if (!this.isFinishing()) {
            promptDialog = DialogHelper.settingDialogWidthAndHeight(promptDialog, this);
            // Each new dialog starts collapsed, matching the list just built.
            this.isAllTrainingStudent = false;
            promptDialog.show();
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();
                }
            });
            allTraining.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the whole list on each tap. Expanding adds, after each record, a
                    // view type 1 child carrying that record's attends, so 2 records give 1 + 2 ×
                    // 2 = 5 entries; collapsing gives back 1 + 2 = 3.
                    trainingStudentAttendResponseDtoList.clear();
                    if (!isAllTrainingStudent) {
                        TrainingStudentAttendResponseDto emptyTrainingStudentAttendResponseDto = new TrainingStudentAttendResponseDto();
                        emptyTrainingStudentAttendResponseDto.setViewType(0);
                        trainingStudentAttendResponseDtoList.add(emptyTrainingStudentAttendResponseDto);
                        for (TrainingStudentAttendResponseDto trainingStudentAttendResponseDto : trainingStudentAttendResponseDtos) {
                            trainingStudentAttendResponseDto.setViewType(0);
                            trainingStudentAttendResponseDto.setExpand(true);
                            trainingStudentAttendResponseDtoList.add(trainingStudentAttendResponseDto);
                            TrainingStudentAttendResponseDto childTrainingStudentAttendResponseDto = new TrainingStudentAttendResponseDto();
                            childTrainingStudentAttendResponseDto.setViewType(1);
                            childTrainingStudentAttendResponseDto.setAttends(trainingStudentAttendResponseDto.getAttends());
                            trainingStudentAttendResponseDtoList.add(childTrainingStudentAttendResponseDto);
                        }
                        // post queues the label change on the view's message queue instead of
                        // setting it at once.
                        allTraining.post(new Runnable() {
                            @Override
                            public void run() {
                                allTraining.setText(mContext.getResources().getString(R.string.task_hide_training));
                            }
                        });
                        // The flag flips only after the list is rebuilt, so the next tap takes the
                        // other branch.
                        isAllTrainingStudent = !isAllTrainingStudent;
                    } else {
                        TrainingStudentAttendResponseDto emptyTrainingStudentAttendResponseDto = new TrainingStudentAttendResponseDto();
                        emptyTrainingStudentAttendResponseDto.setViewType(0);
                        trainingStudentAttendResponseDtoList.add(emptyTrainingStudentAttendResponseDto);
                        for (TrainingStudentAttendResponseDto trainingStudentAttendResponseDto : trainingStudentAttendResponseDtos) {
                            trainingStudentAttendResponseDto.setViewType(0);
                            trainingStudentAttendResponseDto.setExpand(false);
                            trainingStudentAttendResponseDtoList.add(trainingStudentAttendResponseDto);
                        }
                        allTraining.post(new Runnable() {
                            @Override
                            public void run() {
                                allTraining.setText(mContext.getResources().getString(R.string.task_view_training));
                            }
                        });
                        isAllTrainingStudent = !isAllTrainingStudent;
                    }
                    trainingStudentAttendAdapter.setIndex();
                    trainingStudentAttendAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Called from adapter item clicks. It sets the label to hide or view and records the state, so
     * the next tap on allTraining goes the other way.
     */
    private void updateView(boolean isAllTrainingStudent) {
        if (isAllTrainingStudent) {
            allTraining.post(new Runnable() {
                @Override
                public void run() {
                    allTraining.setText(mContext.getResources().getString(R.string.task_hide_training));
                }
            });
            this.isAllTrainingStudent = true;
        } else {
            allTraining.post(new Runnable() {
                @Override
                public void run() {
                    allTraining.setText(mContext.getResources().getString(R.string.task_view_training));
                }
            });
            this.isAllTrainingStudent = false;
        }
    }

    private void promptTimeRuleDialog(Object obj) {
        List<TimeRuleResponseDto> timeRuleResponseDtoList = new ArrayList<>();
        // Works like the attendance dialog but has no expand toggle. A null reply opens the dialog
        // with an empty list, an empty array only shows a toast, and otherwise a blank entry at
        // position 0 is followed by every rule in reply order.
        if (obj != null) {
            TimeRuleResponseDto[] timeRuleResponseDtos = (TimeRuleResponseDto[]) obj;
            if (timeRuleResponseDtos.length == 0) {
                Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                return;
            }
            timeRuleResponseDtoList.clear();
            TimeRuleResponseDto emptyTimeRuleResponseDto = new TimeRuleResponseDto();
            timeRuleResponseDtoList.add(emptyTimeRuleResponseDto);
            timeRuleResponseDtoList.addAll(Arrays.asList(timeRuleResponseDtos));
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.time_rule_dialog_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        ImageView closeImage = view.findViewById(R.id.close_image);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        TimeRuleAdapter timeRuleAdapter = new TimeRuleAdapter(mContext, timeRuleResponseDtoList, inspectionTaskBase.getTimeRuleId(), inspectionTaskBase.getDate());
        recyclerView.setAdapter(timeRuleAdapter);
        // The adapter also receives the task's time rule id and date; the dialog itself only lists
        // the rules and closes.
        promptDialog = new AlertDialog.Builder(this, R.style.dialog_transparent)
                .setView(view)
                .setCancelable(false)
                .create();
        if (!this.isFinishing()) {
            promptDialog = DialogHelper.settingDialogWidthAndHeight(promptDialog, this);
            promptDialog.show();
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();
                }
            });
        }

    }

    /**
     * Shared by both course links. isCourseContent picks the heading, and blank content is
     * replaced by a fixed placeholder text.
     */
    private void promptDialog(Boolean isCourseContent, String content) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.cource_content_or_course_arrangement_dialog_layout, null);
        ImageView closeImage = view.findViewById(R.id.close_image);
        TextView statusTv = view.findViewById(R.id.status_text);
        TextView contentTv = view.findViewById(R.id.content_text);
        statusTv.setText(isCourseContent ? getResources().getString(R.string.task_course_content) : getResources().getString(R.string.task_course_arrangement));
        contentTv.setText(StringHelper.isBlank(content) ? "暫無內容" : content);
        promptDialog = new AlertDialog.Builder(this, R.style.dialog_transparent)
                .setView(view)
                .setCancelable(false)
                .create();
        promptDialog = DialogHelper.settingDialogWidthAndHeight(promptDialog, this);
        promptDialog.show();
        // settingDialogStyle is applied after show(), once the dialog window exists.
        DialogHelper.settingDialogStyle(promptDialog, mContext);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });

    }

    /**
     * Asks whether to start the inspection. Yes stores the current start-time field text, so a
     * non-blank value stops the check in drView from asking again; No closes the screen.
     */
    private void queryStartInspectDialog() {
        AlertDialog alertDialog = DialogHelper.simpleDialog(this, getString(R.string.task_no_dialog_title) + inspectionTaskId, getString(R.string.task_inspection_start), null, getString(R.string.general_yes), getResources().getString(R.string.general_no2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String beginArrivalTimeText = beginArrivalTimeEdit.getText().toString();
                inspectionTaskBase.setBeginArrivalTime(beginArrivalTimeText);
                InspectionTaskService.saveOrUpdate(inspectionTaskBase);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppManager.getAppManager().finishActivity();
            }
        });
        alertDialog.show();
        // Touches outside cannot dismiss the dialog, so its buttons or the back key are the only
        // ways out.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back on key down closes the screen. Returning false leaves the event unconsumed,
                // so the dialog's own key handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AppManager.getAppManager().finishActivity();
                }
                return false;
            }
        });
        DialogHelper.settingDialogStyle(alertDialog, this);
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the user presses home or opens recent apps, so
     * HomeWatcherReceiver hears those events while this screen is resumed.
     */
    private static void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private static void unregisterHomeKeyReceiver(Context context) {
        // The null check covers a pause that comes before any resume has registered a receiver.
        if (null != mHomeKeyReceiver)
            context.unregisterReceiver(mHomeKeyReceiver);
    }
}
