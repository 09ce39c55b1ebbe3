/*
 * Shared constants with no methods: error and HTTP codes, package ids and base addresses, request
 * URL templates, API names, version strings, screen titles, activity names, signature codes and
 * the text of the inspection form definition. The form text is split into a head, a separator, a
 * footer and two item lists per task type, so a course or licence-exam form can be built by string
 * concatenation. Only DEFAULT_INSPECTION_VERSION takes its value from another type, and
 * HTTP_NETWORK_ERRORS is the one field that is not final.
 */
package one.widebox.dsejims.internal;

public class ApplicationConstants {


    /**
     * Success is 0 and every other code in this class is non-zero, so a check against zero alone
     * separates success from any failure code.
     */
    public static final int REQUEST_SUCCESSFUL_CODE = 0;
    public static final int SERVICE_ERROR = 6001;//服务器错误

    public static final String APPLICATION_ID1 = "one.widebox.dsejims_widebox";
    public static final String APPLICATION_ID2 = "one.widebox.dsejims";
    public static final String APPLICATION_ID3 = "one.widebox.dsejims_dv";

    public static final String SHOW_URL_DV = "https://portal.agency.example/dsejims2-dv";
    public static final String SHOW_URL_PRODUCE = "https://portal.agency.example/dsejims2";


    public static final String showURL1 = "http://192.168.3.29:8080/dsejims2";
    public static final String showURL2 = "https://www.vendor.example/dsejims2";
    public static final String showURL4 = "https://test-app.agency-test.example/dsejims";


    public static final String URL = "http://192.168.3.250:8080/dsejims/api/userapi?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID";

    /**
     * Starts with a slash and has no scheme or host, so it is only a full address once a base is
     * put in front. It carries the same four query parameters as URL, plus app and api.
     */
    public static final String URL2 = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION";

    public static final String API_NAME_5 = "updateInspectionTask";

    /**
     * These four use HTTP status numbers, while HTTP_4002 and the codes below use four-digit
     * values of their own. Across the whole class every int code is distinct, so one int can be
     * compared against all of them without two constants matching at once.
     */
    public static final int REQUEST_TIME_OUT = 400;//请求超时
    public static final int REQUEST_401 = 401;
    public static final int REQUEST_403 = 403;
    public static final int REQUEST_404 = 404;

    /**
     * Message text rather than a code. Because it is not final, any class can reassign it.
     */
    public static String HTTP_NETWORK_ERRORS = "No address associated with hostname";
    public static final int HTTP_4002 = 4002;

    public static final int LOGIN_ERROR = 9001;//登录失败
    public static final int DISABLED = 9002;//已被禁用
    public static final int API_INVALID = 5001;//接口无效
    public static final int UPLOAD_INVALID = 5002;//上传无效
    public static final int TOKEN_INVALID = 5003;//TOKEN 失效或无效
    public static final int STAFF_INVALID = 5004;//操作用户无效
    public static final int PERMISSION_DENIED = 9003;//权限错误
    public static final int PASS_INCORRECT = 9004;//密碼錯誤

    /*任务异常*/
    public static final int TASK_DOES_NOT_EXIST = 7001;//任务不存在
    public static final int TASK_DISABLED = 7002;//任务停用
    public static final int TASK_LACK_SIGNATURE = 7003;//任务缺少签名
    public static final int APP_UPGRADE = 9999;//需要进行app升级

    /**
     * Fixed text. MyApplication.getVersionCode reads the installed package's versionCode at run
     * time instead, and nothing here keeps APP_VERSION_CODE equal to that number.
     */
    public static final String APP_VERSION_NAME = "2.0.0";
    public static final String APP_VERSION_CODE = "2000";
    public static final String API_VERSION_CODE = "2";

