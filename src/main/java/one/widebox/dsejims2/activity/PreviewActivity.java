/*
 * Shows one locally stored inspection task as a preview form, collects its four signatures and
 * refusal flags, and submits it. onCreate parses a row template chosen by task type. Each onStart
 * reloads signature counts and files in initData, and drView rebuilds the layout by matching
 * template rows to task fields and sorting them by index. Submitting checks the end time and the
 * required signatures on a worker thread, posts the task, then uploads photos or posts a status
 * update from onSuccessFromRequest. Upload progress and outcome arrive as EventBus events in
 * handleEvent, which on success marks the stored task INSPECTED.
 */
package one.widebox.dsejims2.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import one.widebox.dsejims2.adapters.AddImageAdapter;
import one.widebox.dsejims2.adapters.TimeRuleAdapter;
import one.widebox.dsejims2.adapters.TrainingStudentAttendAdapter;
import one.widebox.dsejims2.api.dtos.TrainingStudentAttendResponseDto;
import one.widebox.dsejims2.components.ClassFileNameUtil;
import one.widebox.dsejims2.components.EventBusUtils.EventBusUtil;
import one.widebox.dsejims2.components.TimePickerDialog;
import one.widebox.dsejims2.components.UUIDHelper;
import one.widebox.dsejims2.components.ViewUtil;
import one.widebox.dsejims2.components.utils.ClickUtils;
import one.widebox.dsejims2.components.utils.DialogHelper;
import one.widebox.dsejims2.components.utils.LogUtil;
import one.widebox.dsejims2.components.utils.PreferencesUtil;
import one.widebox.dsejims2.components.utils.RxNetUtil;
import one.widebox.dsejims2.components.utils.StringHelper;
import one.widebox.dsejims2.dtos.InspectTaskBean;
import one.widebox.dsejims2.dtos.SuccessResponseDto;
import one.widebox.dsejims2.dtos.TimeRuleResponseDto;
import one.widebox.dsejims2.entity.BaseEvent;
import one.widebox.dsejims2.entity.InspectionTask;
import one.widebox.dsejims2.entity.InspectionTaskFile;
import one.widebox.dsejims2.entity.LiveRecord;
import one.widebox.dsejims2.enums.Gender;
import one.widebox.dsejims2.enums.InspectionTaskFileType;
import one.widebox.dsejims2.enums.InspectionTaskStatus;
import one.widebox.dsejims2.enums.InspectionTaskType;
import one.widebox.dsejims2.enums.OrganizationSituation;
import one.widebox.dsejims2.enums.YesOrNo;
import one.widebox.dsejims2.internal.AppManager;
import one.widebox.dsejims2.internal.ApplicationConstants;
import one.widebox.dsejims2.internal.InspectionVersion;
import one.widebox.dsejims2.internal.SampleApplicationLike;
import one.widebox.dsejims2.service.InspectionTaskFileService;
import one.widebox.dsejims2.service.InspectionTaskService;
import one.widebox.dsejims2.service.LiveRecordService;
import one.widebox.dsejims2.service.RemindTaskService;
import one.widebox.dsejims2.thread.UploadPhotoThread;
import one.widebox.dsejims2.webService.WebServiceClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the time picker's confirm and cancel callbacks through
 * TimePickerDialog.TimePickerDialogInterface. The picker is created with this activity in initView
 * and opened from the end-time field that addTimeView builds.
 */
public class PreviewActivity extends ProtectedActivity implements TimePickerDialog.TimePickerDialogInterface {
  // 按钮常量
  private static final Integer BUTTON_SIZE = 21;
  /**
   * UI
   */
  private LinearLayout linearLayoutView;
  /**
   * Visibility of the back, save, submit and home buttons is set from the task status in initView,
   * and switched again in handleEvent after a successful temporary save.
   */
  private Button buttonBack;
  private Button buttonSave;
  private Button buttonSubmit;
  private Button instructorSignatureBtn;// 科任老师
  private Button agencySignatureBtn;// 机构人员
  private Button dataCollectionSignatureBtn;// 巡查人员1
  private Button dataCollection2SignatureBtn;// 巡查人员2
  /**
   * Shown only when the task carries risk text; initData fills it and reveals it, otherwise it
   * keeps the layout's own visibility.
   */
  private TextView promptTv;// 提示
  private Button buttonBackHomePage;// 返回主页
  /**
   * Rows actually drawn by drView, each a copy of a template row filled with the task's value.
   * initData replaces it with a new empty list before every redraw, so rows from the previous pass
   * are not repeated.
   */
  private List<InspectTaskBean.InspectTaskDataBean> inspectTaskDataBeans;
  /**
   * bean is the fixed row template parsed once in onCreate; taskBean receives the sorted row list
   * inside drView and is what the drawing loop iterates.
   */
  private InspectTaskBean bean, taskBean;
  private List<LiveRecord> liveRecordList;
  /**
   * promptDialog holds whichever info dialog (course text, time rules or attendance) was built
   * last, so each close button dismisses the current one; photoDialog shows upload progress and is
   * driven by photoHandler.
   */
  private AlertDialog promptDialog, photoDialog;
  private TrainingStudentAttendAdapter trainingStudentAttendAdapter;
  private List<TrainingStudentAttendResponseDto> trainingStudentAttendResponseDtoList;
  /**
   * Server array kept after the attendance dialog opens, so the show-all toggle can rebuild the
   * list, with or without detail rows, from the same records.
   */
  private TrainingStudentAttendResponseDto[] trainingStudentAttendResponseDtos;
  private TextView allTraining;
  /**
   * One EditText instance, created in initView, that drView re-adds to the cleared layout on each
   * redraw; submit and save read the chosen end time from its text.
   */
  private EditText endArrivalTimeEdit;
  /**
   * 其他
   */
  private String continuedEndArrivalTime;
  /**
   * Created once with this activity as the callback target; dialogConfirmListener reads the hour
   * and minute back from it.
   */
  private TimePickerDialog timePickerDialog;
  /**
   * apiName records which request was started last and decides the branch taken in
   * onSuccessFromRequest; type is the signature file type handed to SignatureActivity by
   * openSignatureActivity.
   */
  private String apiName, type;
  /**
   * Read from the launching intent in initView, with 0 when the extra is absent; every service
   * lookup and request in this screen keys on it.
   */
  private Long inspectionTaskId;
  private InspectionTaskStatus status;
  /**
   * Reloaded in initData: files holds all of the task's files and decides which signature buttons
   * turn green, photoFiles only the PHOTO files shown in the grid.
   */
  private List<InspectionTaskFile> files, photoFiles;
  /**
   * Local copy of the task loaded in initView. End-time picks and refusal toggles change it and
   * write it back through InspectionTaskService.saveOrUpdate, and drView reads every displayed
   * value from it.
   */
  private InspectionTask inspectionTaskBase;
  /**
   * The four signature counts are refreshed from InspectionTaskFileService on every initData.
   * Submit and save block while a required count is 0, and initData treats a signature as complete
   * only when its count is exactly 1.
   */
  private int teacherSignatureCount;// 科任老师签名数量
  private int agencySignatureCount;// 机构人员签名数量
  private int inspectorSignatureCount;// 巡查人员1签名数量
  private int inspector2SignatureCount;// 巡查人员2签名数量
  /**
   * Font sizes are dip values set in initView, 22 for values and 24 for titles; uploadedCount
   * holds the last progress count from a notification event and is reset to 0 on each terminal
   * upload event.
   */
  private Integer unifiedFontSize, unifiedTitleFontSize, uploadedCount;
  /**
   * unifiedEnabled is set false in initView and passed to setEnabled on value views, which keeps
   * them disabled; isAllTrainingStudent tracks whether the attendance dialog shows detail rows;
   * isNoStaff is true when the staff name equals NO_ORGANIZATION_STAFF.
   */
  private boolean unifiedEnabled, isAllTrainingStudent, isNoStaff;
  /**
   * isNoTeacher and isUsualOffice are fixed in initView; signedOff and closedInspectorsSigned are
   * recomputed in initData and lock the end time, count boxes and refusal options once the needed
   * signatures exist.
   */
  boolean isNoTeacher, isUsualOffice, signedOff, closedInspectorsSigned;
  /**
   * Refusal flags compared against YesOrNo.Y as text; any other value, null included, counts as
   * not refused. The refusal radio buttons update these and the stored task together.
   */
  private String teacherRejectSign, inspectorRejectSign, taskType;
  /**
   * Request code for the signature screen, set together with type by the instructor and agency
   * buttons before queryDialog or openSignatureActivity runs.
   */
  private int signatureId;
  /**
   * handler
   */
  private Handler photoHandler = new Handler() {
    // Created with the no-argument Handler constructor on the main thread, so messages sent from
    // handleEvent are handled there. msg.what carries a progress number, or -1 to close the
    // dialog.
    @Override
    public void handleMessage(Message msg) {
      int number = msg.what;
      // Recounted on every message from the task's files that still have a local path, so the
      // total shown follows the database at that moment.
      Integer total = InspectionTaskFileService.listIsNotNullLocalFilePathCount(inspectionTaskId);
      // Closes the dialog on -1 or once the number passes the total, otherwise shows number/total.
      // With a total of 3, message 3 shows "3/3" and message 4 cancels the dialog.
      if (number > total || number == -1) {
        photoDialog.cancel();
      } else {
        TextView text = photoDialog.findViewById(R.id.text);
        text.setText(number + "/" + total);
      }
    }
  };

