/*
 * Main screen listing one day's inspection tasks under a status tab, and the starting point for
 * opening, submitting, cancelling and re-uploading them. Changing the date, changing the tab,
 * pulling to refresh and several events all start the same server request with the inherited
 * handler. The result then goes through request() to initData, which reloads `list` from local
 * storage for `date` in `sortOrder`; drawRv shows only the entries that match `status`. Submitting
 * sets `apiName` and `submitTaskId`, so the next success callback goes down the submit path: it
 * clears edit flags, uploads local photos with a progress dialog fed by `photoHandler`, then
 * updates the task status. EventBus events handled in handleEvent report upload progress and
 * errors and drive the rest of that chain back to a list reload.
 */
package one.widebox.dsejims2.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import one.widebox.dsejims2.R;
import one.widebox.dsejims2.adapters.InspectTaskAdapter;
import one.widebox.dsejims2.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims2.components.utils.CalendarHelper;
import one.widebox.dsejims2.components.utils.ClickUtils;
import one.widebox.dsejims2.components.utils.DialogHelper;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.components.utils.RxNetUtil;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.entity.BaseEvent;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.entity.LiveRecord;
import one.widebox.dsejims2.entity.RemindTask;
import one.widebox.dsejims2.entity.User;
import one.widebox.dsejims2.enums.InspectionTaskStatus;
import one.widebox.dsejims2.internal.AppManager;
import one.widebox.dsejims2.internal.ApplicationConstants;
import one.widebox.dsejims2.internal.SampleApplicationLike;
import one.widebox.dsejims2.service.InspectionTaskFileService;
import one.widebox.dsejims2.service.InspectionTaskService;
import one.widebox.dsejims2.service.LiveRecordService;
import one.widebox.dsejims2.service.RemindTaskService;
import one.widebox.dsejims2.service.UserService;
import one.widebox.dsejims2.thread.UploadPhotoThread;
import one.widebox.dsejims2.webService.WebServiceClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends ProtectedActivity implements TabLayout.OnTabSelectedListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Set in onCreate only after initView, and set to null in onDestroy; request() checks for null
     * so a reply that arrives after the activity is destroyed does nothing.
     */
    private Context mContext;
    /**
     * Two-press exit flag for the back key: true for 2 seconds after the first press, then reset
     * by a delayed runnable in onKeyDown.
     */
    private boolean isExit;
    /**
     * Passed to InspectionTaskService.listInspectionTask in initData; onTabSelected sets it for
     * each tab, so it takes effect only when the next reload runs.
     */
    private Sort sortOrder;
    private DatePickerDialog datePickerDialog;
    private RecyclerView recyclerView;
    private InspectTaskAdapter adapter;
    private TextView dateText, remindTextView;
    private LinearLayout remindLinearLayout;
    private AlertDialog photoDialog;
    private String apiName;
    /**
     * Id of the task last submitted from a row; photoHandler, the Main_Notification branch and the
     * Main_Success branch all read it later, so it must stay set until that chain ends.
     */
    private Long submitTaskId;
    private Date date;
    /**
     * Status of the selected tab, used by getData to filter `list`; starts as PENDING to match tab
     * 1, which initView selects.
     */
    private InspectionTaskStatus status;
    /**
     * Stays false until a list request succeeds. After that, every onStart reloads from local
     * storage, so the list is current when the user returns from a task screen. onCreate sets it
     * false after starting the first request.
     */
    private boolean first_record;
    /**
     * All tasks for `date` in `sortOrder` before status filtering; initData replaces it and
     * getData filters it for both drawRv and updateRecyclerView.
     */
    private List<InspectionTask> list;
    private SwipeRefreshLayout refreshLayout;
    private Handler mHandler;
    private Long uploadPhotoInspectionTaskId;
    /**
     * Last upload count reported by an upload event; reset to 0 each time the upload ends with a
     * success, failure or timeout event.
     */
    private Integer uploadedCount;

    /**
     * Runs upload progress for photoDialog, with msg.what as the count: 0 at start, the reported
     * count plus 1 on each progress event, and -1 to close. The total is the number of files for
     * submitTaskId that still have a local path. With 3 such files, what=2 shows "2/3", while
     * what=4 or -1 cancels the dialog. Created with the activity on the main thread, so it handles
     * messages there and can touch views.
     */
    private Handler photoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int count = msg.what;
            Integer uploadTotalCount = InspectionTaskFileService.listIsNotNullLocalFilePathCount(submitTaskId);
            if (count <= uploadTotalCount && count != -1) {
                TextView textView = photoDialog.findViewById(R.id.text);
                textView.setText(count + "/" + uploadTotalCount);
            } else {
                photoDialog.cancel();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppManager.getAppManager().addActivity(this);// 加入到堆棧便於管理
        // Bound to the main looper for delayed UI work: the scroll refilter in drawRv and the
        // refresh-indicator reset in onRefresh.
        mHandler=new Handler(Looper.getMainLooper());
        initToolbar();
        initView();
        mContext = this;
        // handleEvent receives events on the main thread only while registered; onDestroy
        // unregisters.
        EventBusUtil.register(mContext);
        // The date must be set before the first request, because initData and the date label both
        // read this field once the reply comes back.
        date = CalendarHelper.today();
        showProgressDialog();
        WebServiceClient.listInspectorTaskPost(date, handler);
        // Cleared here so that onStart, which runs after onCreate, does not read local data before
        // the first request has answered.
        first_record = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (first_record) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        EventBusUtil.unregister(this);
        mContext = null;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        // The login id shown in the toolbar comes from the stored user; without one the screen
        // logs out and goes back to login straight away.
        User user = UserService.findUser();
        if (user != null) {
            String loginId = user.getLoginId();
            initToolbar("DSEDJ巡查2023", true, "版本：2.0.16", null, loginId, AppManager.getAppManager().currentActivity());
        } else {
            outAndBackToLoginActivity();
        }
    }

    /**
     * The success callback splits on apiName. A pending submit runs the upload and status path,
     * and every other reply redraws through request(true, …). In that case the value is only
     * converted to a string, because request shows the code only on failure.
     */
    @Override
    protected void onSuccessFromRequest(Object object) {
        // apiName is only set to this value by the submit button, and the reply to that update
        // clears it here (or a failed request below), so later replies draw the list again.
        if ("updateInspectionTask".equals(apiName)) {
            apiName = "";
            // After a successful submit, every live record of that task still flagged as edited is
            // set back to not edited.
            List<LiveRecord> liveList = LiveRecordService.listLiveRecord(submitTaskId);
            for (LiveRecord liveRecord : liveList) {
                if (Boolean.TRUE.equals(liveRecord.getAnswerEdited())) {
                    LiveRecordService.saveOrUpdateAnswerEdited(liveRecord.getId(), false);
                }
            }
            PreferencesUtil.putString(SampleApplicationLike.getContext(), "preferences_supplement", PreferencesUtil.FALSE);
            // Files that still have a local path are the ones not yet uploaded. If there are any,
            // the photo upload runs first and the status update follows from the Main_Notification
            // event. If there are none, the status update is requested here directly.
            List<InspectionTaskFile> taskFileList = InspectionTaskFileService.listIsNotNullLocalFilePath(submitTaskId);
            if (taskFileList.size() > 0) {
                View myView = View.inflate(getApplicationContext(), R.layout.photo_dialog_layout, null);
                photoDialog = new AlertDialog.Builder(this).setView(myView).create();
                //开启上传图片子线程
                UploadPhotoThread uploadPhotoThread = new UploadPhotoThread(submitTaskId, "Main", false, this
                );
                // The thread reports progress and its outcome as EventBus events, handled in
                // handleEvent under the Main_ types.
                uploadPhotoThread.start();
                // The dialog cannot be dismissed by the user, so only photoHandler closes it.
                // Sending 0 shows "0/total" straight away. Nothing is shown if the activity is
                // already finishing.
                if (!isFinishing()) {
                    photoDialog.setCancelable(false);
                    photoDialog.show();
                    photoHandler.sendEmptyMessage(0);
                }
            } else {
                showProgressDialog();
                WebServiceClient.updateStatusOfInspectionTaskPost(submitTaskId, "Main");
            }
        } else {
            request(true, String.valueOf(object));
        }

    }

    /**
     * Failure callback. It clears apiName so that a failed submit does not send the next
     * successful reply down the submit path, then shows the code and still redraws.
     */
    @Override
    protected void onAdditionalFromRequest(String code) {
        apiName = "";
        request(false, code);
    }

    private void request(Boolean success, String code) {
        // Replies can arrive after onDestroy has set mContext to null; returning here avoids
        // touching a dead activity.
        if (mContext == null) {
            return;
        }
        dismissProgressDialog();
        if (success) {
            first_record = true;
        } else {
            showToast(getString(R.string.app_404) + ", code:" + code);
        }
        // Runs on failure too, so the tasks already stored locally for the date still appear when
        // the request fails.
        initData();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        remindLinearLayout = findViewById(R.id.remindLinearLayout);
        remindTextView = findViewById(R.id.remindTextView);
        refreshLayout = findViewById(R.id.refreshLayout);
        dateText = findViewById(R.id.dateText);
        TabLayout tabLayout = findViewById(R.id.tablayout);
        findViewById(R.id.up).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        // onTabSelected maps a tab position to InspectionTaskStatus.values()[position], so these
        // five titles must stay in the same order as those constants.
        String[] titles = {getString(R.string.main_all), getString(R.string.main_pending), getString(R.string.main_inspected),
                getString(R.string.main_finished), getString(R.string.main_cancelled)};
        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
            // Each tab was added in the line before, so getTabAt(i) is present; requireNonNull
            // only satisfies the nullable return type.
            Objects.requireNonNull(tabLayout.getTabAt(i)).setText(titles[i]);
        }
        list = new ArrayList<>();
        uploadedCount = 0;
        sortOrder = Sort.ASCENDING;
        // Tab 1 is selected before the listener is added, so this selection does not run
        // onTabSelected and start a second request. For that reason `status` is set by hand on the
        // next line to match.
        Objects.requireNonNull(tabLayout.getTabAt(1)).select();
        status = InspectionTaskStatus.PENDING;
        tabLayout.addOnTabSelectedListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(this);

        // Opens a date picker set to the current `date`. Confirming replaces `date` and reloads;
        // the rapid double-click guard stops two pickers from stacking.
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止重复点击
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                int year = CalendarHelper.getYear(date);
                int month = CalendarHelper.getMonth(date);
                int day = CalendarHelper.getDayOfMonth(date);
                datePickerDialog = new DatePickerDialog(MainActivity.this, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months count from 0, so 1 is added before building the
                        // year-month-day string; for example, monthOfYear 0 becomes month 1.
                        date = StringHelper.parseDate(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        dateText.setText(StringHelper.format(date));
                        //执行选择改变的业务逻辑
                        showProgressDialog();
                        WebServiceClient.listInspectorTaskPost(date, handler);
                    }
                }, year, month, day);
                // The picker can only be closed with one of its buttons, not by back or by tapping
                // outside.
                datePickerDialog.setCancelable(false);
                datePickerDialog.setCanceledOnTouchOutside(false);
                // A DialogInterface listener on this button would close the dialog after the
                // click. An empty one is registered here only so the button exists. Once show()
                // has run, its View listener is replaced below, so pressing "today" moves the
                // picker without closing it.
                datePickerDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, "今天", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                datePickerDialog.show();
                // getButton returns null until the dialog has been shown, so this and all the
                // button styling below must come after show().
                Button neutralButton = datePickerDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the picker moves; the list's date changes when the choice is confirmed.
                        Date date = CalendarHelper.today();
                        int year = CalendarHelper.getYear(date);
                        int month = CalendarHelper.getMonth(date);
                        int day = CalendarHelper.getDayOfMonth(date);
                        datePickerDialog.updateDate(year, month, day);
                    }
                });
                //设置Button字体颜色
                datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText(mContext.getResources().getString(R.string.general_confirm));
                datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.colorTheme));
                //设置Button字体大小
                datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                //设置Button字体颜色
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEUTRAL).setText(mContext.getResources().getString(R.string.main_today));
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEUTRAL).setTextColor(mContext.getResources().getColor(R.color.colorTheme));
                //设置Button字体大小
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                //设置Button字体颜色
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setText(mContext.getResources().getString(R.string.general_cancel));
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.colorTheme));
                //设置Button字体大小
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab position indexes InspectionTaskStatus.values() directly. For example, position 0 is
        // compared against ALL's value to pick the sort.
        InspectionTaskStatus[] inspectionTaskStatus = InspectionTaskStatus.values();
        int index = tab.getPosition();
        status = inspectionTaskStatus[index];
        // tab全部，排序為升序
        if (InspectionTaskStatus.ALL.getValue().intValue() == index) {
            // ALL, PENDING and STORED list in ascending order; INSPECTED, FINISHED and CANCELLED
            // in descending order.
            sortOrder = Sort.ASCENDING;
        } else if (InspectionTaskStatus.PENDING.getValue().intValue() == index || InspectionTaskStatus.STORED.getValue().intValue() == index) {
            sortOrder = Sort.ASCENDING;
        } else if (InspectionTaskStatus.INSPECTED.getValue().intValue() == index) {
            sortOrder = Sort.DESCENDING;
        } else if (InspectionTaskStatus.FINISHED.getValue().intValue() == index) {
            sortOrder = Sort.DESCENDING;
        } else if (InspectionTaskStatus.CANCELLED.getValue().intValue() == index) {
            sortOrder = Sort.DESCENDING;
        }
        // Rather than refiltering in place, the list is fetched again, and the new status and sort
        // apply when initData runs on the reply.
        showProgressDialog();
        WebServiceClient.listInspectorTaskPost(date, handler);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * The old list is cleared and then replaced by a fresh query, so `list` always holds exactly
     * the stored tasks for `date`; an empty day shows a toast but still redraws.
     */
    private void initData() {
        list.clear();
        list = InspectionTaskService.listInspectionTask(date, sortOrder);
        if (list.isEmpty()) {
            showToast(R.string.no_data);
        }
        drawRv();
    }

    /**
     * Builds a new layout manager and adapter and attaches the item listeners again on every call.
     * The date label is also updated here, so after a date change it shows the new date only once
     * the reply arrives.
     */
    private void drawRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new InspectTaskAdapter(this, getData(status));
        dateText.setText(StringHelper.format(date));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new InspectTaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Long inspectorTaskId, InspectionTaskStatus taskStatus) {
                // FINISHED opens the read-only preview. PENDING and STORED must pass the
                // time-window check and a server lookup first. Every other status opens
                // TaskStepOneActivity directly.
                if (InspectionTaskStatus.FINISHED.equals(taskStatus)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PreviewActivity.class);
                    intent.putExtra("inspectionTaskId", inspectorTaskId);
                    startActivity(intent);
                } else if (InspectionTaskStatus.PENDING.equals(taskStatus) || InspectionTaskStatus.STORED.equals(taskStatus)) {
                    InspectionTask task = InspectionTaskService.findByInspectionTaskId(inspectorTaskId);
                    Date today = new Date();
                    Date earliestTime = CalendarHelper.increaseHours(task.getPlanTime(), -2);
                    Date latestTime = CalendarHelper.increaseHours(task.getPlanTime(), 2);
                    // The window applies only while the task has no beginArrivalTime. With a plan
                    // time of 10:00, opening is allowed from 08:00 to 12:00 and refused at 12:30;
                    // once an arrival time is recorded, the task can be opened at any time.
                    if (StringHelper.isBlank(task.getBeginArrivalTime()) && (today.after(latestTime) || today.before(earliestTime))) {
                        showToast("不在計劃巡查前後2小時。");
                    } else {
                        showProgressDialog();
                        // The tag matches the Main_start_activity event type in handleEvent, which
                        // decides between the cancelled-task dialog and starting the task.
                        WebServiceClient.findInspectionTaskPost(inspectorTaskId, "Main_start_activity");
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TaskStepOneActivity.class);
                    intent.putExtra("inspectionTaskId", inspectorTaskId);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemSubmit(Long submitId, InspectionTaskStatus taskStatus, String submitDate) {
                //防止重复点击
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (RxNetUtil.isAvailable(MainActivity.this)) {
                    showProgressDialog();
                    // apiName and submitTaskId must be set before the request, because
                    // onSuccessFromRequest reads both to recognise the submit reply.
                    apiName = "updateInspectionTask";
                    submitTaskId = submitId;
                    WebServiceClient.updateInspectionTaskPost(submitTaskId, handler);
                } else {
                    showToast(R.string.general_network_errors);
                }

            }

            @Override
            public void onItemCancelClick(Long cancelId) {
                @SuppressLint("InflateParams") View inputView = LayoutInflater.from(mContext).inflate(R.layout.dialog_report, null);
                AlertDialog dialog = DialogHelper.simpleDialog(mContext,
                        getString(R.string.task_no_dialog_title) + cancelId,
                        getString(R.string.main_not_performed_explanation),
                        inputView,
                        getString(R.string.general_confirm),
                        getString(R.string.general_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //防止重复点击
                                if (ClickUtils.isFastDoubleClick()) {
                                    return;
                                }
                                String content = ((EditText) inputView.findViewById(R.id.et_input)).getText().toString();
                                if (StringHelper.isBlank(content)) {
                                    showToast(R.string.main_reason_for_rejection);
                                } else if (!RxNetUtil.isAvailable(mContext)) {
                                    showToast(R.string.general_network_errors);
                                } else {
                                    showProgressDialog();
                                    WebServiceClient.cancelInspectionTask(cancelId, content, handler, "Main_Cancel_Success");
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                dialog.show();
                DialogHelper.settingDialogStyle(dialog, mContext);

            }

            @Override
            public void onItemAgainUploadClick(Long againId) {
                InspectionTask task = InspectionTaskService.findByInspectionTaskId(againId);
                Long taskId = task.getInspectionTaskId();
                List<InspectionTaskFile> uploadList = InspectionTaskFileService.listInspectionTaskFile(taskId);
                //已巡查但数据未上传
                if (InspectionTaskStatus.INSPECTED.equals(task.getStatus()) && !task.getUpload()) {
                    AlertDialog taskDataDialog = new AlertDialog.Builder(mContext)
                            .setTitle(getString(R.string.main_data_not_uploaded))
                            .setPositiveButton(getString(R.string.general_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //防止重复点击
                                    if (ClickUtils.isFastDoubleClick()) {
                                        return;
                                    }
                                    if (RxNetUtil.isAvailable(mContext)) {
                                        showProgressDialog();
                                        WebServiceClient.updateInspectionTaskPost(taskId, handler);
                                    } else {
                                        showToast(R.string.general_network_errors);
                                    }
                                }

                            })
                            .setNegativeButton(getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }

                            })
                            .create();
                    taskDataDialog.show();
                    DialogHelper.settingDialogStyle(taskDataDialog, mContext);
                } else {
                    // Otherwise any file record of the task offers a photo re-upload. Nothing
                    // happens when the task has no file records.
                    if (uploadList.size() > 0) {
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                .setTitle(getString(R.string.main_image_not_uploaded))
                                .setPositiveButton(getString(R.string.general_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showProgressDialog();
                                        uploadPhotoInspectionTaskId = taskId;
                                        View myView = View.inflate(getApplicationContext(), R.layout.photo_dialog_layout, null);
                                        photoDialog = new AlertDialog.Builder(MainActivity.this).setView(myView).create();
                                        //开启上传图片子线程
                                        UploadPhotoThread uploadPhotoThread = new UploadPhotoThread(taskId, "Main", true, MainActivity.this);
                                        uploadPhotoThread.start();
                                        if (!isFinishing()) {
                                            // Unlike the submit path, this dialog is not set
                                            // non-cancelable.
                                            photoDialog.show();
                                            photoHandler.sendEmptyMessage(0);
                                        }
                                    }

                                })
                                .setNegativeButton(getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create();
                        alertDialog.show();
                        DialogHelper.settingDialogStyle(alertDialog, mContext);
                    }
                }
            }

            @Override
            public void onItemSupplementBtClick(Long supplementId) {
                @SuppressLint("InflateParams") View inputView = LayoutInflater.from(mContext).inflate(R.layout.dialog_report, null);
                AlertDialog dialog = DialogHelper.simpleDialog(mContext,
                        getString(R.string.task_no_dialog_title) + supplementId,
                        getString(R.string.main_not_performed_explanation),
                        inputView,
                        getString(R.string.general_confirm),
                        getString(R.string.general_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //防止重复点击
                                if (ClickUtils.isFastDoubleClick()) {
                                    return;
                                }
                                String content = ((EditText) inputView.findViewById(R.id.et_input)).getText().toString();
                                if (StringHelper.isBlank(content)) {
                                    showToast(R.string.main_reason_for_rejection);
                                } else if (!RxNetUtil.isAvailable(mContext)) {
                                    showToast(R.string.general_network_errors);
                                } else {
                                    showProgressDialog();
                                    WebServiceClient.cancelInspectionTask(supplementId, content, handler, "Main_Supplement_Success");
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                dialog.show();
                DialogHelper.settingDialogStyle(dialog, mContext);
            }
        });
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, the current list is refiltered into the existing adapter
                // after 500 ms, with no network request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //更新界面
                            updateRecyclerView();
                        }
                    }, 500);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Builds the unsubmitted-task banner text from the distinct reminder dates, with
        // duplicates dropped by a substring check on the text built so far.
        List<RemindTask> remindTaskList = RemindTaskService.listRemindTask();
        String remindTaskDate = "";
        for (int i = 0; i < remindTaskList.size(); i++) {
            if (!remindTaskDate.contains(remindTaskList.get(i).getDate())) {
                remindTaskDate += remindTaskList.get(i).getDate();
                remindTaskDate += ",";
            }
        }
        remindTaskDate += "有巡查任務未提交";
        // Removes only the comma after the last date. Dates A, B, A give "A,B," plus the suffix,
        // which becomes "A,B" followed directly by the suffix. With no reminders there is no
        // comma, the index is -1, and the banner is hidden anyway.
        int index = remindTaskDate.lastIndexOf(",");
        StringBuilder builder = new StringBuilder(remindTaskDate);
        if (index >= 0 && index < builder.length()) {
            builder.deleteCharAt(index);
        }
        remindTaskDate = builder.toString();
        remindLinearLayout.setVisibility(remindTaskList.size() > 0 ? View.VISIBLE : View.GONE);
        remindTextView.setText(remindTaskDate);
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once because the progress dialog shows the loading
        // instead; the delayed reset turns it off again if the gesture restarted it.
        refreshLayout.setRefreshing(false);
        showProgressDialog();
        WebServiceClient.listInspectorTaskPost(date, handler);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 1000);

    }

    @Override
    public void onClick(View v) {
        // Only the up and next buttons use this listener. Each shifts `date` by one day, and the
        // new list and date label appear when the reply comes back.
        switch (v.getId()) {
            case R.id.up:
                date = CalendarHelper.increaseDays(date, -1);
                break;
            case R.id.next:
                date = CalendarHelper.increaseDays(date, 1);
                break;
            default:
                break;
        }
        showProgressDialog();
        WebServiceClient.listInspectorTaskPost(date, handler);
    }

    // ///////////////////事件總綫處理///////////////////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(BaseEvent baseEvent) {
        // Every event first dismisses the progress dialog, and branches that start a new request
        // show it again. The checks are separate ifs, but each event type matches only one of
        // them.
        dismissProgressDialog();
        if (baseEvent != null && "Main_start_activity".equals(baseEvent.type)) {
            Long taskId = (Long) baseEvent.object;
            // The event content carries whether the task has been cancelled as a "true"/"false"
            // string; a cancelled task asks the user before opening it.
            boolean taskCancelled = Boolean.parseBoolean(baseEvent.content);
            if (taskCancelled) {
                //任務已取消
                queryCourseCanceledDialog(taskId);
            } else {
                // 開始巡查
                Intent intent = new Intent();
                intent.setClass(mContext, TaskStepOneActivity.class);
                intent.putExtra("inspectionTaskId", taskId);
                startActivity(intent);
            }
        }
        if (baseEvent != null && "Main_Cancel_Success".equals(baseEvent.type)) {
            Long cancelId = (Long) baseEvent.object;
            showToast(cancelId + getString(R.string.general_canceled));
            //这里添加刷新，为了更新数据
            showProgressDialog();
            WebServiceClient.listInspectorTaskPost(date, handler);
        }

        if (baseEvent != null && "Main_Supplement_Success".equals(baseEvent.type)) {
            Long supplementId = (Long) baseEvent.object;
            showToast(supplementId + getString(R.string.main_supplement));
            //这里添加刷新，为了更新数据
            showProgressDialog();
            WebServiceClient.listInspectorTaskPost(date, handler);
        }

        if (baseEvent != null && "Main_User_Delete_Success".equals(baseEvent.type)) {
            outAndBackToLoginActivity();
        }

        if (baseEvent != null && "Main_Notification_Upload_Success".equals(baseEvent.type)) {
            // The content carries the number uploaded so far, sent plus one to photoHandler.
            // Content "0" with three files shows "1/3".
            String count = baseEvent.content;
            uploadedCount = Integer.valueOf(count);
            if (photoDialog != null) {
                photoHandler.sendEmptyMessage(uploadedCount + 1);
            }
        }

        if (baseEvent != null && "Main_Task_Disabled".equals(baseEvent.type)) {
            if (photoDialog != null) {
                photoHandler.sendEmptyMessage(-1);
            }
            uploadedCount = 0;
            dismissProgressDialog();
            showToast(R.string.app_7002);
        }

        if (baseEvent != null && "Main_Notification_Upload_Error".equals(baseEvent.type)) {
            String errorCode = baseEvent.content;
            if (photoDialog != null) {
                photoHandler.sendEmptyMessage(-1);
            }
            uploadedCount = 0;
            dismissProgressDialog();
            if (String.valueOf(ApplicationConstants.TOKEN_INVALID).equals(errorCode)) {
                showBackToLoginDialog();
            } else {
                // The error code is looked up as a string resource named "app_" plus the code;
                // code 7002, for example, resolves to R.string.app_7002.
                showToast(getResources().getIdentifier("app_" + errorCode, "string", getPackageName()));
            }
        }
        if (baseEvent != null && "Main_Notification_Timeout".equals(baseEvent.type)) {
            if (photoDialog != null) {
                photoHandler.sendEmptyMessage(-1);
            }
            uploadedCount = 0;
            dismissProgressDialog();
            showToast("上載超時，請重新上載");
        }

        // End of a re-upload run: closes the progress dialog, reports success and reloads the
        // list.
        if (baseEvent != null && "Main_Notification_Upload".equals(baseEvent.type)) {
            if (photoDialog != null) {
                photoHandler.sendEmptyMessage(-1);
            }
            uploadedCount = 0;
            showToast(R.string.post_success);
            showProgressDialog();
            WebServiceClient.listInspectorTaskPost(date, handler);
        }
        if (baseEvent != null && "Main_Notification_Success".equals(baseEvent.type)) {
            String count = baseEvent.content;
            uploadedCount = Integer.valueOf(count);
            if (photoDialog != null) {
                photoHandler.sendEmptyMessage(uploadedCount + 1);
            }
        }

        if (baseEvent != null && "Main_Failure".equals(baseEvent.type)) {
            if (photoDialog != null) {
                photoHandler.sendEmptyMessage(-1);
            }
            uploadedCount = 0;
            showToast(getString(R.string.post_failure));
            String api_error = "";
            // A null content becomes an empty string, so the error screen always receives a value.
            if (baseEvent.content != null) {
                api_error = baseEvent.content;
            }
            Intent intent = new Intent();
            intent.setClass(this, ViewErrorActivity.class);
            intent.putExtra("api_error", api_error);
            startActivity(intent);
        }
        // End of the photo step after a submit: the status update for submitTaskId follows.
        // Main_Success then removes that task's reminder, and DeleteRemindTask_Success reloads the
        // list.
        if (baseEvent != null && "Main_Notification".equals(baseEvent.type)) {
            if (photoDialog != null) {
                photoHandler.sendEmptyMessage(-1);
            }
            uploadedCount = 0;
            showProgressDialog();
            WebServiceClient.updateStatusOfInspectionTaskPost(submitTaskId, "Main");
        }
        if (baseEvent != null && "Main_Success".equals(baseEvent.type)) {
            showProgressDialog();
            apiName = "";
            RemindTaskService.deleteRemindTask(submitTaskId);
        }
        if (baseEvent != null && "DeleteRemindTask_Success".equals(baseEvent.type)) {
            showProgressDialog();
            apiName = "";
            WebServiceClient.listInspectorTaskPost(date, handler);
        }
        if (baseEvent != null && "Main_Logout".equals(baseEvent.type)) {
            // Logging out needs a network connection, because outAndBackToLoginActivity also sends
            // the logout request.
            AlertDialog logoutDialog = DialogHelper.simpleDialog(mContext,
                    getString(R.string.title_label),
                    getString(R.string.main_confirm_logout),
                    null,
                    getString(R.string.general_yes),
                    getString(R.string.general_no2),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!RxNetUtil.isAvailable(mContext)) {
                                showToast(R.string.general_network_errors);
                            } else {
                                outAndBackToLoginActivity();
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            logoutDialog.show();
            DialogHelper.settingDialogStyle(logoutDialog, mContext);
        }
    }

    /**
     * For a task reported cancelled, the positive "close" button only dismisses, while the
     * negative "open" button still opens TaskStepOneActivity for the task.
     */
    private void queryCourseCanceledDialog(Long taskId) {
        AlertDialog cancelledDialog = DialogHelper.simpleDialog(mContext,
                getString(R.string.task_no_dialog_title) + taskId,
                getString(R.string.task_status_time_rule_cancel),
                null,
                "關閉",
                "打開巡查",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, TaskStepOneActivity.class);
                        intent.putExtra("inspectionTaskId", taskId);
                        startActivity(intent);
                    }
                });
        cancelledDialog.show();
        cancelledDialog.setCanceledOnTouchOutside(false);//禁止點擊空白關閉
        cancelledDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog, and returning false lets the normal key handling
                // continue as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        DialogHelper.settingDialogStyle(cancelledDialog, mContext);
    }

    /**
     * Shown when an upload fails with the invalid-token code. Its only button goes back to login,
     * and only when a network connection is available.
     */
    private void showBackToLoginDialog() {
        AlertDialog backToLoginDialog = DialogHelper.simpleDialog(mContext,
                getString(R.string.title_label),
                getString(R.string.app_5003),
                null,
                getString(R.string.general_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!RxNetUtil.isAvailable(mContext)) {
                            showToast(R.string.general_network_errors);
                        } else {
                            outAndBackToLoginActivity();
                        }
                    }
                });
        backToLoginDialog.show();
        DialogHelper.settingDialogStyle(backToLoginDialog, mContext);
    }

    /**
     * Sends the logout request, then returns to a WebLoginActivity already in the AppManager
     * stack, or starts a new one if none exists.
     */
    private void outAndBackToLoginActivity() {
        dismissProgressDialog();
        WebServiceClient.logoutPost();
        if (AppManager.getAppManager().isActivityExist(WebLoginActivity.class)) {
            AppManager.getAppManager().backToLoginActivity(WebLoginActivity.class);
        } else {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, WebLoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Refilters the current `list` into the existing adapter without rebuilding it or fetching
     * again.
     */
    private void updateRecyclerView() {
        adapter.updateList(getData(status));
    }

    /**
     * A task is kept when its status equals the tab's status. The ALL tab keeps every task except
     * DELETED ones. The order of `list`, and so `sortOrder`, is preserved.
     */
    private List<InspectionTask> getData(InspectionTaskStatus status) {
        List<InspectionTask> data = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (status.equals(list.get(i).getStatus())) {
                data.add(list.get(i));
            } else if (InspectionTaskStatus.ALL.equals(status)) {
                if (!InspectionTaskStatus.DELETED.equals(list.get(i).getStatus())) {
                    data.add(list.get(i));
                }
            }
        }
        return data;
    }

    //退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press only shows a hint. A second press within 2 seconds exits the whole
        // app through AppManager. Returning true stops the default back action from closing just
        // this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExit) {
                AppManager.getAppManager().AppExit(this);
            } else {
                showToast(R.string.again_to_exit);
                isExit = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