    public static final String API_NAME_9 = "listTimeRule";
    public static final String API_NAME_10 = "listTrainingStudentAttend";
    public static final String API_NAME_11 = "updateStep2OfInspectionTask";
    /*
     * 巡查表版本，1表示版本一，2表示版本二
     * */
    public static final Integer DEFAULT_INSPECTION_VERSION = InspectionVersion.V2;

    public static final Integer SUPPLEMENT_CODE_16 = 16;
    public static final Integer SUPPLEMENT_CODE_18 = 18;

    /**
     * Joining TASK_BEAN_HEAD, COURSE_TASK_ONE, TASK_BEAN_COMMA, COURSE_TASK_TWO and
     * TASK_BEAN_FOOTER gives {datas: [item 1 … item 14, item 16 … item 25]}. The comma part is
     * needed because each TASK_ONE string ends with a closing brace and no comma, and each
     * TASK_TWO string begins with an opening brace.
     */
    public static final String TASK_BEAN_HEAD = "{datas: [";
    public static final String TASK_BEAN_COMMA = ",";
    public static final String TASK_BEAN_FOOTER = "]}";

    /**
     * Course form header: items with it_no 1 to 14 except 10, each with it_index equal to it_no,
     * pairing a property name in it_field with a Chinese label in it_title. Keys are bare and
     * strings are single-quoted, which is lenient JSON rather than strict JSON, and new items must
     * keep that form. The title for item 13 has a backslash before the slash, which JSON reads as
     * an escaped slash, so it becomes 上/下課時間 (start/end of class).
     */
    public static final String COURSE_TASK_ONE = "        {         it_no: 1,         it_type: '5',         it_index: 1,         it_title: '巡查開始時間',         it_field:'beginArrivalTime' }," +
            "        {         it_no: 2,         it_type: '1',         it_index: 2,         it_title: '巡查表編號',         it_field:'inspectionTaskId' }," +
            "        {         it_no: 3,         it_type: '1',         it_index: 3,         it_title: '機構編號',         it_field:'organizationNo' }," +
            "        {         it_no: 4,         it_type: '1',         it_index: 4,         it_title: '機構名稱',         it_field:'organizationName' }," +
            "        {         it_no: 5,         it_type: '1',         it_index: 5,         it_title: '巡查人員1',         it_field:'inspector1No' }," +
            "        {         it_no: 6,         it_type: '1',         it_index: 6,         it_title: '巡查人員2',         it_field:'inspector2No' }," +
            "        {         it_no: 7,         it_type: '1',         it_index: 7,         it_title: '計劃巡查時間',         it_field:'planTime' }," +
            "        {         it_no: 8,         it_type: '1',         it_index: 8,         it_title: '課程編號',         it_field:'courseNo' }," +
            "        {         it_no: 9,         it_type: '1',         it_index: 9,         it_title: '課程名稱',         it_field:'courseTitle' }," +
            "        {         it_no: 11,         it_type: '1',         it_index: 11,         it_title: '舉辦地點(課室)',         it_field:'hostingLocation' }," +
            "        {         it_no: 12,         it_type: '1',         it_index: 12,         it_title: '收生名額',         it_field:'admissionQuota' }," +
            "        {         it_no:13,         it_type: '1',         it_index: 13,         it_title: '上\\/下課時間',         it_field:'classTime' }," +
            "        {         it_no:14,         it_type: '1',         it_index: 14,         it_title: '巡查日期',         it_field:'date' }";