  /**
   * 生命周期
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_preview);
    AppManager.getAppManager().addActivity(this);
    initToolbar();
    // initView has to run before the template below is built, because it loads the task and sets
    // taskType, which picks the license-exam or the course row set.
    initView();
    // Registered here and unregistered in onDestroy, so save and upload events reach handleEvent
    // for the whole life of the activity.
    EventBusUtil.register(this);
    // 动态加载页面字段
    StringBuilder st = new StringBuilder();
    // The template uses unquoted names and single-quoted values; Gson's fromJson on a string reads
    // leniently and accepts both. Each row gives it_no, it_type (the view kind chosen in drView's
    // switch), it_index (sort order), it_title and it_field, which must equal an InspectionTask
    // field name for the row to be drawn.
    st.append("{datas: [");
    // 牌照考试部分
    if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
      // License-exam header rows. Only this list has courseContent at index 10, with type '3';
      // drView's switch has no case for '3', so that row is matched and sorted but adds no view.
      st.append("        {" +
          "         it_no: 1," +
          "         it_type: '5'," +
          "         it_index: 1," +
          "         it_title: '巡查開始時間'," +
          "         it_field:'beginArrivalTime'" +
          " },        {" +
          "         it_no: 2," +
          "         it_type: '1'," +
          "         it_index: 2," +
          "         it_title: '巡查表編號'," +
          "         it_field:'inspectionTaskId'" +
          " },        {" +
          "         it_no: 3," +
          "         it_type: '1'," +
          "         it_index: 3," +
          "         it_title: '機構編號'," +
          "         it_field:'organizationNo'" +
          " },        {" +
          "         it_no: 4," +
          "         it_type: '1'," +
          "         it_index: 4," +
          "         it_title: '機構名稱'," +
          "         it_field:'organizationName'" +
          " },        {" +
          "         it_no: 5," +
          "         it_type: '1'," +
          "         it_index: 5," +
          "         it_title: '巡查人員1'," +
          "         it_field:'inspector1LoginId'" +
          " },        {" +
          "         it_no: 6," +
          "         it_type: '1'," +
          "         it_index: 6," +
          "         it_title: '巡查人員2'," +
          "         it_field:'inspector2LoginId'" +
          " },        {" +
          "         it_no: 7," +
          "         it_type: '1'," +
          "         it_index: 7," +
          "         it_title: '計劃巡查時間'," +
          "         it_field:'planTime'" +
          " },        {" +
          "         it_no: 8," +
          "         it_type: '1'," +
          "         it_index: 8," +
          "         it_title: '證照考試編號'," +
          "         it_field:'courseNo'" +
          " },        {" +
          "         it_no: 9," +
          "         it_type: '1'," +
          "         it_index: 9," +
          "         it_title: '證照考試名稱'," +
          "         it_field:'courseTitle'" +
          " },        {" +
          "         it_no: 10," +
          "         it_type: '3'," +
          "         it_index: 10," +
          "         it_title: '課程大綱及教學安排'," +
          "         it_field:'courseContent'" +
          " },        {" +
          "         it_no: 11," +
          "         it_type: '1'," +
          "         it_index: 11," +
          "         it_title: '舉辦地點(課室)'," +
          "         it_field:'hostingLocation'" +
          " },        {" +
          "         it_no: 12," +
          "         it_type: '1'," +
          "         it_index: 12," +
          "         it_title: '報考名額'," +
          "         it_field:'admissionQuota'" +
          " },        {" +
          "         it_no:13," +
          "         it_type: '1'," +
          "         it_index: 13," +
          "         it_title: '考試時間'," +
          "         it_field:'classTime'" +
          " },{" +
          "         it_no:14," +
          "         it_type: '1'," +
          "         it_index: 14," +
          "         it_title: '巡查日期'," +
          "         it_field:'date'" +
          " },{" +
          "         it_no:15," +
          "         it_type: '1'," +
          "         it_index: 15," +
          "         it_title: '巡查任務備註'," +
          "         it_field:'remark2'" +
          " },{" +
          "         it_no:16," +
          "         it_type: '1'," +
          "         it_index: 16," +
          "         it_title: '本局備註'," +
          "         it_field:'remarkDSEJ'" +
          " }");
      // 课程部分
    } else {
      // Course header rows: the same fields and indexes as the license-exam list except that index
      // 10 is absent and the titles speak of courses. The classTime title carries an escaped slash
      // in the JSON, which Gson reads back as a plain slash.
      st.append("        {" +
          "         it_no: 1," +
          "         it_type: '5'," +
          "         it_index: 1," +
          "         it_title: '巡查開始時間'," +
          "         it_field:'beginArrivalTime'" +
          " },        {" +
          "         it_no: 2," +
          "         it_type: '1'," +
          "         it_index: 2," +
          "         it_title: '巡查表編號'," +
          "         it_field:'inspectionTaskId'" +
          " },        {" +
          "         it_no: 3," +
          "         it_type: '1'," +
          "         it_index: 3," +
          "         it_title: '機構編號'," +
          "         it_field:'organizationNo'" +
          " },        {" +
          "         it_no: 4," +
          "         it_type: '1'," +
          "         it_index: 4," +
          "         it_title: '機構名稱'," +
          "         it_field:'organizationName'" +
          " },        {" +
          "         it_no: 5," +
          "         it_type: '1'," +
          "         it_index: 5," +
          "         it_title: '巡查人員1'," +
          "         it_field:'inspector1LoginId'" +
          " },        {" +
          "         it_no: 6," +
          "         it_type: '1'," +
          "         it_index: 6," +
          "         it_title: '巡查人員2'," +
          "         it_field:'inspector2LoginId'" +
          " },        {" +
          "         it_no: 7," +
          "         it_type: '1'," +
          "         it_index: 7," +
          "         it_title: '計劃巡查時間'," +
          "         it_field:'planTime'" +
          " },        {" +
          "         it_no: 8," +
          "         it_type: '1'," +
          "         it_index: 8," +
          "         it_title: '課程編號'," +
          "         it_field:'courseNo'" +
          " },        {" +
          "         it_no: 9," +
          "         it_type: '1'," +
          "         it_index: 9," +
          "         it_title: '課程名稱'," +
          "         it_field:'courseTitle'" +
          " },        {" +
          "         it_no: 11," +
          "         it_type: '1'," +
          "         it_index: 11," +
          "         it_title: '舉辦地點(課室)'," +
          "         it_field:'hostingLocation'" +
          " },        {" +
          "         it_no: 12," +
          "         it_type: '1'," +
          "         it_index: 12," +
          "         it_title: '收生名額'," +
          "         it_field:'admissionQuota'" +
          " },        {" +
          "         it_no:13," +
          "         it_type: '1'," +
          "         it_index: 13," +
          "         it_title: '上\\/下課時間'," +
          "         it_field:'classTime'" +
          " },{" +
          "         it_no:14," +
          "         it_type: '1'," +
          "         it_index: 14," +
          "         it_title: '巡查日期'," +
          "         it_field:'date'" +
          " },   {" +
          "         it_no:15," +
          "         it_type: '1'," +
          "         it_index: 15," +
          "         it_title: '巡查任務備註'," +
          "         it_field:'remark2'" +
          " },{" +
          "         it_no:16," +
          "         it_type: '1'," +
          "         it_index: 16," +
          "         it_title: '本局備註'," +
          "         it_field:'remarkDSEJ'" +
          " }");
    }

    // Joins the header rows to the second block, so the two row groups form one array.
    st.append(",");
    // 牌照考试部门
    if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
      // License-exam body rows: the two-option situation row, staff and equipment text rows,
      // counts, live records, remarks and the end time. Begin and end time both use type '5', and
      // addTimeView makes only the end time editable.
      st.append("{" +
          "         it_no: 17," +
          "         it_type: '2'," +
          "         it_index: 17," +
          "         it_title: '機構狀況'," +
          "         it_field:'situation'," +
          "         it_datas: [" +
          "                {" +
          "                    it_number: 1," +
          "                    it_title: '正常辦公' ," +
          "                    show_index: 1," +
          "                    isOption: false" +
          "                }," +
          "               {" +
          "                    it_number: 2," +
          "                    it_title: '已關門狀態（實地巡查發現機構關門/沒有運作，未能進行監察）' ," +
          "                    show_index: 2," +
          "                    isOption: false" +
          "                }" +
          "            ] }," +
          "        {" +
          "         it_no: 18," +
          "         it_type: '7'," +
          "         it_index: 18," +
          "         it_title: '現場監考員姓名'," +
          "         it_field:'teacherName'" +
          " },        {" +
          "         it_no: 19," +
          "         it_type: '7'," +
          "         it_index: 19," +
          "         it_title: '機構人員姓名'," +
          "         it_field:'organizationStaffName'" +
          " },        {" +
          "         it_no: 20," +
          "         it_type: '7'," +
          "         it_index: 20," +
          "         it_title: '報名及簽到設備數量'," +
          "         it_field:'equipmentQty'" +
          " },        {" +
          "         it_no: 21," +
          "         it_type: '6'," +
          "         it_index: 21," +
          "         it_title: '現場考生人數'," +
          "         it_field:'studentNum'," +
          "         it_datas:[] }," +
          "        {" +
          "         it_no: 22," +
          "         it_type: '4'," +
          "         it_index: 22," +
          "         it_title: '已簽到的人數'," +
          "         it_field:'teacherNumAttend'," +
          "         it_datas:[] },        {" +
          "         it_no: 23," +
          "         it_type: '10'," +
          "         it_index: 23," +
          "         it_title: '檢視實況記錄'," +
          "         it_field:'liveRecordList'," +
          "         it_datas:[] },        {" +
          "         it_no: 24," +
          "         it_type: '7'," +
          "         it_index: 24," +
          "         it_title: '實況說明'," +
          "         it_field:'remark'," +
          "         it_datas:[] }," +
          "        {" +
          "         it_no: 25," +
          "         it_type: '7'," +
          "         it_index: 25," +
          "         it_title: '補充說明'," +
          "         it_field:'supplement'," +
          "         it_datas:[] },{" +
          "         it_no: 26," +
          "         it_type: '5'," +
          "         it_index: 26," +
          "         it_title: '巡查結束時間'," +
          "         it_field:'endArrivalTime'," +
          "         it_datas:[] }");
      // 课程部门
    } else {
      // Course body rows, identical to the license-exam block apart from the titles of the
      // teacherName and studentNum rows.
      st.append("{" +
          "         it_no: 17," +
          "         it_type: '2'," +
          "         it_index: 17," +
          "         it_title: '機構狀況'," +
          "         it_field:'situation'," +
          "         it_datas: [" +
          "                {" +
          "                    it_number: 1," +
          "                    it_title: '正常辦公'," +
          "                    show_index: 1," +
          "                    isOption: false" +
          "                }," +
          "               {" +
          "                    it_number: 2," +
          "                    it_title: '已關門狀態（實地巡查發現機構關門/沒有運作，未能進行監察）'," +
          "                    show_index: 2," +
          "                    isOption: false" +
          "                }" +
          "            ] }," +
          "        {" +
          "         it_no: 18," +
          "         it_type: '7'," +
          "         it_index: 18," +
          "         it_title: '現場授課導師姓名'," +
          "         it_field:'teacherName'" +
          " },        {" +
          "         it_no: 19," +
          "         it_type: '7'," +
          "         it_index: 19," +
          "         it_title: '機構人員姓名'," +
          "         it_field:'organizationStaffName'" +
          " },        {" +
          "         it_no: 20," +
          "         it_type: '7'," +
          "         it_index: 20," +
          "         it_title: '報名及簽到設備數量'," +
          "         it_field:'equipmentQty'" +
          " },        {" +
          "         it_no: 21," +
          "         it_type: '6'," +
          "         it_index: 21," +
          "         it_title: '現場學員人數'," +
          "         it_field:'studentNum'," +
          "         it_datas:[] }," +
          "        {" +
          "         it_no: 22," +
          "         it_type: '4'," +
          "         it_index: 22," +
          "         it_title: '已簽到的人數'," +
          "         it_field:'teacherNumAttend'," +
          "         it_datas:[] },        {" +
          "         it_no: 23," +
          "         it_type: '10'," +
          "         it_index: 23," +
          "         it_title: '檢視實況記錄'," +
          "         it_field:'liveRecordList'," +
          "         it_datas:[] },        {" +
          "         it_no: 24," +
          "         it_type: '7'," +
          "         it_index: 24," +
          "         it_title: '實況說明'," +
          "         it_field:'remark'," +
          "         it_datas:[] }," +
          "        {" +
          "         it_no: 25," +
          "         it_type: '7'," +
          "         it_index: 25," +
          "         it_title: '補充說明'," +
          "         it_field:'supplement'," +
          "         it_datas:[] },{" +
          "         it_no: 26," +
          "         it_type: '5'," +
          "         it_index: 26," +
          "         it_title: '巡查結束時間'," +
          "         it_field:'endArrivalTime'," +
          "         it_datas:[] }");
    }
    // Closes the datas array and the outer object; the parsed bean is read by drView on every
    // redraw.
    st.append("]}");
    // json字符串转为实体对象
    bean = new Gson().fromJson(st.toString(), InspectTaskBean.class);
    // Default end time taken when the screen is created. It seeds the end-time field and is what
    // drView stores when the task has no end time yet, until the picker replaces it.
    continuedEndArrivalTime = StringHelper.formatTime(new Date());
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Runs on every return to the screen, including after SignatureActivity finishes, so signature
    // counts, files and the whole layout are rebuilt from the database.
    initData();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    dismissProgressDialog();
    // Mirrors the registration in onCreate so no event is delivered to a destroyed activity.
    EventBusUtil.unregister(this);
  }

  /**
   * Handles the events posted while saving and uploading, on the main thread as ThreadMode.MAIN
   * requests. Each branch tests one event type name; a null event passes every test and only
   * closes the progress dialog. Upload branches close the photo dialog by sending -1 to
   * photoHandler and reset uploadedCount.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleEvent(BaseEvent event) {
    dismissProgressDialog();
    String apiError = "";
    // 暂存成功
    if (event != null && "Preview_Temporary_Save_Success".equals(event.type)) {
      // After a temporary save the save button is replaced by submit and back-to-home, the same
      // layout initView gives a pending task that already has a remind task.
      buttonSave.post(new Runnable() {
        @Override
        public void run() {
          showToast("已儲存。");
          buttonSave.setVisibility(View.GONE);
          buttonSubmit.setVisibility(View.VISIBLE);
          buttonBackHomePage.setVisibility(View.VISIBLE);
        }
      });
    }
    // 暂存失败
    if (event != null && "Preview_Temporary_Save_Error".equals(event.type)) {
      // The error detail is appended only when the event carries an object; otherwise just the
      // fixed message shows.
      showToast("儲存失敗。" + ((event.object != null) ? event.object.toString() : ""));
    }
    // 上传其他接口通知(成功)
    if (event != null && "Preview_Notification_Success".equals(event.type)) {
      // event.content must hold a decimal integer here; Integer.valueOf throws on anything else,
      // null included. The dialog shows one more than this count: content "0" sends 1 and shows
      // "1/total".
      uploadedCount = Integer.valueOf(event.content);// 赋值上传后的已上传的数量
      if (photoDialog != null) {
        photoHandler.sendEmptyMessage(uploadedCount + 1);
      }
    }
    // 上传其他接口通知(失败)
    if (event != null && "Preview_Notification_Error".equals(event.type)) {
      if (photoDialog != null) {
        photoHandler.sendEmptyMessage(-1);
      }
      uploadedCount = 0;
      String errorCode = event.content;
      dismissProgressDialog();
      // A token-invalid code asks the user to log in again instead of opening the error page. Any
      // other code picks a string resource named app_ plus the code, so code "1234" looks up
      // app_1234.
      if (String.valueOf(ApplicationConstants.TOKEN_INVALID).equals(errorCode)) {
        showBackToLoginDialog();
      } else {
        showToast(getResources().getIdentifier("app_" + errorCode, "string", getPackageName()));
        // 上传失败跳转
        apiError = event.object != null ? event.object.toString() : "";
        // The API error text travels to ViewErrorActivity in the api_error extra, empty when the
        // event has no object.
        Intent intent = new Intent();
        intent.setClass(this, ViewErrorActivity.class);
        intent.putExtra("api_error", apiError);
        startActivity(intent);
      }
    }
    // 上传其他接口通知
    if (event != null && "Preview_Notification".equals(event.type)) {
      // Closes the photo dialog and posts the status update with the same "Preview" source that
      // UploadPhotoThread is given in onSuccessFromRequest.
      if (photoDialog != null) {
        photoHandler.sendEmptyMessage(-1);
      }
      uploadedCount = 0;
      showProgressDialog();
      WebServiceClient.updateStatusOfInspectionTaskPost(inspectionTaskId, "Preview");
    }
    // 上传其他接口通知（上傳超時）
    if (event != null && "Preview_Notification_Timeout".equals(event.type)) {
      // Timeout mirrors the error path but always shows the timeout message and opens the error
      // page, without the token check.
      if (photoDialog != null) {
        photoHandler.sendEmptyMessage(-1);
      }
      uploadedCount = 0;
      dismissProgressDialog();
      showToast("上載超時，請重新上載");
      // 上传失败跳转
      apiError = event.object != null ? event.object.toString() : "";
      Intent intent = new Intent();
      intent.setClass(this, ViewErrorActivity.class);
      intent.putExtra("api_error", apiError);
      startActivity(intent);
    }

    // 上传成功
    if (event != null && "Preview_Success".equals(event.type)) {
      // Final success: the remind task is deleted, and the stored task is reloaded, marked
      // INSPECTED and uploaded, and given the end time before SuccessActivity opens.
      if (photoDialog != null) {
        photoHandler.sendEmptyMessage(-1);
      }
      uploadedCount = 0;
      showToast(R.string.post_success);
      // 黑方巡查 上传成功更新巡查表状态为已巡查
      String endArrivalTime = endArrivalTimeEdit.getText().toString();
      // Fallback for the end time: the field's text wins when not blank, otherwise the value
      // stored on the local task copy is used.
      String time = inspectionTaskBase.getEndArrivalTime();
      // 删除补发任务
      RemindTaskService.deleteRemindTask(inspectionTaskId);
      // Reloaded from the database instead of using inspectionTaskBase, so status and upload flag
      // are set on the current stored row; only the end time comes from this screen.
      InspectionTask inspectionTask = InspectionTaskService.findByInspectionTaskId(inspectionTaskId);
      inspectionTask.setStatus(InspectionTaskStatus.INSPECTED);
      if (!inspectionTask.getUpload()) {
        inspectionTask.setUpload(true);
      }
      inspectionTask.setEndArrivalTime(StringHelper.isBlank(endArrivalTime) ? time : endArrivalTime);
      InspectionTaskService.saveOrUpdate(inspectionTask);
      Intent intent = new Intent();
      intent.setClass(this, SuccessActivity.class);
      startActivity(intent);
    }

    // 上传失败
    if (event != null && "Preview_Failure".equals(event.type)) {
      // Unlike the other failure branches, the error text here comes from event.content, not
      // event.object.
      if (photoDialog != null) {
        photoHandler.sendEmptyMessage(-1);
      }
      uploadedCount = 0;
      showToast(getString(R.string.post_failure));
      // 上传失败跳转
      apiError = event.content != null ? event.content : "";
      Intent intent = new Intent();
      intent.setClass(this, ViewErrorActivity.class);
      intent.putExtra("api_error", apiError);
      startActivity(intent);
    }
  }

  /**
   * Colours the toolbar with the theme colour and sets the preview title through the inherited
   * initToolbar overload.
   */
  private void initToolbar() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
    initToolbar(getResources().getString(R.string.preview_label), null);
  }

  /**
   * Binds the fixed views, loads the task and derives the flags the rest of the screen reads:
   * status, office situation, task type and whether teacher or staff are absent. Button visibility
   * follows the status, and all click listeners are attached here once; only the content layout is
   * rebuilt later by drView.
   */
  private void initView() {
    LinearLayout buttonsLayout = findViewById(R.id.ll_buttons);
    linearLayoutView = findViewById(R.id.linear_layout);
    linearLayoutView.setOrientation(LinearLayout.VERTICAL);
    buttonBack = findViewById(R.id.buttonBack);
    buttonSubmit = findViewById(R.id.buttonSubmit);
    buttonSave = findViewById(R.id.buttonSave);
    buttonBackHomePage = findViewById(R.id.buttonBackHomePage);
    promptTv = findViewById(R.id.tv_prompt);
    Intent intent = getIntent();
    endArrivalTimeEdit = new EditText(this);
    timePickerDialog = new TimePickerDialog(this);
    // A missing extra yields 0, and the lookup below then runs with 0 as the task id.
    inspectionTaskId = intent.getLongExtra("inspectionTaskId", 0);
    inspectTaskDataBeans = new ArrayList<>();
    files = new ArrayList<>();
    liveRecordList = new ArrayList<>();
    taskBean = new InspectTaskBean();
    inspectionTaskBase = new InspectionTask();
    // Sizes in dip used by every value view, radio button and title created later.
    unifiedFontSize = 22;
    unifiedTitleFontSize = 24;
    unifiedEnabled = false;// 用于灵活改变 输入框，按钮不可编辑状态
    uploadedCount = 0;// 初始值为0
    // 获取巡查表
    inspectionTaskBase = InspectionTaskService.findByInspectionTaskId(inspectionTaskId);
    // Status is read once; later changes to the stored task, such as the INSPECTED mark on
    // success, do not update this field.
    status = inspectionTaskBase.getStatus();
    // When the stored situation is not USUAL_OFFICE, only the two inspector signatures are
    // required anywhere below, and no refusal options are drawn.
    isUsualOffice = OrganizationSituation.USUAL_OFFICE.getValue().equals(inspectionTaskBase.getSituation());
    taskType = inspectionTaskBase.getType();
    // 牌照考试考試人员
    if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
      // Absence of the on-site person is tested against a different marker per task type:
      // NO_INVIGILATOR for license exams, NO_TEACHER for courses.
      isNoTeacher = InspectionTask.NO_INVIGILATOR.equals(inspectionTaskBase.getTeacherName());// true为机构没有人员
      // 课程考试监考人员
    } else {
      isNoTeacher = InspectionTask.NO_TEACHER.equals(inspectionTaskBase.getTeacherName());// true为机构没有人员
    }
    isNoStaff = InspectionTask.NO_ORGANIZATION_STAFF.equals(inspectionTaskBase.getOrganizationStaffName());// true为机构没有人员
    teacherRejectSign = inspectionTaskBase.getTeacherRejectSign();
    inspectorRejectSign = inspectionTaskBase.getInspectorRejectSign();

    // A finished task shows no action buttons at all, including their container, so the preview
    // cannot be saved or submitted.
    if (InspectionTaskStatus.FINISHED.equals(status)) {
      buttonBack.setVisibility(View.GONE);
      buttonSubmit.setVisibility(View.GONE);
      buttonSave.setVisibility(View.GONE);
      buttonBackHomePage.setVisibility(View.GONE);
      buttonsLayout.setVisibility(View.GONE);
    }

    // A pending task shows the save button, unless a remind task for it already exists, which the
    // save click writes; then submit and back-to-home show instead.
    if (InspectionTaskStatus.PENDING.equals(status)) {
      buttonSave.setVisibility(View.VISIBLE);
      if (RemindTaskService.findRemindTask(inspectionTaskId) != null) {
        buttonSave.setVisibility(View.GONE);
        buttonSubmit.setVisibility(View.VISIBLE);
        buttonBackHomePage.setVisibility(View.VISIBLE);
      } else {
        LogUtil.d4k("preferences_temporary_data==null");
      }
    }

    // An inspected task can be submitted again or left through the home button.
    if (InspectionTaskStatus.INSPECTED.equals(status)) {
      buttonSubmit.setVisibility(View.VISIBLE);
      buttonBackHomePage.setVisibility(View.VISIBLE);
    }
    // 返回按钮
    buttonBack.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closes this activity through AppManager's own stack handling.
        AppManager.getAppManager().finishActivity();
      }
    });
    // 返回主页
    buttonBackHomePage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Returns to MainActivity through AppManager, closing the screens above it in its stack.
        AppManager.getAppManager().backToActivity(MainActivity.class);
      }
    });

    // 暂存按钮
    buttonSave.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Ignores a second tap within ClickUtils' debounce window; the network check follows
        // before any local write.
        if (ClickUtils.isFastDoubleClick()) {
          return;
        }
        if (!RxNetUtil.isAvailable(PreviewActivity.this)) {
          showToast(R.string.general_network_errors);
          return;
        }
        // Save needs an end time, from the field or stored on the task; if both are blank it
        // returns without any message.
        String endArrivalTime = endArrivalTimeEdit.getText().toString();
        String time = inspectionTaskBase.getEndArrivalTime();
        if (StringHelper.isBlank(endArrivalTime) && StringHelper.isBlank(time)) {
          return;
        }
        // Signature rule shared with submit: teacher and agency signatures are needed only when
        // the office was usual, the person present and not refused; both inspector signatures are
        // always needed. Example: usual office, teacher present, no refusal and
        // teacherSignatureCount 0 gives the toast. When all pass, a remind task with the task's
        // formatted date is saved.
        if ((teacherSignatureCount == 0 && !isNoTeacher && !YesOrNo.Y.toString().equals(teacherRejectSign)
            && isUsualOffice) ||
            (agencySignatureCount == 0 && !isNoStaff && !YesOrNo.Y.toString().equals(inspectorRejectSign)
                && isUsualOffice) ||
            (inspectorSignatureCount == 0) ||
            (inspector2SignatureCount == 0)) {
          showToast("未完成簽名！");
          return;
        }
        // 提交RemindTask至表单
        RemindTaskService.saveOrUpdate(inspectionTaskId, StringHelper.format(inspectionTaskBase.getDate()));
      }
    });
    // 提交
    buttonSubmit.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same debounce and network checks as save; the remaining checks run on the worker thread
        // below.
        if (ClickUtils.isFastDoubleClick()) {
          return;
        }
        if (!RxNetUtil.isAvailable(PreviewActivity.this)) {
          showToast(R.string.general_network_errors);
          return;
        }
        // The progress dialog stays up across the worker thread and the request; makeText closes
        // it when a check fails.
        showProgressDialog();
        // The checks run on a worker thread; makeText shows its toast on the UI thread.
        new Thread() {
          @Override
          public void run() {
            super.run();
            // The end-time field is read off the UI thread here; the end-time and signature checks
            // repeat the save button's rules.
            String endArrivalTime = endArrivalTimeEdit.getText().toString();
            String time = inspectionTaskBase.getEndArrivalTime();
            if (StringHelper.isBlank(endArrivalTime) && StringHelper.isBlank(time)) {
              makeText("巡查結束時間不能為空");
              return;
            }
            // 签名完成保存至服务器 && 已上传 =1(签名的两个任务状态下，机构有人员需要都有签方可提交)
            if ((teacherSignatureCount == 0 && !isNoTeacher && !YesOrNo.Y.toString().equals(teacherRejectSign)
                && isUsualOffice) ||
                (agencySignatureCount == 0 && !isNoStaff && !YesOrNo.Y.toString().equals(inspectorRejectSign)
                    && isUsualOffice) ||
                (inspectorSignatureCount == 0) || (inspector2SignatureCount == 0)) {
              // 未完成签名
              makeText("未完成簽名！");
              return;
            }

            // 黑色巡查提交成功上传接口
            apiName = "updateInspectionTask";
            // Sends the end time, field text first and stored value as fallback, with the task id
            // and the handler; onSuccessFromRequest takes the upload branch because of the apiName
            // set just above.
            WebServiceClient.updateInspectionTaskPost(StringHelper.isBlank(endArrivalTime) ? time : endArrivalTime, inspectionTaskId, handler);
          }
        }.start();
      }
    });
    // The instructor button's label depends on the task type. Its visibility, set in a posted
    // runnable, is hidden when the office was not usual, the teacher is absent, or the teacher
    // refused.
    instructorSignatureBtn = findViewById(R.id.btn_instructorSignature);
    if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
      instructorSignatureBtn.setText("監考員簽名");
    } else {
      instructorSignatureBtn.setText("授課導師簽名");
    }
    instructorSignatureBtn.post(new Runnable() {
      @Override
      public void run() {
        instructorSignatureBtn
            .setVisibility((!isUsualOffice || isNoTeacher || YesOrNo.Y.toString().equals(teacherRejectSign)) ? View.GONE : View.VISIBLE);
      }
    });
    // For a pending task the user first confirms the content in queryDialog; otherwise the
    // signature screen opens at once. type and signatureId are set first because
    // openSignatureActivity reads them.
    instructorSignatureBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        type = InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString();
        signatureId = ApplicationConstants.SIGNATURE_INSTRUCTOR;
        if (InspectionTaskStatus.PENDING.equals(status)) {
          queryDialog();
        } else {
          openSignatureActivity();
        }
      }
    });
    agencySignatureBtn = findViewById(R.id.btn_agencySignature);
    // Same visibility rule as the instructor button, using isNoStaff and the inspector refusal
    // flag.
    agencySignatureBtn.post(new Runnable() {
      @Override
      public void run() {
        agencySignatureBtn
            .setVisibility((!isUsualOffice || isNoStaff || YesOrNo.Y.toString().equals(inspectorRejectSign)) ? View.GONE : View.VISIBLE);
      }
    });
    agencySignatureBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        type = InspectionTaskFileType.AGENCY_SIGNATURE.toString();
        signatureId = ApplicationConstants.SIGNATURE_AGENCY;
        if (InspectionTaskStatus.PENDING.equals(status)) {
          queryDialog();
        } else {
          openSignatureActivity();
        }
      }
    });
    // Inspector signature buttons skip the confirmation dialog; each uses its own constant as
    // request code so onActivityResult can tell the results apart.
    dataCollectionSignatureBtn = findViewById(R.id.btn_dataCollectionSignature);
    dataCollectionSignatureBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(PreviewActivity.this, SignatureActivity.class);
        intent.putExtra("inspectionTaskId", inspectionTaskId);
        intent.putExtra("type", InspectionTaskFileType.INSPECTOR_SIGNATURE.toString());
        intent.putExtra("signatureId", ApplicationConstants.SIGNATURE_INSPECTOR1);
        intent.putExtra("inspectionTaskStatus", status);
        startActivityForResult(intent, ApplicationConstants.SIGNATURE_INSPECTOR1);
      }
    });
    dataCollection2SignatureBtn = findViewById(R.id.btn_dataCollection2Signature);
    dataCollection2SignatureBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(PreviewActivity.this, SignatureActivity.class);
        intent.putExtra("inspectionTaskId", inspectionTaskId);
        intent.putExtra("type", InspectionTaskFileType.INSPECTOR2_SIGNATURE.toString());
        intent.putExtra("signatureId", ApplicationConstants.SIGNATURE_INSPECTOR2);
        intent.putExtra("inspectionTaskStatus", status);
        startActivityForResult(intent, ApplicationConstants.SIGNATURE_INSPECTOR2);
      }
    });
  }

  /**
   * Reloads everything that can change while another screen is on top: the four signature counts,
   * files, photos and live records. It then derives signedOff and closedInspectorsSigned and
   * redraws.
   */
  private void initData() {
    // A fresh list for each pass, because drView only appends to it.
    inspectTaskDataBeans = new ArrayList<>();
    teacherSignatureCount = InspectionTaskFileService.findInstructorCount(inspectionTaskId);// 科任老师签名
    agencySignatureCount = InspectionTaskFileService.findAgencyCount(inspectionTaskId);// 机构人员签名
    inspectorSignatureCount = InspectionTaskFileService.findDataCollectionCount(inspectionTaskId);// 巡查人员1
    inspector2SignatureCount = InspectionTaskFileService.findDataCollection2Count(inspectionTaskId);// 巡查人员2
    files = InspectionTaskFileService.listInspectionTaskFile(inspectionTaskId);
    photoFiles = InspectionTaskFileService.listByTypeAndInspectionTaskId(InspectionTaskFileType.PHOTO.getValue(), inspectionTaskId);
    liveRecordList = LiveRecordService.listLiveRecord(inspectionTaskId);
    // Complete when the office was usual, both inspectors signed exactly once, and teacher and
    // agency each either signed exactly once or refused. Example: counts 0,1,1,1 with teacher
    // refusal Y gives 1; a count of 2 for any signer gives 0.
    int taskFinished = ((teacherSignatureCount == 1 || YesOrNo.Y.toString().equals(teacherRejectSign)) && (agencySignatureCount == 1 || YesOrNo.Y.toString().equals(inspectorRejectSign)))
        && inspectorSignatureCount == 1
        && inspector2SignatureCount == 1
        && isUsualOffice
        ? 1 : 0;

    // Variants for absent people: this one when staff is absent, the next when the teacher or
    // invigilator is absent, and the last when both are absent, where only the two inspectors must
    // have signed. signedOff is true when any of the four variants holds.
    int taskOutOfSightFinished = ((teacherSignatureCount == 1 || YesOrNo.Y.toString().equals(teacherRejectSign)) && inspectorSignatureCount == 1)
        && inspector2SignatureCount == 1
        && isNoStaff && isUsualOffice
        ? 1 : 0;

    // 科任老师或监考员都没有，可以提交
    int taskOutOfTeacherOrInvigilatorSightFinished = ((agencySignatureCount == 1 || YesOrNo.Y.toString().equals(inspectorRejectSign)) && inspectorSignatureCount == 1)
        && inspector2SignatureCount == 1
        && isNoTeacher && isUsualOffice
        ? 1 : 0;

    // 全部没有，都没有
    int taskAllOfSightFinished = inspectorSignatureCount == 1
        && inspector2SignatureCount == 1
        && isNoStaff
        && isNoTeacher
        && isUsualOffice
        ? 1 : 0;

    // 机构非正常办公时，巡查人员签名已完成
    closedInspectorsSigned = (inspectorSignatureCount == 1 && inspector2SignatureCount == 1) && !isUsualOffice;
    // 任意一个一项签名完成即可
    signedOff = taskOutOfSightFinished != 0
        || taskOutOfTeacherOrInvigilatorSightFinished != 0
        || taskAllOfSightFinished != 0
        || taskFinished != 0;

    // 风险点提示
    if (StringHelper.isNotBlank(inspectionTaskBase.getRiskText())) {
      // Risk text is shown only when not blank; nothing here hides the view again.
      promptTv.setVisibility(View.VISIBLE);
      promptTv.setText(inspectionTaskBase.getRiskText());
    }

    // drView relies on the counts, files and flags set above, so it runs last.
    drView();
  }

  /**
   * Rebuilds the whole preview: for each InspectionTask field from ClassFileNameUtil it finds
   * template rows with the same it_field, fills a copy with the formatted value, sorts the copies
   * by it_index and adds views by type. Then it colours signed buttons and adds the photo grid and
   * the refusal options.
   */
  private void drView() {
    // 清除所有视图，重新设定
    linearLayoutView.removeAllViews();
    // 获取task类属性名
    Field[] fields = ClassFileNameUtil.getInspectionTaskFields();
    for (Field declaredField : fields) {
      // Template rows whose it_field names no field returned here produce no row.
      String fieldName = declaredField.getName();
      InspectTaskBean.InspectTaskDataBean dataBean = new InspectTaskBean.InspectTaskDataBean();
      for (int i = 0; i < bean.getDatas().size(); i++) {
        InspectTaskBean.InspectTaskDataBean inspectTaskDataBean = bean.getDatas().get(i);
        // equals is called on the template's it_field, so every template row needs a field name;
        // each row built in onCreate has one.
        if (inspectTaskDataBean.getIt_field().equals(fieldName)) {
          // 获取task属性值
          String fieldValue = ClassFileNameUtil.getFieldValueByFieldName(fieldName, inspectionTaskBase);
          // 上课时间 至 下课时间
          if ("classTime".equals(fieldName)) {
            // classTime shows a range built from two task fields, for example a start of 09:00 and
            // an after-class time of 12:00 giving "09:00 至 12:00".
            fieldValue = ClassFileNameUtil.getFieldValueByFieldName("classTime", inspectionTaskBase) + " 至 "
                + ClassFileNameUtil.getFieldValueByFieldName("afterClassTime", inspectionTaskBase);
          }
          // 封装绘制字段对象
          dataBean.setIt_no(inspectTaskDataBean.getIt_no());
          dataBean.setIt_title(inspectTaskDataBean.getIt_title());
          // 巡查开始时间
          if ("beginArrivalTime".equals(fieldName)) {
            // The begin time is taken straight from its getter instead of the reflective lookup.
            fieldValue = inspectionTaskBase.getBeginArrivalTime();
          }
          // 巡查结束时间 为空生成默认时间
          if ("endArrivalTime".equals(fieldName) && StringHelper.isBlank(fieldValue)) {
            // Blank end time: the row displays the current time, while the stored value becomes
            // continuedEndArrivalTime, fixed in onCreate, so on the next pass the field is no
            // longer blank and this branch is skipped.
            fieldValue = StringHelper.formatTime(new Date());
            // 初始设置结束时间并保存
            inspectionTaskBase.setEndArrivalTime(continuedEndArrivalTime);
            InspectionTaskService.saveOrUpdate(inspectionTaskBase);
          }

          // 格式化日期date
          if ("date".equals(fieldName)) {
            // Dates and the planned time go through StringHelper formatting instead of the raw
            // reflective value, and remark2 maps null to empty.
            fieldValue = StringHelper.format(inspectionTaskBase.getDate());
          }

          // 补充任务备注
          if ("remark2".equals(fieldName)) {
            fieldValue = inspectionTaskBase.getRemark2() == null ? "" : inspectionTaskBase.getRemark2();
          }
          // 計劃巡查時間
          if ("planTime".equals(fieldName)) {
            fieldValue = StringHelper.formatTime(inspectionTaskBase.getPlanTime());
          }
          // Options are filled only for the situation row; every other row gets an empty option
          // list.
          List<InspectTaskBean.InspectTaskDataBean.OptionBean> optionBeans = new ArrayList<>();
          if ("situation".equals(inspectTaskDataBean.getIt_field())) {
            // 加载radio
            List<InspectTaskBean.InspectTaskDataBean.OptionBean> options = inspectTaskDataBean.getIt_datas();
            for (int j = 0; j < options.size(); j++) {
              InspectTaskBean.InspectTaskDataBean.OptionBean optionBean = options.get(j);
              InspectTaskBean.InspectTaskDataBean.OptionBean option = new InspectTaskBean.InspectTaskDataBean.OptionBean();
              // 机构状况
              if ("situation".equals(inspectTaskDataBean.getIt_field())) {
                // Option 1 is checked when the stored situation equals USUAL_OFFICE and option 2
                // when it equals CLOSED; any other value leaves both unchecked.
                if (1 == optionBean.getIt_number()) {
                  option.setOption(OrganizationSituation.USUAL_OFFICE.getValue().equals(inspectionTaskBase.getSituation()));
                }
                if (2 == optionBean.getIt_number()) {
                  option.setOption(OrganizationSituation.CLOSED.getValue().equals(inspectionTaskBase.getSituation()));
                }
              } else {
                if (1 == optionBean.getIt_number()) {
                  option.setOption("YES".equals(ClassFileNameUtil.getFieldValueByFieldName(fieldName, inspectionTaskBase)));
                }
                if (2 == optionBean.getIt_number()) {
                  option.setOption("NO".equals(ClassFileNameUtil.getFieldValueByFieldName(fieldName, inspectionTaskBase)));
                }
              }
              // Index, number and title are copied from the template option, so the radio labels
              // come from the JSON.
              option.setIt_index(optionBean.getIt_index());
              option.setIt_number(optionBean.getIt_number());
              option.setIt_title(optionBean.getIt_title());
              optionBeans.add(option);
            }
          }
          // Text, type, index and field are copied so the drawing loop works only on these filled
          // copies.
          dataBean.setIt_text(fieldValue);
          dataBean.setIt_type(inspectTaskDataBean.getIt_type());
          dataBean.setIt_index(inspectTaskDataBean.getIt_index());
          dataBean.setIt_field(inspectTaskDataBean.getIt_field());
          dataBean.setIt_datas(optionBeans);
          inspectTaskDataBeans.add(dataBean);
        }
      }
    }
    // Orders rows by it_index ascending; the subtraction cannot overflow for the indexes 1 to 26
    // used here.
    Collections.sort(inspectTaskDataBeans, new Comparator<InspectTaskBean.InspectTaskDataBean>() {
      @Override
      public int compare(InspectTaskBean.InspectTaskDataBean o1, InspectTaskBean.InspectTaskDataBean o2) {
        int i = o1.getIt_index() - o2.getIt_index();
        // The comparator also stores the list in taskBean, which the drawing loop below iterates.
        taskBean.setDatas(inspectTaskDataBeans);
        return i;
      }
    });
    for (InspectTaskBean.InspectTaskDataBean dataBean : taskBean.getDatas()) {
      // Type codes from the template: '1' plain text, '2' disabled radio group, '4' attendance
      // counts, '5' time, '6' student counts, '7' text whose display depends on the version, '10'
      // live records.
      switch (dataBean.getIt_type()) {
        // 单行输入框
        case "1": {
          initTitle(dataBean.getIt_title());
          addTextView(dataBean.getIt_text());
          // Under the date row the links for course content, arrangement, attendance and time
          // rules are added.
          if ("date".equals(dataBean.getIt_field())) {
            addButtonView();
          }
          break;
        }
        // 切换按钮
        case "2": {
          initTitle(dataBean.getIt_title());
          addSinView(dataBean);
          break;
        }
        // 三个输入框
        case "4": {
          // The attendance row's title is built by ViewUtil, not by initTitle.
          ViewUtil.initTitle(linearLayoutView, this, dataBean);
          addThreeEdtView();
          break;
        }

        // 时间框
        case "5": {
          initTitle(dataBean.getIt_title());
          addTimeView(dataBean);
          break;
        }
        // 二个输入框
        case "6": {
          initTitle(dataBean.getIt_title());
          addTwoEdtView();
          break;
        }
        // 导师姓名、机构人员姓名、设备数量、实况说明、补充说明
        case "7":
          // Type '7' covers teacherName, organizationStaffName, equipmentQty, remark and
          // supplement. V2 tasks get titles and values for all but equipmentQty; other versions
          // show only remark and supplement, untitled. equipmentQty is never drawn here.
          boolean isSupplement = "supplement".equals(dataBean.getIt_field());
          boolean isRemark = "remark".equals(dataBean.getIt_field());
          // 待完成状态不展示补充说明
          if (isSupplement && InspectionTaskStatus.PENDING.equals(status)) {
            // break leaves only the switch, so a pending task simply skips the supplement row.
            break;
          }
          // V2版本除设备数量外都带标题
          if (!"equipmentQty".equals(dataBean.getIt_field()) && InspectionVersion.V2.equals(inspectionTaskBase.getVersion())) {
            initTitle(dataBean.getIt_title());
          }
          // 是否V2
          boolean isV2 = InspectionVersion.V2.equals(inspectionTaskBase.getVersion());
          if (isSupplement) {
            // On V2 the supplement and remark text is combined by LiveRecordService from the
            // task's live records and the stored text.
            addTextView(isV2 ? LiveRecordService.getCombinationSupplement(inspectionTaskId, inspectionTaskBase.getType(), dataBean.getIt_text()) : dataBean.getIt_text());
            break;
          }
          if (isRemark) {
            addTextView(isV2 ? LiveRecordService.getCombinationRemark(inspectionTaskId, inspectionTaskBase.getType(), dataBean.getIt_text()) : dataBean.getIt_text());
            break;
          }
          // V2版本除设备数量外显示内容
          if (!"equipmentQty".equals(dataBean.getIt_field()) && InspectionVersion.V2.equals(inspectionTaskBase.getVersion())) {
            addTextView(dataBean.getIt_text());
          }
          break;
        // V2 tasks draw live records through ViewUtil, passing the record found by the
        // type-specific id from getTYPE_109Or209; other versions use addSinViews.
        case "10": {
          // 10.检视实况记录
          initTitle(dataBean.getIt_title());
          if (InspectionVersion.V2.equals(inspectionTaskBase.getVersion())) {
            LiveRecord lr = LiveRecordService.findByInspectionTaskIdAndLrId(inspectionTaskBase.getInspectionTaskId(), LiveRecord.getTYPE_109Or209(inspectionTaskBase.getType()));
            ViewUtil.createPreviewSinViews(linearLayoutView, this, liveRecordList, inspectionTaskBase.getStatus(), "PreviewActivity", false, taskType, inspectionTaskBase.getSubmitStep2(), lr);
          } else {
            addSinViews();
          }
        }
      }
    }

    // 已签名的按钮改变颜色
    for (int i = 0; i < files.size(); i++) {
      // Each file of a signature type with a server path or a local path turns its button white on
      // the success background.
      InspectionTaskFile file = files.get(i);
      String localFilePath = file.getLocalFilePath();
      // 有文件路径或有本地路径即为已签名
      boolean showPhoto = StringHelper.isNotBlank(file.getFilePath()) || StringHelper.isNotBlank(localFilePath);

      // 科任老师签名
      if (InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString().equals(file.getType()) && showPhoto) {
        // Posted to the main looper, so the colour change runs after drView returns.
        new Handler().post(new Runnable() {
          @Override
          public void run() {
            instructorSignatureBtn.setTextColor(getResources().getColor(R.color.white));
            instructorSignatureBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg_success));
          }
        });
      }
      // 机构人员签名
      if (InspectionTaskFileType.AGENCY_SIGNATURE.toString().equals(file.getType()) && showPhoto) {
        new Handler().post(new Runnable() {
          @Override
          public void run() {
            agencySignatureBtn.setTextColor(getResources().getColor(R.color.white));
            agencySignatureBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg_success));
          }
        });
      }
      // 巡查人员1签名
      if (InspectionTaskFileType.INSPECTOR_SIGNATURE.toString().equals(file.getType()) && showPhoto) {
        new Handler().post(new Runnable() {
          @Override
          public void run() {
            dataCollectionSignatureBtn.setTextColor(getResources().getColor(R.color.white));
            dataCollectionSignatureBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg_success));
          }
        });
      }
      // 巡查人员2签名
      if (InspectionTaskFileType.INSPECTOR2_SIGNATURE.toString().equals(file.getType()) && showPhoto) {
        new Handler().post(new Runnable() {
          @Override
          public void run() {
            dataCollection2SignatureBtn.setTextColor(getResources().getColor(R.color.white));
            dataCollection2SignatureBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg_success));
          }
        });
      }
    }
    // The photo grid comes after the other rows, title first, and only when the task has PHOTO
    // files.
    if (photoFiles.size() > 0) {
      LinearLayout linearLayout = recyclerViews();
      initTitle("照片");
      linearLayoutView.addView(linearLayout);
      ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(80, 12, 80, 12);
    }

    // With neither teacher nor staff present there is nothing to refuse, so the refusal block is
    // skipped.
    if (isNoTeacher && isNoStaff) {
      return;
    }
    // 机构正常办公才能拒绝签名
    if (isUsualOffice) {
      // Refusal options exist only for a usual-office visit; each radio starts checked when its
      // flag is Y.
      boolean teacherSignatureCheckbox = YesOrNo.Y.toString().equals(teacherRejectSign);// 科任老师是否已经拒绝签名
      boolean agencySignatureCheckbox = YesOrNo.Y.toString().equals(inspectorRejectSign);// 机构人员是否已经拒绝签名
      LinearLayout linearLayout = new LinearLayout(this);
      initTitle("簽署");
      linearLayout.setOrientation(LinearLayout.VERTICAL);
      // Standalone RadioButtons outside any RadioGroup; a RadioButton turns itself on when clicked
      // but never off, so the listeners set the checked state themselves through
      // setCheckedAndBackSettingInfo.
      RadioButton teacherRejectSignature = new RadioButton(this);
      // 牌照考试签名
      if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
        teacherRejectSignature.setText("監考員拒絕簽署");
      } else {
        teacherRejectSignature.setText("授課導師拒絕簽署");
      }
      teacherRejectSignature.setChecked(teacherSignatureCheckbox);
      teacherRejectSignature.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
      teacherRejectSignature.setTextColor(getResources().getColor(R.color.black));
      RadioButton agencyRejectSignature = new RadioButton(this);
      agencyRejectSignature.setText("機構人員拒絕簽署");
      agencyRejectSignature.setChecked(agencySignatureCheckbox);
      agencyRejectSignature.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
      agencyRejectSignature.setTextColor(getResources().getColor(R.color.black));
      teacherRejectSignature.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Toggles the flag between Y and N, hides the instructor button when refused and shows
          // it again when withdrawn, then stores the flag on the task at once. The counts and
          // signedOff are not recomputed until the next initData.
          teacherRejectSign = setCheckedAndBackSettingInfo(v, YesOrNo.Y.toString(), teacherRejectSign);
          // 拒绝签名，按钮消失
          if (YesOrNo.Y.toString().equals(teacherRejectSign)) {
            updateButtonVisibility(instructorSignatureBtn, true);
            inspectionTaskBase.setTeacherRejectSign(YesOrNo.Y.toString());
          } else {
            updateButtonVisibility(instructorSignatureBtn, false);
            inspectionTaskBase.setTeacherRejectSign(YesOrNo.N.toString());
          }
          InspectionTaskService.saveOrUpdate(inspectionTaskBase);
        }
      });
      // Same toggle for the agency side, whose flag is stored as inspectorRejectSign.
      agencyRejectSignature.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          inspectorRejectSign = setCheckedAndBackSettingInfo(v, YesOrNo.Y.toString(), inspectorRejectSign);
          // 拒绝签名，按钮消失
          if (YesOrNo.Y.toString().equals(inspectorRejectSign)) {
            updateButtonVisibility(agencySignatureBtn, true);
            inspectionTaskBase.setInspectorRejectSign(YesOrNo.Y.toString());
          } else {
            updateButtonVisibility(agencySignatureBtn, false);
            inspectionTaskBase.setInspectorRejectSign(YesOrNo.N.toString());
          }
          InspectionTaskService.saveOrUpdate(inspectionTaskBase);
        }
      });
      // 科任老师为空
      if (isNoTeacher) {
        // An absent person gets no refusal option; the block is still added for the other one.
        teacherRejectSignature.setVisibility(View.GONE);
      }
      // 机构人员为空
      if (isNoStaff) {
        agencyRejectSignature.setVisibility(View.GONE);
      }
      // 签名已完成时不可编辑
      if (signedOff || closedInspectorsSigned) {
        // Once signedOff or closedInspectorsSigned holds, both options stay visible but disabled.
        teacherRejectSignature.setEnabled(false);
      }
      if (signedOff || closedInspectorsSigned) {
        agencyRejectSignature.setEnabled(false);
      }
      linearLayout.addView(teacherRejectSignature);
      linearLayout.addView(agencyRejectSignature);
      ((LinearLayout.LayoutParams) agencyRejectSignature.getLayoutParams()).setMargins(0, 20, 0, 20);
      linearLayoutView.addView(linearLayout);
      ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(80, 12, 80, 12);
    }
  }

  /**
   * Shows the time-rule dialog from the listTimeRule response. An empty array shows a no-data
   * toast and no dialog; a null object shows the dialog with an empty list. Otherwise a blank
   * TimeRuleResponseDto is added to the records and all are sorted by the class's natural order.
   */
  private void promptTimeRuleDialog(Object object) {
    List<TimeRuleResponseDto> timeRuleResponseDtos = new ArrayList<>();
    if (object != null) {
      TimeRuleResponseDto[] timeRuleResponseDtoArray = (TimeRuleResponseDto[]) object;
      if (timeRuleResponseDtoArray.length == 0) {
        Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
        return;
      } else {
        timeRuleResponseDtos.clear();
        timeRuleResponseDtos.add(new TimeRuleResponseDto());
        timeRuleResponseDtos.addAll(Arrays.asList(timeRuleResponseDtoArray));
        // 排序
        Collections.sort(timeRuleResponseDtos);
      }
    }
    View dialogView = LayoutInflater.from(this).inflate(R.layout.time_rule_dialog_layout, null);
    RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
    ImageView closeImage = dialogView.findViewById(R.id.close_image);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    // The adapter also receives the task's time rule id and date.
    recyclerView.setAdapter(new TimeRuleAdapter(mContext, timeRuleResponseDtos, inspectionTaskBase.getTimeRuleId(), inspectionTaskBase.getDate()));
    promptDialog = new AlertDialog.Builder(this, R.style.dialog_transparent)
        .setView(dialogView)
        .setCancelable(false)
        .create();
    // Shown only while the activity is not finishing.
    if (!isFinishing()) {
      promptDialog = DialogHelper.settingDialogWidthAndHeight(promptDialog, this);
      promptDialog.show();
      closeImage.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          promptDialog.dismiss();
        }
      });
    }
  }

  /**
   * Shows the attendance dialog from the listTrainingStudentAttend response. The list starts with
   * a blank header entry followed by every record, all with view type 0; an empty array shows a
   * no-data toast and returns.
   */
  private void promptTrainingStudentAttendDialog(Object object) {
    trainingStudentAttendResponseDtoList = new ArrayList<>();
    if (object != null) {
      trainingStudentAttendResponseDtos = (TrainingStudentAttendResponseDto[]) object;
      if (trainingStudentAttendResponseDtos.length == 0) {
        Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
        return;
      } else {
        trainingStudentAttendResponseDtoList.clear();
        // 第一个元素为头部
        TrainingStudentAttendResponseDto trainingStudentAttendResponseDto = new TrainingStudentAttendResponseDto();
        trainingStudentAttendResponseDto.setViewType(0);
        trainingStudentAttendResponseDtoList.add(trainingStudentAttendResponseDto);
        for (TrainingStudentAttendResponseDto t : trainingStudentAttendResponseDtos) {
          t.setViewType(0);
          trainingStudentAttendResponseDtoList.add(t);
        }
      }
    }
    View dialogView = LayoutInflater.from(this).inflate(R.layout.training_student_attend_dialog_layout, null);
    RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
    ImageView closeImage = dialogView.findViewById(R.id.close_image);
    // Kept in a field because updateView changes its text when the adapter reports the expanded
    // state.
    allTraining = dialogView.findViewById(R.id.all_training);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    trainingStudentAttendAdapter = new TrainingStudentAttendAdapter(mContext, trainingStudentAttendResponseDtoList);
    trainingStudentAttendAdapter.setOnItemClickListener(new TrainingStudentAttendAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(boolean isAll) {
        updateView(isAll);
      }
    });
    recyclerView.setAdapter(trainingStudentAttendAdapter);
    promptDialog = new AlertDialog.Builder(this, R.style.dialog_transparent)
        .setView(dialogView)
        .setCancelable(false)
        .create();
    if (!isFinishing()) {
      promptDialog = DialogHelper.settingDialogWidthAndHeight(promptDialog, this);
      // Each newly shown dialog starts collapsed.
      isAllTrainingStudent = false;
      promptDialog.show();
      closeImage.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          promptDialog.dismiss();
        }
      });
      // Toggles all detail rows: when collapsed, every record is marked expanded and followed by a
      // type 1 entry carrying its attends; when expanded, the list is rebuilt with records only.
      // With 3 records the list grows from 4 to 7 entries. The label switches between hide and
      // view.
      allTraining.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          trainingStudentAttendResponseDtoList.clear();
          if (!isAllTrainingStudent) {
            // 第一个元素为头部
            TrainingStudentAttendResponseDto trainingStudentAttendResponseDto = new TrainingStudentAttendResponseDto();
            trainingStudentAttendResponseDto.setViewType(0);
            trainingStudentAttendResponseDtoList.add(trainingStudentAttendResponseDto);
            for (TrainingStudentAttendResponseDto t : trainingStudentAttendResponseDtos) {
              t.setViewType(0);
              t.setExpand(true);
              trainingStudentAttendResponseDtoList.add(t);
              // 展开行，显示出勤明细
              TrainingStudentAttendResponseDto childTrainingStudentAttendResponseDto = new TrainingStudentAttendResponseDto();
              childTrainingStudentAttendResponseDto.setViewType(1);
              childTrainingStudentAttendResponseDto.setAttends(t.getAttends());
              trainingStudentAttendResponseDtoList.add(childTrainingStudentAttendResponseDto);
            }
            allTraining.post(new Runnable() {
              @Override
              public void run() {
                allTraining.setText(mContext.getResources().getString(R.string.task_hide_training));
              }
            });
            isAllTrainingStudent = !isAllTrainingStudent;
          } else {
            // 第一个元素为头部
            TrainingStudentAttendResponseDto trainingStudentAttendResponseDto = new TrainingStudentAttendResponseDto();
            trainingStudentAttendResponseDto.setViewType(0);
            trainingStudentAttendResponseDtoList.add(trainingStudentAttendResponseDto);
            for (TrainingStudentAttendResponseDto t : trainingStudentAttendResponseDtos) {
              t.setViewType(0);
              t.setExpand(false);
              trainingStudentAttendResponseDtoList.add(t);
            }
            allTraining.post(new Runnable() {
              @Override
              public void run() {
                allTraining.setText(mContext.getResources().getString(R.string.task_view_training));
              }
            });
            isAllTrainingStudent = !isAllTrainingStudent;
          }
          // Notifies the adapter after the list was rebuilt in place.
          trainingStudentAttendAdapter.notifyDataSetChanged();
        }
      });
    }
  }

  /**
   * Called back by the adapter; keeps the label and isAllTrainingStudent in step with the expanded
   * state it reports.
   */
  private void updateView(boolean isAll) {
    if (isAll) {
      allTraining.post(new Runnable() {
        @Override
        public void run() {
          allTraining.setText(mContext.getResources().getString(R.string.task_hide_training));
        }
      });
      isAllTrainingStudent = true;
    } else {
      allTraining.post(new Runnable() {
        @Override
        public void run() {
          allTraining.setText(mContext.getResources().getString(R.string.task_view_training));
        }
      });
      isAllTrainingStudent = false;
    }
  }

  /**
   * After updateInspectionTask, edited live records are reset, the supplement preference is set to
   * FALSE, and photos with a local path are uploaded on UploadPhotoThread under a progress dialog;
   * with none, the status update is posted at once. Other responses carry a SuccessResponseDto
   * whose apiName picks the dialog.
   */
  @Override
  protected void onSuccessFromRequest(Object object) {
    // 黑色巡查提交成功，上传图片接口
    if ("updateInspectionTask".equals(apiName)) {
      //补充说明、实况记录 上传成功后将editStatus编辑状态isAnswerEdited置为false
      List<LiveRecord> liveRecordList = LiveRecordService.listLiveRecord(inspectionTaskId);
      // Only records flagged as edited are written back, each by its id.
      for (LiveRecord liveRecord : liveRecordList) {
        if (Boolean.TRUE.equals(liveRecord.getAnswerEdited())) {
          LiveRecordService.saveOrUpdateAnswerEdited(liveRecord.getId(), false);
        }
      }
      PreferencesUtil.putString(SampleApplicationLike.getContext(), "preferences_supplement", PreferencesUtil.FALSE);
      List<InspectionTaskFile> files = InspectionTaskFileService.listIsNotNullLocalFilePath(inspectionTaskId);
      if (files.size() > 0) {
        View view = View.inflate(getApplicationContext(), R.layout.photo_dialog_layout, null);
        photoDialog = new AlertDialog.Builder(this)
            .setView(view)
            .create();
        // 图片上传子线程
        new UploadPhotoThread(inspectionTaskId, "Preview", false, this).start();
        if (!isFinishing()) {
          photoDialog.setCancelable(false);
          photoDialog.show();
          // Message 0 shows "0/total" until the first notification event, which sends count + 1.
          photoHandler.sendEmptyMessage(0);// 初始化头部已上传数量为0
        }
      } else {
        // 上传其他接口通知
        showProgressDialog();
        // Same status post that the Preview_Notification event triggers after photos finish.
        WebServiceClient.updateStatusOfInspectionTaskPost(inspectionTaskId, "Preview");
      }
    } else {
      // 带对象返回
      SuccessResponseDto successResponseDto = (SuccessResponseDto) object;
      // The outer else is reached only when the apiName field holds another name, set by the
      // attendance and time-rule links; here the name comes from the response itself.
      String apiName = successResponseDto.getApiName();
      // 时间规则表弹窗
      if ("listTimeRule".equals(apiName)) {
        promptTimeRuleDialog(successResponseDto.getObject());
      }
      // 虚拟班级出勤数据弹窗
      if ("listTrainingStudentAttend".equals(apiName)) {
        promptTrainingStudentAttendDialog(successResponseDto.getObject());
      }
    }
  }

  /**
   * Request failure with a message: a toast with the code, then the error page with the message as
   * api_error.
   */
  @Override
  protected void onAdditionalFromRequest(String message) {
    showToast(getString(R.string.post_failure) + ", code:" + message);
    // 上传失败跳转
    Intent intent = new Intent();
    intent.setClass(this, ViewErrorActivity.class);
    intent.putExtra("api_error", message);
    startActivity(intent);
  }

  /**
   * Result of SignatureActivity; a null data intent returns early. Otherwise the request code, the
   * signatureId constant used to start it, picks which button turns green, and a new
   * InspectionTaskFile gets a random hex no plus the matching remark and type.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data == null) {
      return;
    }
    // The signature path and file name come from the data and FILE_NAME extras.
    String path = data.getStringExtra("data");
    String name = data.getStringExtra("FILE_NAME");
    InspectionTaskFile file = new InspectionTaskFile();
    file.setNo(UUIDHelper.randomUUIDHexString());

    if (ApplicationConstants.SIGNATURE_INSTRUCTOR == requestCode) {
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          instructorSignatureBtn.setTextColor(getResources().getColor(R.color.white));
          instructorSignatureBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg_success));
        }
      });
      // 牌照考试监考员1签名
      if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
        file.setRemark(getResources().getString(R.string.task_invigilator));
      } else {
        file.setRemark(getResources().getString(R.string.task_teacher2));
      }
      file.setType(InspectionTaskFileType.INSTRUCTOR_SIGNATURE.toString());
    }
    if (ApplicationConstants.SIGNATURE_AGENCY == requestCode) {
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          agencySignatureBtn.setTextColor(getResources().getColor(R.color.white));
          agencySignatureBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg_success));
        }
      });
      file.setRemark("機構人員");
      file.setType(InspectionTaskFileType.AGENCY_SIGNATURE.toString());
    }
    if (ApplicationConstants.SIGNATURE_INSPECTOR1 == requestCode) {
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          dataCollectionSignatureBtn.setTextColor(getResources().getColor(R.color.white));
          dataCollectionSignatureBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg_success));
        }
      });
      file.setRemark("巡查人員1");
      file.setType(InspectionTaskFileType.INSPECTOR_SIGNATURE.toString());
    }
    if (ApplicationConstants.SIGNATURE_INSPECTOR2 == requestCode) {
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          dataCollection2SignatureBtn.setTextColor(getResources().getColor(R.color.white));
          dataCollection2SignatureBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg_success));
        }
      });
      file.setRemark("巡查人員2");
      file.setType(InspectionTaskFileType.INSPECTOR2_SIGNATURE.toString());
    }

  }

  // true 隐藏按钮，false 显示按钮
  private void updateButtonVisibility(Button button, Boolean hide) {
    // Posted to the main looper; true hides the button with GONE, false shows it.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        button.setVisibility(hide ? View.GONE : View.VISIBLE);
      }
    });
  }

  // 照片列表
  private LinearLayout recyclerViews() {
    // Photo grid of four columns. Tapping an item opens PhotoViewActivity with the local path when
    // present, else the server path, plus the file no; delete clicks do nothing here.
    LinearLayout linearLayout = new LinearLayout(this);
    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

    RecyclerView recyclerView = new RecyclerView(this);
    recyclerView.setId(R.id.image_rv);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
    AddImageAdapter addImageAdapter = new AddImageAdapter(this, false, photoFiles);
    addImageAdapter.setOnItemClickListener(new AddImageAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        InspectionTaskFile inspectionTaskFile = photoFiles.get(position);
        String localFilePath = inspectionTaskFile.getLocalFilePath();
        String filePath =inspectionTaskFile.getFilePath();
        String no = inspectionTaskFile.getNo();
        boolean isLocal  = StringHelper.isNotBlank(localFilePath);
        Intent intent = new Intent(PreviewActivity.this, PhotoViewActivity.class);
        if(isLocal){
          intent.putExtra("path", localFilePath);
        }else {
          intent.putExtra("path", filePath);
        }
        intent.putExtra("no", no);
        intent.putExtra("activityName", "PreviewActivity");
        startActivity(intent);
      }
      @Override
      public void onItemDeleteClick(int position) {
      }
    });
    recyclerView.setLayoutManager(gridLayoutManager);
    recyclerView.setAdapter(addImageAdapter);
    linearLayout.addView(recyclerView);
    return linearLayout;
  }

  /**
   * Adds a full-width title to the content layout. The margins are set after addView because a new
   * view has layout params only once it has been added to a parent.
   */
  private void initTitle(String titleString) {
    TextView title = new TextView(this);
    title.setTextColor(getResources().getColor(R.color.black));
    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedTitleFontSize);
    title.setPadding(7, 7, 7, 7);
    title.setText(titleString);
    linearLayoutView.addView(title);
    ((LinearLayout.LayoutParams) title.getLayoutParams()).setMargins(40, 12, 40, 6);
    title.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
  }

  /**
   * Adds a disabled value box; blank text and the literal text "null" both show as empty.
   */
  private void addTextView(String text) {
    TextView textView = new TextView(this);
    textView.setEnabled(unifiedEnabled);
    textView.setTextColor(getResources().getColor(R.color.black));
    textView.setText(StringHelper.isBlank(text) || "null".equals(text) ? "" : text);
    linearLayoutView.addView(textView);
    textView.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
    ((LinearLayout.LayoutParams) textView.getLayoutParams()).setMargins(90, 6, 90, 12);
    textView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
    textView.setPadding(20, 15, 20, 15);
    textView.setGravity(Gravity.CENTER_VERTICAL);
    textView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
  }

  // 课程大纲及教学安排、虚拟班级出勤数据、时间规则表
  private void addButtonView() {
    // Row of four underlined links under the date row. Course content and arrangement open a local
    // text dialog; attendance and time rules reload the task, set apiName and post a request whose
    // response opens the matching dialog in onSuccessFromRequest.
    LinearLayout linearLayout = new LinearLayout(this);
    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

    TextView courseContent = new TextView(mContext);
    TextView courseArrangement = new TextView(mContext);

    courseContent.setText(getResources().getString(R.string.task_course_content));
    courseContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    courseContent.setGravity(Gravity.CENTER);
    courseContent.setPadding(20, 7, 20, 7);
    courseContent.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
    courseContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BUTTON_SIZE);
    courseContent.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        promptDialog(true,inspectionTaskBase.getCourseContent());
      }
    });

    courseArrangement.setText(getResources().getString(R.string.task_course_arrangement));
    courseArrangement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    courseArrangement.setGravity(Gravity.CENTER);
    courseArrangement.setPadding(20, 7, 20, 7);
    courseArrangement.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
    courseArrangement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BUTTON_SIZE);
    courseArrangement.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        promptDialog(false,inspectionTaskBase.getCourseArrangement());
      }
    });

    final TextView trainingStudentAttend = new TextView(mContext);
    trainingStudentAttend.setText(getResources().getString(R.string.task_training_student_attend));
    trainingStudentAttend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    trainingStudentAttend.setGravity(Gravity.CENTER);
    trainingStudentAttend.setPadding(20, 7, 20, 7);
    trainingStudentAttend.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
    trainingStudentAttend.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BUTTON_SIZE);
    trainingStudentAttend.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Debounced, and the progress dialog is shown before the request; training id and date
        // come from a fresh read of the stored task.
        if (ClickUtils.isFastDoubleClick()) {
          return;
        }
        showProgressDialog();
        InspectionTask inspectionTask = InspectionTaskService.findByInspectionTaskId(inspectionTaskId);
        apiName = "listTrainingStudentAttend";
        WebServiceClient.listTrainingStudentAttendPost(inspectionTask.getTrainingId(), inspectionTask.getDate(), handler);
      }
    });

    final TextView timeRule = new TextView(mContext);
    timeRule.setText(getResources().getString(R.string.task_time_rule));
    timeRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    timeRule.setGravity(Gravity.CENTER);
    timeRule.setPadding(20, 7, 20, 7);
    timeRule.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
    timeRule.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BUTTON_SIZE);
    timeRule.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
          return;
        }
        showProgressDialog();
        InspectionTask inspectionTask = InspectionTaskService.findByInspectionTaskId(inspectionTaskId);
        apiName = "listTimeRule";
        WebServiceClient.listTimeRulePost(inspectionTask.getTrainingId(), handler);
      }
    });

    linearLayout.addView(courseContent);
    ((LinearLayout.LayoutParams) courseContent.getLayoutParams()).setMargins(65, 55, 13, 30);
    linearLayout.addView(courseArrangement);
    ((LinearLayout.LayoutParams) courseArrangement.getLayoutParams()).setMargins(13, 55, 13, 30);
    linearLayout.addView(trainingStudentAttend);
    ((LinearLayout.LayoutParams) trainingStudentAttend.getLayoutParams()).setMargins(13, 55, 13, 30);
    linearLayout.addView(timeRule);
    ((LinearLayout.LayoutParams) timeRule.getLayoutParams()).setMargins(13, 55, 13, 30);
    // Inserted at the position ViewUtil.getChildCount gives for the content layout instead of
    // simply appended.
    int buttonListSize = ViewUtil.getChildCount(linearLayoutView);
    linearLayoutView.addView(linearLayout, buttonListSize);
  }

  /**
   * Shows course content when isCourseContent is true, otherwise the arrangement; blank text shows
   * a placeholder. It replaces promptDialog, so the close button dismisses this dialog.
   */
  private void promptDialog(Boolean isCourseContent,String contentValue) {
    View dialogView = LayoutInflater.from(this).inflate(R.layout.cource_content_or_course_arrangement_dialog_layout, null);
    ImageView closeImage = dialogView.findViewById(R.id.close_image);
    TextView statusText = dialogView.findViewById(R.id.status_text);
    TextView contentText = dialogView.findViewById(R.id.content_text);
    statusText.setText(isCourseContent ? getResources().getString(R.string.task_course_content) : getResources().getString(R.string.task_course_arrangement));
    contentText.setText(StringHelper.isBlank(contentValue) ? "暫無內容" : contentValue);
    promptDialog = new AlertDialog.Builder(this, R.style.dialog_transparent)
        .setView(dialogView)
        .setCancelable(false)
        .create();

    promptDialog = DialogHelper.settingDialogWidthAndHeight(promptDialog, this);
    promptDialog.show();
    DialogHelper.settingDialogStyle(promptDialog,mContext);
    closeImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        promptDialog.dismiss();
      }
    });
}

  /**
   * 黑色巡查 编辑状态下 可以修改巡查结束时间
   */
  private void addTimeView(InspectTaskBean.InspectTaskDataBean dataBean) {
    // 提交完成状态不给编辑，直接赋值 || 巡查开始时间给赋值
    // 待完成状态下可以编辑
    if (!(signedOff || "beginArrivalTime".equals(dataBean.getIt_field()))
        && !closedInspectorsSigned) {
      // 结束时间给默认值
      endArrivalTimeEdit.setId(R.id.edit_1);
      // Editable only while neither signedOff nor closedInspectorsSigned holds; the begin time and
      // a locked end time fall to a plain text view. The field shows continuedEndArrivalTime, not
      // the row text, so after a redraw it keeps the last picked time.
      endArrivalTimeEdit.setText(continuedEndArrivalTime);
      // Not focusable, so a tap opens the picker instead of the keyboard.
      endArrivalTimeEdit.setFocusable(false);
      endArrivalTimeEdit.setFocusableInTouchMode(false);
      endArrivalTimeEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
      endArrivalTimeEdit.setTextColor(getResources().getColor(R.color.black));
      // 点击按钮推出时间选择dialog
      endArrivalTimeEdit.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Parses the text as HH:mm by position: "09:05" gives hour 9 and minute 5. It needs a
          // two-digit hour and minute around one separator, as dialogConfirmListener writes it;
          // shorter text makes substring throw.
          String time = endArrivalTimeEdit.getText().toString();
          String newHour = time.substring(0, 2);
          String newMinute = time.substring(3, 5);
          Integer hour = Integer.valueOf(newHour);
          Integer minute = Integer.valueOf(newMinute);
          // 从输入框中取值
          timePickerDialog.showHourDialog(hour, minute);
        }
      });
      // The same EditText is added on each redraw; removeAllViews in drView detaches it first,
      // which addView requires.
      linearLayoutView.addView(endArrivalTimeEdit);
      ((LinearLayout.LayoutParams) endArrivalTimeEdit.getLayoutParams()).setMargins(90, 0, 90, 0);
      // Inspected or finished tasks get the boxed disabled look at full width; a pending task
      // keeps an enabled field sized to its text.
      if (InspectionTaskStatus.FINISHED.equals(status) || (InspectionTaskStatus.INSPECTED).equals(status)) {
        endArrivalTimeEdit.setEnabled(unifiedEnabled);
        endArrivalTimeEdit.setPadding(20, 15, 20, 15);
        endArrivalTimeEdit.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));
        endArrivalTimeEdit.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
      }
      if (InspectionTaskStatus.PENDING.equals(status)) {
        endArrivalTimeEdit.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
      }
      endArrivalTimeEdit.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
    } else {
      // 提交完成生成不可编辑textView显示时间
      addTextView(dataBean.getIt_text());
    }
  }

  /**
   * Draws the situation options as a disabled horizontal RadioGroup, checked as drView decided;
   * each option keeps its button through setCheckBox.
   */
  private void addSinView(InspectTaskBean.InspectTaskDataBean dataBean) {
    RadioGroup radioGroup = new RadioGroup(this);
    radioGroup.setOrientation(LinearLayout.HORIZONTAL);
    for (InspectTaskBean.InspectTaskDataBean.OptionBean optionBean : dataBean.getIt_datas()) {
      RadioButton radioButton = new RadioButton(this);
      radioButton.setTextColor(getResources().getColor(R.color.black));
      radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
      radioButton.setText(optionBean.getIt_title());
      radioButton.setChecked(optionBean.isOption());
      radioButton.setEnabled(false);
      optionBean.setCheckBox(radioButton);
      radioGroup.addView(radioButton);
      ((LinearLayout.LayoutParams) radioButton.getLayoutParams()).setMargins(80, 0, 80, 0);
    }
    linearLayoutView.addView(radioGroup);
  }

  // 10.检视实况记录
  private void addSinViews() {
    // Live records for versions other than V2: one title and a yes/no pair per record, the group
    // tagged with the record id.
    for (LiveRecord liveRecord : liveRecordList) {
      initTitle(liveRecord.getName());
      LinearLayout linearLayout = new LinearLayout(this);
      RadioGroup radioGroup = new RadioGroup(this);
      radioGroup.setTag(liveRecord.getId());
      radioGroup.setOrientation(LinearLayout.HORIZONTAL);
      RadioButton radioButtonOne = new RadioButton(this);
      radioButtonOne.setText(getResources().getString(R.string.general_yes));
      radioButtonOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
      radioButtonOne.setTextColor(getResources().getColor(R.color.black));
      // A null answer leaves both unchecked and disabled; with an answer, the unchosen button is
      // disabled since unifiedEnabled is false, and the chosen one stays enabled.
      boolean noAnswer = (liveRecord.getAnswer() == null);
      radioButtonOne.setChecked(noAnswer ? false : liveRecord.getAnswer());
      RadioButton radioButtonTwo = new RadioButton(this);
      radioButtonTwo.setText(getResources().getString(R.string.general_no));
      radioButtonTwo.setChecked(noAnswer ? false : !liveRecord.getAnswer());
      radioButtonTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
      radioButtonTwo.setTextColor(getResources().getColor(R.color.black));
      // 单选选中哪个就不能改变选择哪个
      if (liveRecord.getAnswer() == null) {
        radioButtonOne.setEnabled(unifiedEnabled);
        radioButtonTwo.setEnabled(unifiedEnabled);
      } else if (!liveRecord.getAnswer()) {
        radioButtonOne.setEnabled(unifiedEnabled);
      } else {
        radioButtonTwo.setEnabled(unifiedEnabled);
      }
      radioGroup.addView(radioButtonOne);
      radioGroup.addView(radioButtonTwo);
      ((LinearLayout.LayoutParams) radioButtonTwo.getLayoutParams()).setMargins(80, 0, 80, 0);
      // On a change, the checked button's text is compared with "是" and the resulting boolean is
      // set on each record in liveRecordList, in memory only.
      radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
          RadioButton radioButton = findViewById(checkedId);
          for (int i = 0; i < liveRecordList.size(); i++) {
            liveRecordList.get(i).setAnswer("是".equals(radioButton.getText().toString()));
          }
        }
      });
      linearLayout.addView(radioGroup);
      ((LinearLayout.LayoutParams) radioGroup.getLayoutParams()).setMargins(0, 0, 0, 0);
      linearLayoutView.addView(linearLayout);
      ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(80, 0, 80, 0);
    }
  }

  /**
   * Student count rows: total, male and female, then the non-funded count. The total box shows
   * male plus female, nulls counting as 0, so 12 and 9 give 21, and it is always disabled.
   */
  private void addTwoEdtView() {
    LinearLayout linearLayout = new LinearLayout(this);
    TextView totalTextView = new TextView(this);
    totalTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
    totalTextView.setTextColor(getResources().getColor(R.color.black));
    totalTextView.setText("總數：");
    linearLayout.addView(totalTextView);
    EditText studentNumEdt = ViewUtil.addEditView(this, inspectionTaskBase.getStudentNum(), signedOff, closedInspectorsSigned, true);
    int maleNum = (inspectionTaskBase.getMaleNum() != null) ? inspectionTaskBase.getMaleNum() : 0;
    int femaleNum = (inspectionTaskBase.getFemaleNum() != null) ? inspectionTaskBase.getFemaleNum() : 0;
    studentNumEdt.setText((maleNum + femaleNum) + "");// 两个数相加
    studentNumEdt.setEnabled(false);
    studentNumEdt.setBackground(getResources().getDrawable(R.drawable.edt_enabled_bg));
    linearLayout.addView(studentNumEdt);
    TextView studentTextView = new TextView(this);
    linearLayout.addView(studentTextView);
    studentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
    studentTextView.setText("人");
    studentTextView.setTextColor(getResources().getColor(R.color.black));
    ((LinearLayout.LayoutParams) studentTextView.getLayoutParams()).setMargins(20, 0, 20, 0);

    // 编辑状态才可输入
    EditText maleNumEdt = ViewUtil.addEditView(this, inspectionTaskBase.getMaleNum(), signedOff, closedInspectorsSigned,
        true);
    // Count boxes come from ViewUtil.addEditView, which receives signedOff and
    // closedInspectorsSigned to decide their editing state.
    linearLayout.addView(maleNumEdt);
    ((LinearLayout.LayoutParams) maleNumEdt.getLayoutParams()).setMargins(20, 0, 20, 0);
    TextView maleTextView = new TextView(this);

    maleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
    maleTextView.setTextColor(getResources().getColor(R.color.black));
    maleTextView.setText(Gender.M.getValue());
    linearLayout.addView(maleTextView);
    ((LinearLayout.LayoutParams) maleTextView.getLayoutParams()).setMargins(0, 0, 20, 0);
    EditText femaleNumEdt = ViewUtil.addEditView(this, inspectionTaskBase.getFemaleNum(), signedOff, closedInspectorsSigned,
        true);
    linearLayout.addView(femaleNumEdt);
    ((LinearLayout.LayoutParams) femaleNumEdt.getLayoutParams()).setMargins(60, 0, 20, 0);
    TextView femaleTextView = new TextView(this);

    femaleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
    femaleTextView.setTextColor(getResources().getColor(R.color.black));
    femaleTextView.setText(Gender.F.getValue());
    linearLayout.addView(femaleTextView);
    linearLayoutView.addView(linearLayout);
    ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(80, 0, 80, 12);

    // 第二行
    LinearLayout linearLayoutTwo = new LinearLayout(this);
    TextView studentNumMakeUpText = new TextView(this);
    studentNumMakeUpText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
    studentNumMakeUpText.setText("非資助：");
    studentNumMakeUpText.setTextColor(getResources().getColor(R.color.black));
    linearLayoutTwo.addView(studentNumMakeUpText);
    // 编辑状态才可输入
    EditText studentNumMakeUpEdt = ViewUtil.addEditView(this, inspectionTaskBase.getMakeupNum(), signedOff, closedInspectorsSigned,
        true);
    linearLayoutTwo.addView(studentNumMakeUpEdt);
    ((LinearLayout.LayoutParams) studentNumMakeUpEdt.getLayoutParams()).setMargins(20, 0, 20, 0);
    TextView studentNumMakeUpTextRight = new TextView(this);
    studentNumMakeUpTextRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
    studentNumMakeUpTextRight.setText("人");
    studentNumMakeUpTextRight.setTextColor(getResources().getColor(R.color.black));
    linearLayoutTwo.addView(studentNumMakeUpTextRight);
    linearLayoutView.addView(linearLayoutTwo);
    ((LinearLayout.LayoutParams) linearLayoutTwo.getLayoutParams()).setMargins(80, 12, 80, 0);
  }

  /**
   * Attendance row: teacher or invigilator count, then male and female counts, each box from
   * ViewUtil.addEditView with the same signing flags.
   */
  private void addThreeEdtView() {
    LinearLayout linearLayout = new LinearLayout(this);
    EditText teacherNumAttendEdt = ViewUtil.addEditView(this, inspectionTaskBase.getTeacherNumAttend(), signedOff,
        closedInspectorsSigned, true);
    linearLayout.addView(teacherNumAttendEdt);
    ((LinearLayout.LayoutParams) teacherNumAttendEdt.getLayoutParams()).setMargins(0, 0, 20, 0);
    TextView teacherTextView = new TextView(this);
    linearLayout.addView(teacherTextView);
    teacherTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
    if (InspectionTaskType.LICENSE_EXAM.getValue().equals(taskType)) {
      teacherTextView.setText("監考員");
    } else {
      teacherTextView.setText("導師");
    }
    teacherTextView.setTextColor(getResources().getColor(R.color.black));
    ((LinearLayout.LayoutParams) teacherTextView.getLayoutParams()).setMargins(0, 0, 0, 0);

    EditText maleNumAttendEdt = ViewUtil.addEditView(this, inspectionTaskBase.getMaleNumAttend(), signedOff,
        closedInspectorsSigned, true);
    linearLayout.addView(maleNumAttendEdt);
    ((LinearLayout.LayoutParams) maleNumAttendEdt.getLayoutParams()).setMargins(60, 0, 20, 0);
    TextView maleTextView = new TextView(this);
    maleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
    maleTextView.setTextColor(getResources().getColor(R.color.black));
    maleTextView.setText(Gender.M.getValue());
    linearLayout.addView(maleTextView);
    ((LinearLayout.LayoutParams) maleTextView.getLayoutParams()).setMargins(0, 0, 20, 0);

    EditText femaleNumAttendEdt = ViewUtil.addEditView(this, inspectionTaskBase.getFemaleNumAttend(), signedOff,
        closedInspectorsSigned, true);
    linearLayout.addView(femaleNumAttendEdt);
    ((LinearLayout.LayoutParams) femaleNumAttendEdt.getLayoutParams()).setMargins(60, 0, 20, 0);
    TextView femaleTextView = new TextView(this);

    femaleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unifiedFontSize);
    femaleTextView.setTextColor(getResources().getColor(R.color.black));
    femaleTextView.setText(Gender.F.getValue());
    linearLayout.addView(femaleTextView);
    linearLayoutView.addView(linearLayout);
    ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(90, 12, 90, 0);
  }

  /**
   * Confirmation shown before the instructor or agency signature of a pending task; yes opens the
   * signature screen, no just closes. A tap outside does not dismiss it, but back does.
   */
  private void queryDialog() {
    AlertDialog alertDialog = DialogHelper.simpleDialog(this, "巡查表編號：" + inspectionTaskId, "我已閱讀及知悉表格內的內容，並確認無誤。", null,
        getString(R.string.general_yes), getResources().getString(R.string.general_no2), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            openSignatureActivity();
          }
        }, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
          }
        });
    alertDialog.show();
    alertDialog.setCanceledOnTouchOutside(false);
    alertDialog.setCancelable(true);
    DialogHelper.settingDialogStyle(alertDialog, this);
  }

  /**
   * Starts SignatureActivity with the task id, the type and signatureId set by the last clicked
   * button, and the status; the request code equals signatureId so onActivityResult can match it.
   */
  private void openSignatureActivity() {
    Intent intent = new Intent();
    intent.setClass(this, SignatureActivity.class);
    intent.putExtra("inspectionTaskId", inspectionTaskId);
    intent.putExtra("type", type);
    intent.putExtra("signatureId", signatureId);
    intent.putExtra("inspectionTaskStatus", status);
    startActivityForResult(intent, signatureId);
  }

  /**
   * Toggle for the refusal radios: if value equals key (Y) the button is unchecked and N returned,
   * otherwise it is checked and Y returned. Example: a null value gives checked and Y.
   */
  private String setCheckedAndBackSettingInfo(View v, String key, String value) {
    if (key.equals(value)) {
      ((RadioButton) v).setChecked(false);
      return YesOrNo.N.toString();
    } else {
      ((RadioButton) v).setChecked(true);
      return YesOrNo.Y.toString();
    }
  }

  /**
   * Closes the progress dialog first so a failed check ends the wait.
   */
  private void makeText(final String text) {
    dismissProgressDialog();
    // Runs on the submit worker thread, which ends after this; the toast is shown on the UI thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(PreviewActivity.this, text, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Builds HH:mm from the picker: hours below 10 and minutes 1 to 9 get a leading 0, and minute 0
   * becomes 00. Hour 7 minute 0 gives "07:00", hour 14 minute 5 gives "14:05". The value is shown,
   * kept in continuedEndArrivalTime for redraws, and stored on the task at once.
   */
  @Override
  public void dialogConfirmListener() {
    int minute = timePickerDialog.getMinute();
    int hour = timePickerDialog.getHour();
    String h = String.valueOf(hour);
    if (hour < 10) {
      h = "0" + h;
    }
    String mins = String.valueOf(minute);
    if (minute > 0 && minute < 10) {
      mins = "0" + mins;
    }
    if ("0".equals(mins)) {
      mins = "00";
    }
    continuedEndArrivalTime = h + ":" + mins;
    // 显示选择的时间
    endArrivalTimeEdit.setText(continuedEndArrivalTime);
    // 赋值给巡查表并保存
    inspectionTaskBase.setEndArrivalTime(continuedEndArrivalTime);
    InspectionTaskService.saveOrUpdate(inspectionTaskBase);
  }

  /**
   * Cancelling the picker keeps the previous time.
   */
  @Override
  public void dialogCancelListener() {
  }

  /**
   * 提示需要重新登录
   */
  private void showBackToLoginDialog() {
    // Shown when a notification error carries the token-invalid code. Confirm logs out only with
    // network; without it a toast shows instead.
    AlertDialog alertDialog = DialogHelper.simpleDialog(mContext, getString(R.string.title_label), getString(R.string.app_5003), null,
        getString(R.string.general_confirm), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (!RxNetUtil.isAvailable(mContext)) {
              showToast(R.string.general_network_errors);
              return;
            }
            outAndBackToLoginActivity();
          }
        });
    if (!this.isFinishing()) {
      alertDialog.show();
      DialogHelper.settingDialogStyle(alertDialog, mContext);
    }
  }

  /**
   * 退出并跳转登录页面
   */
  private void outAndBackToLoginActivity() {
    // Posts the logout, then returns to a WebLoginActivity already in AppManager's stack, or
    // starts a new one.
    dismissProgressDialog();
    // 注销
    WebServiceClient.logoutPost();
    if (AppManager.getAppManager().isActivityExist(WebLoginActivity.class)) {
      AppManager.getAppManager().backToLoginActivity(WebLoginActivity.class);
    } else {
      Intent intent = new Intent();
      intent.setClass(this, WebLoginActivity.class);
      startActivity(intent);
    }
  }
}
