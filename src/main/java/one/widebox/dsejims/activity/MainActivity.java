/*
 * Shows one day's inspection tasks in a tabbed, pull-to-refresh list and sends taps on a task to
 * inspection, preview, cancel, supplement or re-upload flows. Date changes, tab changes,
 * pull-to-refresh and successful server actions all post a list request for the current date. The
 * parent's success and additional callbacks end in request(), which reloads that date's tasks from
 * InspectionTaskService and redraws the list. The whole day's list is kept in list, and getData
 * filters it by the selected tab's status. Cancel, upload and logout results arrive as BaseEvent
 * objects on the main thread in handleEvent, which also drives the photo-upload progress dialog
 * through photoHandler.
 */
package one.widebox.dsejims.activity;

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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import one.widebox.dsejims.R;
import one.widebox.dsejims.adapters.InspectTaskAdapter;
import one.widebox.dsejims.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims.components.utils.CalendarHelper;
import one.widebox.dsejims.components.utils.DialogHelper;
import one.widebox.dsejims.components.utils.LogUtil;
import one.widebox.dsejims.components.utils.RxNetUtil;
import one.widebox.dsejims.components.utils.StringHelper;
import one.widebox.dsejims.entity.BaseEvent;
import one.widebox.dsejims.entity.InspectionTask;
import one.widebox.dsejims.entity.InspectionTaskFile;
import one.widebox.dsejims.entity.User;
import one.widebox.dsejims.enums.InspectionTaskStatus;
import one.widebox.dsejims.internal.AppManager;
import one.widebox.dsejims.internal.ApplicationConstants;
import one.widebox.dsejims.service.InspectionTaskFileService;
import one.widebox.dsejims.service.InspectionTaskService;
import one.widebox.dsejims.service.UserService;
import one.widebox.dsejims.thread.UploadPhotoThread;
import one.widebox.dsejims.webService.WebServiceClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends ProtectedActivity
        implements TabLayout.OnTabSelectedListener, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener
{
    private DatePickerDialog datePickerDialog;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private InspectTaskAdapter adapter;
    private TextView dateText;
    /**
     * All tasks loaded for date, unfiltered; each tab shows a filtered copy built by getData.
     */
    private List<InspectionTask> list;
    /**
     * Status of the selected tab; it decides which tasks getData keeps.
     */
    private InspectionTaskStatus status;
    /**
     * The day shown in dateText and sent with every list request; the picker, the up/next buttons
     * and the today button change it.
     */
    private Date date;
    /**
     * Set in onCreate and nulled in onDestroy; request() treats null as "activity destroyed" and
     * ignores late responses.
     */
    private Context mContext;
    private Handler mHandler;
    /**
     * True for two seconds after the first back press; a second press in that time exits the app.
     */
    private boolean isExit;
    /**
     * Passed to the local query in initData; onTabSelected sets it for each tab.
     */
    private Sort sortOrder;/*顺序*/
    /**
     * Stays false until one list request has succeeded, so onStart does not draw from local
     * storage before anything has been fetched.
     */
    private boolean first_record;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppManager.getAppManager().addActivity(this);
        // Bound to the main looper so the delayed runnables in drawRv and onRefresh touch views on
        // the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        initToolbar();
        initView();
        mContext = this;
        // mContext is assigned just above because it is the object registered; onDestroy
        // unregisters this same activity.
        EventBusUtil.register(mContext);

        // The first fetch is always for today. first_record is reset afterwards because onStart
        // also runs right after onCreate and must not read local data yet.
        date = CalendarHelper.today();
        showProgressDialog();
        WebServiceClient.listInspectorTaskPost(date, handler);
        first_record = false;
    }

    @Override
   protected void onStart(){
        super.onStart();
        // Once a fetch has succeeded, each return to this screen redraws from what is stored
        // locally, with no new network request.
        if (first_record){
            initData();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        dismissProgressDialog();
        EventBusUtil.unregister(this);
        LogUtil.d4k("mainLog-1");
        // request() checks for this null, so a response arriving after destruction does not touch
        // dismissed dialogs or views.
        mContext = null;
    }

    private void initToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        User user = UserService.findUser();

        // With no stored user, the toolbar is skipped and the app logs out and returns to the
        // login screen.
        if (user == null) {
            outAndBackToLoginActivity();
            return;
        }

        String loginId = user.getLoginId();
        String title = "DSEDJ巡查2023";
        initToolbar(title, true, "版本：2.0.0", null, loginId, AppManager.getAppManager().currentActivity());
    }

    @Override
    protected void onSuccessFromRequest(Object responseObject)
    {
        request(true);
    }

    @Override
    protected void onAdditionalFromRequest(String debugMessage)
    {
        request(false);
    }

    private void request(Boolean success)
    {
        // Guard against responses that arrive after onDestroy.
        if (mContext == null) {
            return;
        }
        dismissProgressDialog();
        if (success) {
            first_record = true;
        } else {
            // On failure the toast is shown, but initData still runs, so whatever is stored
            // locally for the date is displayed.
            showToast(R.string.app_404);
        }
        initData();
    }

    private void initView()
    {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        dateText = findViewById(R.id.dateText);
        TabLayout tabLayout = findViewById(R.id.tablayout);
        findViewById(R.id.up).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        String tabTextRes[] = {getString(R.string.main_all),
                getString(R.string.main_pending),
                getString(R.string.main_inspected),
                getString(R.string.main_finished),
                getString(R.string.main_cancelled)};

        // Tab positions 0 to 4 follow the order of tabTextRes. onTabSelected indexes
        // InspectionTaskStatus.values() by position, so the enum's declaration order must match
        // these tabs.
        for (int i = 0; i < tabTextRes.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
            Objects.requireNonNull(tabLayout.getTabAt(i)).setText(tabTextRes[i]);
        }

        list = new ArrayList<>();
        uploadedCount = 0;
        sortOrder = Sort.ASCENDING;
        // The pending tab is selected before the listener is attached, so this does not call
        // onTabSelected or start a second fetch. status is set by hand to match.
        Objects.requireNonNull(tabLayout.getTabAt(1)).select();
        status = InspectionTaskStatus.PENDING;
        tabLayout.addOnTabSelectedListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(this);
        dateText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                int year = CalendarHelper.getYear(date);
                int month = CalendarHelper.getMonth(date);
                int day = CalendarHelper.getDayOfMonth(date);
                datePickerDialog = new DatePickerDialog(MainActivity.this, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1: year 2023, month 0, day
                        // 5 becomes "2023-1-5" before parsing.
                        date = StringHelper.parseDate(year+"-"+(month+1)+"-"+dayOfMonth);
                        dateText.setText(StringHelper.format(date));
                        showProgressDialog();

                        WebServiceClient.listInspectorTaskPost(date, handler);
                    }
                }, year, month, day);
                // The dialog can only be closed through its buttons, not by back or by touching
                // outside.
                datePickerDialog.setCancelable(false);
                datePickerDialog.setCanceledOnTouchOutside(false);
                // A neutral button must exist before show() for getButton to return it. This empty
                // listener is replaced by a View listener once the dialog is showing.
                datePickerDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, "今天",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                datePickerDialog.show();
                // Setting the button's own View listener stops the default dismiss, so the dialog
                // stays open. The date field is changed at once and the picker is moved to today;
                // the list is fetched only when the user confirms through onDateSet.
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        date = CalendarHelper.today();
                        int year = CalendarHelper.getYear(date);
                        int month = CalendarHelper.getMonth(date);
                        int day = CalendarHelper.getDayOfMonth(date);
                        datePickerDialog.updateDate(year ,month, day);
                    }
                });
                // getButton returns the buttons only after show(), so all styling has to follow
                // show().
                datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setText(
                        mContext.getResources().getString(R.string.general_confirm));
                datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(
                        mContext.getResources().getColor(R.color.colorTheme));
                datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEUTRAL).setText(mContext.getResources().getString(R.string.main_today));
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEUTRAL).setTextColor(
                        mContext.getResources().getColor(R.color.colorTheme));
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEUTRAL).setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setText(mContext.getResources().getString(R.string.general_cancel));
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(
                        mContext.getResources().getColor(R.color.colorTheme));
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
            }
        });
    }

    /**
     * Called when a tab enters the selected state.
     *
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        // The tab position is used directly as an index into the enum values, which relies on the
        // tab order set up in initView.
        InspectionTaskStatus statuses[] = InspectionTaskStatus.values();
        int position = tab.getPosition();
        status = statuses[position];
        // The all and pending tabs sort ascending and the other three sort descending. The order
        // takes effect when initData queries local storage after the fetch.
        if (InspectionTaskStatus.ALL.getValue().intValue() == position) {
            sortOrder = Sort.ASCENDING;
        } else if (InspectionTaskStatus.PENDING.getValue().intValue() == position) {
            sortOrder = Sort.ASCENDING;
        } else if (InspectionTaskStatus.INSPECTED.getValue().intValue() == position) {
            sortOrder = Sort.DESCENDING;
        } else if (InspectionTaskStatus.FINISHED.getValue().intValue() == position) {
            sortOrder = Sort.DESCENDING;
        } else if (position == InspectionTaskStatus.CANCELLED.getValue()) {
            sortOrder = Sort.DESCENDING;
        }
        // Each tab switch fetches the day again from the server instead of only re-filtering list.
        showProgressDialog();

        WebServiceClient.listInspectorTaskPost(date, handler);
    }

    /**
     * Called when a tab exits the selected state.
     *
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    /**
     * Called when a tab that is already selected is chosen again by the user.
     *
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) { }

    /*加载数据*/
    private void initData()
    {
        // Clearing the old list does not affect the current adapter, which holds the separate
        // filtered copy returned by getData.
        list.clear();
        list = InspectionTaskService.listInspectionTask(date, sortOrder);
        // For an empty day a toast is shown, and drawRv still runs so the old rows are replaced by
        // an empty list.
        if (list.isEmpty()) {
            showToast(R.string.no_data);
        }
        drawRv();
    }

    /*绘制rv*/
    private void drawRv()
    {
        // Every load rebuilds the layout manager, the adapter and its click listener from scratch.
        LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new InspectTaskAdapter(this, getData(status));
        dateText.setText(StringHelper.format(date));
        recyclerView.setAdapter(adapter);
        //设置adapter的点击事件
        adapter.setOnItemClickListener(new InspectTaskAdapter.OnItemClickListener() {
            //查看（状态为‘已完成’）、巡查
            @Override
            public void onItemClick(Long id, InspectionTaskStatus status)
            {
                Intent intent = new Intent();

                // Finished tasks open the preview screen with their status. Every other status
                // goes to the first inspection step.
                if (InspectionTaskStatus.FINISHED.equals(status)) {
                    intent.setClass(mContext, PreviewActivity.class);
                    intent.putExtra("inspectionTaskStatus", status);
                } else {
                    LogUtil.d4k("MainLog-2-" + status);
                    // A pending task with no recorded begin arrival time can only be started
                    // within two hours of its plan time. For a plan time of 10:00 the window is
                    // 08:00 to 12:00, so a tap at 12:30 only shows the toast. Once an arrival time
                    // is recorded, this check is skipped.
                    if (InspectionTaskStatus.PENDING.equals(status)) {
                        InspectionTask task = InspectionTaskService.findByInspectionTaskId(id);
                        Date now = new Date();
                        Date windowStart = CalendarHelper.increaseHours(task.getPlanTime(), -2);
                        Date windowEnd = CalendarHelper.increaseHours(task.getPlanTime(), 2);
                        LogUtil.d4k("MainLog-2-" + task.getBeginArrivalTime());
                        if(StringHelper.isBlank(task.getBeginArrivalTime())) {
                            if (now.after(windowEnd) || now.before(windowStart)) {
                                showToast("不在計劃巡查前後2小時。");
                                return;
                            }
                        }
                    }
                    intent.setClass(mContext, TaskStepOneActivity.class);
                }

                // Both target screens receive the task id under the same extra key.
                intent.putExtra("inspectionTaskId", id);
                startActivity(intent);
            }

            //点击‘取消’
            @Override
            public void onItemCancelClick(Long id)
            {
                View rejectView = LayoutInflater.from(mContext).inflate(R.layout.dialog_report, null);
                AlertDialog rejectAlertDialog = DialogHelper.simpleDialog(mContext,
                        getString(R.string.task_no_dialog_title) + id,
                        getString(R.string.main_not_performed_explanation),
                        rejectView,
                        getString(R.string.general_confirm),
                        getString(R.string.general_cancel),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // A non-blank reason and an available network are both required
                                // before the cancel request is sent.
                                EditText et_input = rejectView.findViewById(R.id.et_input);
                                String note = et_input.getText().toString();     //备注
                                if (StringHelper.isBlank(note)) {
                                    showToast(R.string.main_reason_for_rejection);
                                    return;
                                }
                                if (!RxNetUtil.isAvailable(mContext)) {
                                    showToast(R.string.general_network_errors);
                                    return;
                                }
                                showProgressDialog();
                                // The tag string comes back as the event type, which handleEvent
                                // matches to show the cancelled toast and reload.
                                WebServiceClient.cancelInspectionTask(id, note, handler, "Main_Cancel_Success");
                            }
                        },
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { }
                        });
                rejectAlertDialog.show();
                DialogHelper.settingDialogStyle(rejectAlertDialog, mContext);
            }

            //点击‘重传’
            @Override
            public void onItemAgainUploadClick(Long id)
            {
                InspectionTask task = InspectionTaskService.findByInspectionTaskId(id);
                Long taskId  = task.getInspectionTaskId();
                List<InspectionTaskFile> fileList = InspectionTaskFileService.listInspectionTaskFile(taskId);
                // status here is the activity field, that is the selected tab, not the task's own
                // status. Task data is re-sent only from the inspected tab and only when the
                // task's upload flag is false.
                if (InspectionTaskStatus.INSPECTED.equals(status) && !task.getUpload()) {                //重传数据
                    AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setTitle(getString(R.string.main_data_not_uploaded))
                            .setPositiveButton(getString(R.string.general_confirm), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        if (!RxNetUtil.isAvailable(mContext)) {
                                            showToast(R.string.general_network_errors);
                                            return;
                                        }
                                        showProgressDialog();
                                        WebServiceClient.updateInspectionTaskPost(taskId, handler);
                                    }
                                }
                            )
                            .setNegativeButton(getString(R.string.general_cancel), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) { }
                                }
                            )
                            .create();
                    dialog.show();
                    DialogHelper.settingDialogStyle(dialog, mContext);
                } else {                /*重传照片*/
                    // Otherwise photos are re-sent if the task has any file records. With none,
                    // the tap does nothing.
                    if (fileList.size() > 0) {
                        AlertDialog dialog = new AlertDialog.Builder(mContext)
                                .setTitle(getString(R.string.main_image_not_uploaded))
                                .setPositiveButton(
                                        getString(R.string.general_confirm),
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                showProgressDialog();
                                                // Must be set before the thread starts, because
                                                // photoHandler counts files against this id when
                                                // showing progress.
                                                uploadPhotoInspectionTaskId = taskId;
                                                View v = View.inflate(getApplicationContext(), R.layout.photo_dialog_layout,null);
                                                photoDialog = new AlertDialog.Builder(MainActivity.this).setView(v).create();
                                                new UploadPhotoThread(taskId,true,MainActivity.this).start();
                                                // The progress dialog is shown only while the
                                                // activity is alive. Message 0 makes photoHandler
                                                // display "0/total" at once.
                                                if (!isFinishing()) {
                                                    photoDialog.show();
                                                    photoHandler.sendEmptyMessage(0);
                                                }
                                            }
                                        })
                                .setNegativeButton(getString(R.string.general_cancel), new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) { }
                                    }
                                )
                                .create();
                        dialog.show();
                        DialogHelper.settingDialogStyle(dialog, mContext);
                    }
                }
            }

            //点击‘补充’
            @Override
            public void onItemSupplementBtClick(Long inspectionTaskId)
            {
                View rejectView = LayoutInflater.from(mContext).inflate(R.layout.dialog_report, null);
                AlertDialog rejectAlertDialog = DialogHelper.simpleDialog(mContext,
                        getString(R.string.task_no_dialog_title) + inspectionTaskId,
                        getString(R.string.main_not_performed_explanation),
                        rejectView,
                        getString(R.string.general_confirm),
                        getString(R.string.general_cancel),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                EditText et_input = rejectView.findViewById(R.id.et_input);
                                String note = et_input.getText().toString();     //备注
                                if (StringHelper.isBlank(note)) {
                                    showToast(R.string.main_reason_for_rejection);
                                    return;
                                }
                                if (!RxNetUtil.isAvailable(mContext)) {
                                    showToast(R.string.general_network_errors);
                                    return;
                                }
                                showProgressDialog();
                                // Sends the same cancel request as onItemCancelClick but with a
                                // different tag, so handleEvent shows the supplement toast
                                // instead.
                                WebServiceClient.cancelInspectionTask(inspectionTaskId, note, handler, "Main_Supplement_Success");
                            }
                        },
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { }
                        });
                rejectAlertDialog.show();
                DialogHelper.settingDialogStyle(rejectAlertDialog, mContext);
            }

        });
        //设置RecyclerView的item动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // When scrolling stops, the in-memory list is re-filtered into the adapter after 500 ms.
        // No server or storage query is made.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            updateRecyclerView();
                        }
                    },500);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    @Override
    public void onRefresh()
    {
        // The swipe spinner is stopped at once and the progress dialog is used instead. The
        // delayed call below stops the spinner again one second later.
        refreshLayout.setRefreshing(false);
        showProgressDialog();
        WebServiceClient.listInspectorTaskPost(date, handler);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                refreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onClick(View view)
    {
        // The up and next buttons move date one day back or forward, then fall through to the
        // shared fetch below.
        switch (view.getId()) {
            case R.id.up:
                date = CalendarHelper.increaseDays(date,-1);
                break;
            case R.id.next:
                date = CalendarHelper.increaseDays(date,1);
                break;
            // Any other clicked view still fetches the unchanged date again.
            default:
                break;
        }

        showProgressDialog();
        WebServiceClient.listInspectorTaskPost(date, handler);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(BaseEvent event)
    {
        // Every event first dismisses the progress dialog, even an event whose type matches none
        // of the checks below.
        dismissProgressDialog();
        // The ifs are independent, but the type strings differ, so at most one branch runs. For
        // the two success types, event.object carries the task id as a Long.
        if (event != null && "Main_Cancel_Success".equals(event.type)) {
            showToast((Long) event.object + getString(R.string.general_canceled));
            showProgressDialog();
            WebServiceClient.listInspectorTaskPost(date, handler);
        }

        if (event != null && "Main_Supplement_Success".equals(event.type)) {
            showToast((Long) event.object + getString(R.string.main_supplement));
            showProgressDialog();
            WebServiceClient.listInspectorTaskPost(date, handler);
        }

        if (event != null && "Main_User_Delete_Success".equals(event.type)) {
            outAndBackToLoginActivity();
        }

        if (event != null && "Main_Notification_Upload_Success".equals(event.type)) {
            // event.content holds the count uploaded so far, and the handler is sent one more than
            // that. With content "2" and 5 local files, the dialog shows "3/5". With content "5",
            // the message is 6, which exceeds 5, so photoHandler closes the dialog.
            uploadedCount = Integer.valueOf(event.content);
            if (photoDialog != null) {
                photoHandler.sendEmptyMessage(uploadedCount + 1);
            }
        }

        if (event != null && "Main_Task_Disabled".equals(event.type)) {
            if (photoDialog != null) {
                // -1 tells photoHandler to close the progress dialog. The counter is reset for the
                // next upload.
                photoHandler.sendEmptyMessage(-1);
            }
            uploadedCount = 0;
            dismissProgressDialog();
            showToast(R.string.app_7002);
        }

        if (event != null && "Main_Notification_Upload_Error".equals(event.type)) {
            String errorCode = event.content;
            if (photoDialog != null) {
                photoHandler.sendEmptyMessage(-1);
            }
            uploadedCount = 0;
            dismissProgressDialog();
            // An invalid token asks the user to log in again. Any other code N shows the string
            // resource named app_N.
            if(String.valueOf(ApplicationConstants.TOKEN_INVALID).equals(errorCode)) {
                showBlackLoginActivityDialog();
            } else {
                showToast(
                        getResources().getIdentifier(
                                "app_" + errorCode,
                                "string",
                                getPackageName()));
            }
        }

        if (event != null && "Main_Notification_Timeout".equals(event.type)) {
            if (photoDialog != null) {
                photoHandler.sendEmptyMessage(-1);
            }
            uploadedCount = 0;
            dismissProgressDialog();
            showToast("上載超時，請重新上載");
        }

        // The whole upload has finished: close the progress dialog, report success and fetch the
        // day again.
        if (event != null && "Main_Notification_Upload".equals(event.type)) {
            if (photoDialog != null) {
                photoHandler.sendEmptyMessage(-1);
            }
            uploadedCount = 0;
            showToast(R.string.post_success);

            showProgressDialog();
            WebServiceClient.listInspectorTaskPost(date, handler);
        }

        // Asks for confirmation first, and logging out still requires an available network.
        if (event != null && "Main_Logout".equals(event.type)) {
            AlertDialog logoutDialog = DialogHelper.simpleDialog(mContext,
                    getString(R.string.title_label),
                    getString(R.string.main_confirm_logout),
                    null,
                    getString(R.string.general_yes),
                    getString(R.string.general_no2),
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (!RxNetUtil.isAvailable(mContext)) {
                                showToast(R.string.general_network_errors);
                                return;
                            }

                            outAndBackToLoginActivity();
                        }
                    },
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { }
                    });
            logoutDialog.show();
            DialogHelper.settingDialogStyle(logoutDialog, mContext);
        }
    }

    /**
     * Has only a confirm button and no cancel, so the user's only way on is to log in again, and
     * that needs a network.
     */
    private void showBlackLoginActivityDialog()
    {
        AlertDialog dialog = DialogHelper.simpleDialog(
                mContext,
                getString(R.string.title_label),
                getString(R.string.app_5003),
                null,
                getString(R.string.general_confirm),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (!RxNetUtil.isAvailable(mContext)) {
                            showToast(R.string.general_network_errors);
                            return;
                        }

                        outAndBackToLoginActivity();
                    }
                }
        );
        dialog.show();
        DialogHelper.settingDialogStyle(dialog, mContext);
    }

    /*退出登录并返回登录页*/
    private void outAndBackToLoginActivity() {
        dismissProgressDialog();
        // Logs out on the server, then returns to a login activity already in the stack, or starts
        // a new one if none exists.
        WebServiceClient.logoutPost();

        if (AppManager.getAppManager().isActivityExist(WebLoginActivity.class)) {
            AppManager.getAppManager().backToLoginActivity(WebLoginActivity.class);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, WebLoginActivity.class);
            startActivity(intent);
        }
    }

    /*更新RecyclerView*/
    private void updateRecyclerView()
    {
        // Keeps the same adapter and replaces only its data with a fresh filter of list.
        adapter.updateList(getData(status));
    }

    private List<InspectionTask> getData(InspectionTaskStatus status)
    {
        List<InspectionTask> data = new ArrayList<>();
        // A task is kept if its status equals the tab's status, or, on the all tab, if it is
        // anything but deleted. For tasks with statuses pending, finished and deleted, the pending
        // tab gets 1 row and the all tab gets 2.
        for (int i = 0; i < list.size(); i++) {
            if (status.equals(list.get(i).getStatus())) {
                data.add(list.get(i));
            } else {
                if (InspectionTaskStatus.ALL.equals(status) &&
                        !InspectionTaskStatus.DELETED.equals(list.get(i).getStatus())) {
                    data.add(list.get(i));
                }
            }
        }
        return data;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The first back press shows a toast and sets isExit for two seconds; a second press in
        // that time exits the app. Back is always consumed here, so it never reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExit) {
                AppManager.getAppManager().AppExit(this);
            } else {
                showToast(R.string.again_to_exit);
                isExit = true;
                // A Handler created without arguments runs this runnable on the thread handling
                // the key event, which is the UI thread.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run()
                    {
                        isExit = false;
                    }
                }, 2000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created during field initialization with no looper argument, so it is bound to the thread
     * constructing the activity. It receives 0 when an upload starts, count+1 on each progress
     * event and -1 on any ending event. The total is re-read from storage on each message.
     */
    private Handler photoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int index = msg.what;
            Integer total = InspectionTaskFileService.listIsNotNullLocalFilePathCount(uploadPhotoInspectionTaskId);
            // Index -1, or an index past the number of local files, closes the dialog. Any other
            // index is shown as "index/total".
            if (index > total || index == -1) {
                photoDialog.cancel();
            } else {
                TextView text = photoDialog.findViewById(R.id.text);
                text.setText(index + "/" + total);

            }
        }
    };

    /**
     * Stays null until the first photo re-upload in this activity; handleEvent checks for null
     * before messaging photoHandler.
     */
    private AlertDialog photoDialog;
    /**
     * Id of the task whose photos are being re-sent; photoHandler counts that task's local files.
     */
    private Long uploadPhotoInspectionTaskId;
    /**
     * Last upload count reported by an event; reset to 0 when an upload ends, fails or times out.
     */
    private Integer uploadedCount;
}