    /**
     * Licence-exam form of COURSE_TASK_ONE. Items 8, 9, 12 and 13 carry exam labels (exam number,
     * exam name, applicant quota, exam time) but still point at courseNo, courseTitle,
     * admissionQuota and classTime. It also adds item 10, courseContent, with it_type '3', so it
     * has 14 items against the course's 13.
     */
    public static final String LICENSE_EXAM_TASK_ONE = "        {         it_no: 1,         it_type: '5',         it_index: 1,         it_title: '巡查開始時間',         it_field:'beginArrivalTime' }," +
            "        {         it_no: 2,         it_type: '1',         it_index: 2,         it_title: '巡查表編號',         it_field:'inspectionTaskId' }," +
            "        {         it_no: 3,         it_type: '1',         it_index: 3,         it_title: '機構編號',         it_field:'organizationNo' }," +
            "        {         it_no: 4,         it_type: '1',         it_index: 4,         it_title: '機構名稱',         it_field:'organizationName' }," +
            "        {         it_no: 5,         it_type: '1',         it_index: 5,         it_title: '巡查人員1',         it_field:'inspector1No' }," +
            "        {         it_no: 6,         it_type: '1',         it_index: 6,         it_title: '巡查人員2',         it_field:'inspector2No' }," +
            "        {         it_no: 7,         it_type: '1',         it_index: 7,         it_title: '計劃巡查時間',         it_field:'planTime' }," +
            "        {         it_no: 8,         it_type: '1',         it_index: 8,         it_title: '證照考試編號',         it_field:'courseNo' }," +
            "        {         it_no: 9,         it_type: '1',         it_index: 9,         it_title: '證照考試名稱',         it_field:'courseTitle' }," +
            "        {         it_no: 10,         it_type: '3',         it_index: 10,         it_title: '課程大綱及教學安排',         it_field:'courseContent' }," +
            "        {         it_no: 11,         it_type: '1',         it_index: 11,         it_title: '舉辦地點(課室)',         it_field:'hostingLocation' }," +
            "        {         it_no: 12,         it_type: '1',         it_index: 12,         it_title: '報考名額',         it_field:'admissionQuota' }," +
            "        {         it_no:13,         it_type: '1',         it_index: 13,         it_title: '考試時間',         it_field:'classTime' }," +
            "        {         it_no:14,         it_type: '1',         it_index: 14,         it_title: '巡查日期',         it_field:'date' }";

    /**
     * Second part of the course form, items 16 to 25. Item 16, situation, offers two options: 1,
     * normal office, and 2, closed, in the same order as OrganizationSituation's USUAL_OFFICE and
     * CLOSED. Their titles are bare text with no quotes. Items 20 to 25 carry an empty it_datas
     * list, and item 22, liveRecordList, has the same title as TITLE_STEP_2.
     */
    public static final String COURSE_TASK_TWO = "{         it_no: 16,         it_type: '2',         it_index: 16,         it_title: '機構狀況',         it_field:'situation',         it_datas: [" +
            "                {                    it_number: 1,                    it_title: 正常辦公 ,                    show_index: 1,                    isOption: false                }," +
            "               {                    it_number: 2,                    it_title: 已關門 ,                    show_index: 2,                    isOption: false                }" +
            "            ] }," +
            "        {         it_no: 17,         it_type: '7',         it_index: 17,         it_title: '現場授課導師姓名',         it_field:'teacherName' }," +
            "        {         it_no: 18,         it_type: '7',         it_index: 18,         it_title: '機構人員姓名',         it_field:'organizationStaffName' }," +
            "        {         it_no: 19,         it_type: '7',         it_index: 19,         it_title: '報名及簽到設備數量',         it_field:'equipmentQty' }," +
            "        {         it_no: 20,         it_type: '6',         it_index: 20,         it_title: '現場學員人數',         it_field:'studentNum',         it_datas:[] }," +
            "        {         it_no: 21,         it_type: '4',         it_index: 21,         it_title: '已簽到的人數',         it_field:'teacherNumAttend',         it_datas:[] }," +
            "        {         it_no: 22,         it_type: '10',         it_index: 22,         it_title: '檢視實況記錄',         it_field:'liveRecordList',         it_datas:[] }," +
            "        {         it_no: 23,         it_type: '7',         it_index: 23,         it_title: '實況說明',         it_field:'remark',         it_datas:[] }," +
            "        {         it_no: 24,         it_type: '7',         it_index: 24,         it_title: '補充說明',         it_field:'supplement',         it_datas:[] }," +
            "{         it_no: 25,         it_type: '5',         it_index: 25,         it_title: '巡查結束時間',         it_field:'endArrivalTime',         it_datas:[] }";

    /**
     * Same as COURSE_TASK_TWO except for two labels: item 17 names the on-site invigilator instead
     * of the instructor, and item 20 counts candidates instead of students. The it_field names
     * stay the same, so both forms name the same fields.
     */
    public static final String LICENSE_EXAM_TASK_TWO = "{         it_no: 16,         it_type: '2',         it_index: 16,         it_title: '機構狀況',         it_field:'situation',         it_datas: [" +
            "                {                    it_number: 1,                    it_title: 正常辦公 ,                    show_index: 1,                    isOption: false                }," +
            "               {                    it_number: 2,                    it_title: 已關門 ,                    show_index: 2,                    isOption: false                }" +
            "            ] }," +
            "        {         it_no: 17,         it_type: '7',         it_index: 17,         it_title: '現場監考員姓名',         it_field:'teacherName' }," +
            "        {         it_no: 18,         it_type: '7',         it_index: 18,         it_title: '機構人員姓名',         it_field:'organizationStaffName' }," +
            "        {         it_no: 19,         it_type: '7',         it_index: 19,         it_title: '報名及簽到設備數量',         it_field:'equipmentQty' }," +
            "        {         it_no: 20,         it_type: '6',         it_index: 20,         it_title: '現場考生人數',         it_field:'studentNum',         it_datas:[] }," +
            "        {         it_no: 21,         it_type: '4',         it_index: 21,         it_title: '已簽到的人數',         it_field:'teacherNumAttend',         it_datas:[] }," +
            "        {         it_no: 22,         it_type: '10',         it_index: 22,         it_title: '檢視實況記錄',         it_field:'liveRecordList',         it_datas:[] }," +
            "        {         it_no: 23,         it_type: '7',         it_index: 23,         it_title: '實況說明',         it_field:'remark',         it_datas:[] }," +
            "        {         it_no: 24,         it_type: '7',         it_index: 24,         it_title: '補充說明',         it_field:'supplement',         it_datas:[] }," +
            "{         it_no: 25,         it_type: '5',         it_index: 25,         it_title: '巡查結束時間',         it_field:'endArrivalTime',         it_datas:[] }";

    public static final String TITLE = "DSEDJ巡查2023";

    /**
     * Screen titles: settings, organization and project data, live-record review, signature, and
     * submission success.
     */
    public static final String TITLE_SELECT = "設置";
    public static final String TITLE_STEP_1 = "機構及項目資料";
    public static final String TITLE_STEP_2 = "檢視實況記錄";
    public static final String TITLE_STEP_3 = "簽名";
    public static final String TITLE_SUCCESS = "提交成功";

    /**
     * Activity names are plain strings, not class references, so renaming an activity class leaves
     * them unchanged.
     */
    public static final String APP_ACTIVITY_NAME_MAIN_ACTIVITY = "MainActivity";
    public static final String APP_ACTIVITY_NAME_TASK_STEP_TWO_ACTIVITY = "TaskStepTwoActivity";
    public static final String APP_ACTIVITY_NAME_PREVIEW_ACTIVITY = "PreviewActivity";

    public static final String TAG = "DsedjImsLog";

    public static final int ADDITIONAL = 4;

    /**
     * Four distinct consecutive codes, 30 to 33, one for each signer that also has a signature
     * type in InspectionTaskFileType: instructor, agency and the two inspectors.
     * PROCESSING_SIGNATURE and REVIEW_SIGNATURE have no code here.
     */
    public static final Integer SIGNATURE_INSTRUCTOR = 30;
    public static final Integer SIGNATURE_AGENCY = 31;
    public static final Integer SIGNATURE_INSPECTOR1 = 32;
    public static final Integer SIGNATURE_INSPECTOR2 = 33;

}
