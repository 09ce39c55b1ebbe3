/*
 * Holds the app's fixed values in one place: the base address chosen by a debug switch, app and
 * API version strings, API and activity names, numeric result and error codes, code numbers for
 * supplements and signatures, screen titles, and the inspection form layouts as text. The layouts
 * come in two halves per task type, course and licence exam, each written as comma-separated
 * object literals. TASK_BEAN_HEAD, TASK_BEAN_COMMA and TASK_BEAN_FOOTER wrap and join those halves
 * into one document with a datas array. Every member is static, and all but HTTP_NETWORK_ERRORS
 * are final.
 */
package one.widebox.dsejims2.internal;

/**
 * app常量
 */

public class ApplicationConstants {

    /**
     * A boxed Boolean read once when the class loads; showURL is the only value here that depends
     * on it.
     */
    public static final Boolean isDebug = false;
    /**
     * Chosen by the ternary on isDebug during class initialisation, so it stays fixed for the life
     * of the process and cannot be switched at run time.
     */
    public static final String showURL = isDebug ? "http://192.168.3.29:8080/dsejims2" : "https://www.vendor.example/inspection";
    //生产地址
    public static final String SHOW_URL_PRODUCE = "https://portal.client.example/inspection";
    /**
     * Differs from SHOW_URL_PRODUCE only by the -dv suffix on its path, the same marker that sets
     * APPLICATION_ID3 apart from the other two ids.
     */
    public static final String SHOW_URL_DV = "https://portal.client.example/inspection-dv";

    /**
     * Taken from the interface constant V2, so it holds the Integer 2, while V1 is 1.
     */
    public static final Integer DEFAULT_INSPECTION_VERSION = InspectionVersion.V2;
    /**
     * Three package ids sharing the one.widebox prefix and differing only in their last segment.
     */
    public static final String APPLICATION_ID1 = "one.widebox.dsejims_widebox2";
    public static final String APPLICATION_ID2 = "one.widebox.dsejims2";
    public static final String APPLICATION_ID3 = "one.widebox.dsejims_dv2";

    /**
     * The digits of APP_VERSION_NAME with the dots removed, so 2.0.16 gives 2016.
     * MyApplication.getVersionCode reads the installed package's own code instead, and nothing
     * ties that value to this string.
     */
    public static final String APP_VERSION_CODE = "2016";


    public static final String APP_VERSION_NAME = "2.0.16";
    /**
     * Simple names, without a package, of three activity classes.
     */
    public static final String APP_ACTIVITY_NAME_MAIN_ACTIVITY = "MainActivity";
    public static final String APP_ACTIVITY_NAME_TASK_STEP_TWO_ACTIVITY = "TaskStepTwoActivity";

    public static final String APP_ACTIVITY_NAME_PREVIEW_ACTIVITY = "PreviewActivity";

    public static final String API_VERSION_CODE = "2";

    /**
     * Each value is an exact API name string of the kind URL2's API_NAME token stands for. The
     * suffixes 5, 9, 10 and 11 in the constant names do not run in sequence.
     */
    public static final String API_NAME_5 = "updateInspectionTask";
    public static final String API_NAME_9 = "listTimeRule";
    public static final String API_NAME_10 = "listTrainingStudentAttend";
    public static final String API_NAME_11 = "updateStep2OfInspectionTask";

    public static final int HTTP_4002 = 4002;

    /**
     * The only static field here not declared final, so any code can reassign it and every later
     * reader sees the new text.
     */
    public static String HTTP_NETWORK_ERRORS = "No address associated with hostname";

    /**
     * A single tag string, so log output from any code that uses it can be filtered under one
     * name.
     */
    public static final String TAG = "DsedjImsLog";

    /**
     * A relative path whose query holds six upper-case tokens: API_KEY, TOKEN, API_NAME,
     * DEVICE_ID, APP_VERSION and API_VERSION. Nothing in this class replaces them, so each must be
     * substituted before the path is used in a request.
     */
    public static final String URL2 = "/api/user?apikey=API_KEY&token=TOKEN&apiname=API_NAME&deviceid=DEVICE_ID&app=APP_VERSION&api=API_VERSION";

    /**
     * Client-side codes for three calls, with three outcomes each: failure, a bad result code, and
     * an exception. Together they cover 10001 to 10009 with no value used twice. For the status
     * update, though, the exception takes 10003 and the request-code case 10002, so declaration
     * order is not value order.
     */
    public static final int API_UPDATE_STATUS_OF_INSPECTION_TASK_FAILURE = 10001;
    public static final int API_UPDATE_STATUS_OF_INSPECTION_TASK_EXCEPTION = 10003;
    public static final int API_UPDATE_STATUS_OF_INSPECTION_TASK_REQUEST_CODE = 10002;

    public static final int API_UPDATE_INSPECTION_TASK_POST_FAILURE = 10004;
    public static final int API_UPDATE_INSPECTION_TASK_POST_CODE_ERROR = 10005;
    public static final int API_UPDATE_INSPECTION_TASK_POST_EXCEPTION = 10006;

    public static final int API_LIST_INSPECTION_TASK_POST_FAILURE = 10007;
    public static final int API_LIST_INSPECTION_TASK_POST_CODE_ERROR = 10008;
    public static final int API_LIST_INSPECTION_TASK_POST_EXCEPTION = 10009;


    /**
     * Zero marks success. Every int code in this class has a distinct value, so a single switch on
     * a returned code can tell all of them apart.
     */
    public static final int REQUEST_SUCCESSFUL_CODE = 0;


    /**
     * The first three keep the numbers of the matching HTTP statuses.
     */
    public static final int REQUEST_401 = 401;
    public static final int REQUEST_403 = 403;
    public static final int REQUEST_404 = 404;
    public static final int REQUEST_TIME_OUT = 400;
    /**
     * 7001 opens the 700x task codes, which continue through TASK_DISABLED, TASK_LACK_SIGNATURE
     * and COURSE_CANCELLED as 7002 to 7004. Login and account codes sit in 9001 to 9004, and
     * service, token, upload, staff and API codes in 5001 to 5004 and 6001.
     */
    public static final int TASK_DOES_NOT_EXIST = 7001;

    /**
     * 登入错误
     */
    public static final int LOGIN_ERROR = 9001;

    /**
     * 巡查任务已停用
     */
    public static final int TASK_DISABLED = 7002;

    /**
     * 巡查任务缺少签名档
     */
    public static final int TASK_LACK_SIGNATURE = 7003;

    /**
     * 已取消
     */
    public static final int COURSE_CANCELLED = 7004;

    /**
     * 密码错误
     */
    public static final int PASS_INCORRECT = 9004;

    /**
     * 该用户已停用
     */
    public static final int DISABLED = 9002;

    /**
     * 无访问权限
     */
    public static final int PERMISSION_DENIED = 9003;

    // 服务异常
    public static final int SERVICE_ERROR = 6001;

    // token 过期或为空
    public static final int TOKEN_INVALID = 5003;

    // 上传失败
    public static final int UPLOAD_INVALID = 5002;

    // 查看巡查任务失败，几个人员没有操作权限
    public static final int STAFF_INVALID = 5004;

    // 请求接口不存在
    public static final int API_INVALID = 5001;

    /**
     * Shares the leading 9 with the account codes but lies outside their 9001 to 9004 block.
     */
    public static final int APP_UPGRADE = 9999;

    /**
     * HEAD, then the items joined by TASK_BEAN_COMMA, then FOOTER gives text of the form {datas: [
     * {...},{...} ]}. For example, HEAD + COURSE_TASK_ONE + COMMA + COURSE_TASK_TWO + FOOTER
     * yields a datas array of 25 course items (15 plus 10), and the exam pair gives 26 (16 plus
     * 10). The datas key is unquoted, and the task strings use unquoted keys and single-quoted
     * values, so whatever reads the result must accept that relaxed, non-strict JSON.
     */
    public static final String TASK_BEAN_FOOTER = "]}";
    public static final String TASK_BEAN_HEAD = "{datas: [";
    public static final String TASK_BEAN_COMMA = ",";

    /*** 附加 ***/
    public static final int ADDITIONAL = 4;

    /*** 补充资料代码 ***/
    public static final Integer SUPPLEMENT_CODE_16 = 16;
    public static final Integer SUPPLEMENT_CODE_18 = 18;

    /*** 签名代码 ***/
    public static final Integer SIGNATURE_INSTRUCTOR = 30;
    /**
     * Together with SIGNATURE_INSTRUCTOR these form four consecutive codes, 30 to 33, for the same
     * four signer roles that InspectionTaskFileType lists as its INSTRUCTOR, AGENCY, INSPECTOR and
     * INSPECTOR2 signatures.
     */
    public static final Integer SIGNATURE_AGENCY = 31;
    public static final Integer SIGNATURE_INSPECTOR1 = 32;
    public static final Integer SIGNATURE_INSPECTOR2 = 33;

    /*** 标题 ***/
    public static final String TITLE = "DSEDJ巡查2023";

    /*** step 1 title ***/
    public static final String TITLE_STEP_1 = "機構及項目資料";

    /*** step 2 title ***/
    public static final String TITLE_STEP_2 = "檢視實況記錄";

    /*** step 3 title ***/
    public static final String TITLE_STEP_3 = "簽名";

    /*** 提交成功 ***/
    public static final String TITLE_SUCCESS = "提交成功";

    /*** 设置 ***/
    public static final String TITLE_SELECT = "設置";

    /**
     * First half of the course form: a comma-separated run of object literals with no enclosing
     * brackets, ready to be wrapped by TASK_BEAN_HEAD and TASK_BEAN_FOOTER. Each entry pairs it_no
     * and it_index, equal in all four layout strings, with a display title, a type code in it_type
     * and a model field named in it_field. Numbering jumps from 9 to 11: the course form has no
     * item 10, which only the exam form defines. The doubled backslash in the class-time title
     * leaves an escaped slash that a JSON-style reader turns into a plain one.
     */
    public static final String COURSE_TASK_ONE = "        {         it_no: 1,         it_type: '5',         it_index: 1,         it_title: '巡查開始時間',         it_field:'beginArrivalTime' },        {         it_no: 2,         it_type: '1',         it_index: 2,         it_title: '巡查表編號',         it_field:'inspectionTaskId' },        {         it_no: 3,         it_type: '1',         it_index: 3,         it_title: '機構編號',         it_field:'organizationNo' },        {         it_no: 4,         it_type: '1',         it_index: 4,         it_title: '機構名稱',         it_field:'organizationName' },        {         it_no: 5,         it_type: '1',         it_index: 5,         it_title: '巡查人員1',         it_field:'inspector1No' },        {         it_no: 6,         it_type: '1',         it_index: 6,         it_title: '巡查人員2',         it_field:'inspector2No' },        {         it_no: 7,         it_type: '1',         it_index: 7,         it_title: '計劃巡查時間',         it_field:'planTime' },        {         it_no: 8,         it_type: '1',         it_index: 8,         it_title: '課程編號',         it_field:'courseNo' },        {         it_no: 9,         it_type: '1',         it_index: 9,         it_title: '課程名稱',         it_field:'courseTitle' },        {         it_no: 11,         it_type: '1',         it_index: 11,         it_title: '舉辦地點(課室)',         it_field:'hostingLocation' },        {         it_no: 12,         it_type: '1',         it_index: 12,         it_title: '收生名額',         it_field:'admissionQuota' },        {         it_no:13,         it_type: '1',         it_index: 13,         it_title: '上\\/下課時間',         it_field:'classTime' },        {         it_no:14,         it_type: '1',         it_index: 14,         it_title: '巡查日期',         it_field:'date' },   {         it_no:15,         it_type: '1',         it_index: 15,         it_title: '巡查任務備註',         it_field:'remark2' },        {         it_no:16,         it_type: '1',         it_index: 16,         it_title: '本局備註',         it_field:'remarkDSEJ' }";

    /**
     * Second half, items 17 to 26. It starts with '{' so it can follow TASK_BEAN_COMMA directly
     * after the first half. Item 17, situation, carries its choices in it_datas: two entries
     * numbered 1 and 2, both with isOption false. The later items carry empty it_datas arrays.
     * it_type '5' appears only on beginArrivalTime and endArrivalTime, the first and last items
     * across both halves.
     */
    public static final String COURSE_TASK_TWO = "{         it_no: 17,         it_type: '2',         it_index: 17,         it_title: '機構狀況',         it_field:'situation',         it_datas: [                {                    it_number: 1,                    it_title: '正常辦公',                    show_index: 1,                    isOption: false                },               {                    it_number: 2,                    it_title: '已關門狀態（實地巡查發現機構關門/沒有運作，未能進行監察）',                    show_index: 2,                    isOption: false                }            ] },        {         it_no: 18,         it_type: '7',         it_index: 18,         it_title: '現場授課導師姓名',         it_field:'teacherName' },        {         it_no: 19,         it_type: '7',         it_index: 19,         it_title: '機構人員姓名',         it_field:'organizationStaffName' },        {         it_no: 20,         it_type: '7',         it_index: 20,         it_title: '報名及簽到設備數量',         it_field:'equipmentQty' },        {         it_no: 21,         it_type: '6',         it_index: 21,         it_title: '現場學員人數',         it_field:'studentNum',         it_datas:[] },        {         it_no: 22,         it_type: '4',         it_index: 22,         it_title: '已簽到的人數',         it_field:'teacherNumAttend',         it_datas:[] },        {         it_no: 23,         it_type: '10',         it_index: 23,         it_title: '檢視實況記錄',         it_field:'liveRecordList',         it_datas:[] },        {         it_no: 24,         it_type: '7',         it_index: 24,         it_title: '實況說明',         it_field:'remark',         it_datas:[] },        {         it_no: 25,         it_type: '7',         it_index: 25,         it_title: '補充說明',         it_field:'supplement',         it_datas:[] },{         it_no: 26,         it_type: '5',         it_index: 26,         it_title: '巡查結束時間',         it_field:'endArrivalTime',         it_datas:[] }";

    /**
     * Exam version of the first half, with the same it_field names as COURSE_TASK_ONE so both
     * forms fill the same model fields. Titles 8, 9, 12 and 13 speak of the licence exam, its
     * applicant quota and its exam time. It also adds item 10, courseContent, with it_type '3',
     * giving 16 entries against the course's 15.
     */
    public static final String LICENSE_EXAM_TASK_ONE = "        {         it_no: 1,         it_type: '5',         it_index: 1,         it_title: '巡查開始時間',         it_field:'beginArrivalTime' },        {         it_no: 2,         it_type: '1',         it_index: 2,         it_title: '巡查表編號',         it_field:'inspectionTaskId' },        {         it_no: 3,         it_type: '1',         it_index: 3,         it_title: '機構編號',         it_field:'organizationNo' },        {         it_no: 4,         it_type: '1',         it_index: 4,         it_title: '機構名稱',         it_field:'organizationName' },        {         it_no: 5,         it_type: '1',         it_index: 5,         it_title: '巡查人員1',         it_field:'inspector1No' },        {         it_no: 6,         it_type: '1',         it_index: 6,         it_title: '巡查人員2',         it_field:'inspector2No' },        {         it_no: 7,         it_type: '1',         it_index: 7,         it_title: '計劃巡查時間',         it_field:'planTime' },        {         it_no: 8,         it_type: '1',         it_index: 8,         it_title: '證照考試編號',         it_field:'courseNo' },        {         it_no: 9,         it_type: '1',         it_index: 9,         it_title: '證照考試名稱',         it_field:'courseTitle' },        {         it_no: 10,         it_type: '3',         it_index: 10,         it_title: '課程大綱及教學安排',         it_field:'courseContent' },        {         it_no: 11,         it_type: '1',         it_index: 11,         it_title: '舉辦地點(課室)',         it_field:'hostingLocation' },        {         it_no: 12,         it_type: '1',         it_index: 12,         it_title: '報考名額',         it_field:'admissionQuota' },        {         it_no:13,         it_type: '1',         it_index: 13,         it_title: '考試時間',         it_field:'classTime' },        {         it_no:14,         it_type: '1',         it_index: 14,         it_title: '巡查日期',         it_field:'date' },        {         it_no:15,         it_type: '1',         it_index: 15,         it_title: '巡查任務備註',         it_field:'remark2' },        {         it_no:16,         it_type: '1',         it_index: 16,         it_title: '本局備註',         it_field:'remarkDSEJ' }";
    /**
     * Exam version of the second half, items 17 to 26, with the same fields as COURSE_TASK_TWO.
     * Only the titles of items 18 and 21 differ, naming the invigilator and the candidates instead
     * of the instructor and the students.
     */
    public static final String LICENSE_EXAM_TASK_TWO = "{         it_no: 17,         it_type: '2',         it_index: 17,         it_title: '機構狀況',         it_field:'situation',         it_datas: [                {                    it_number: 1,                    it_title: '正常辦公' ,                    show_index: 1,                    isOption: false                },               {                    it_number: 2,                    it_title: '已關門狀態（實地巡查發現機構關門/沒有運作，未能進行監察）' ,                    show_index: 2,                    isOption: false                }            ] },        {         it_no: 18,         it_type: '7',         it_index: 18,         it_title: '現場監考員姓名',         it_field:'teacherName' },        {         it_no: 19,         it_type: '7',         it_index: 19,         it_title: '機構人員姓名',         it_field:'organizationStaffName' },        {         it_no: 20,         it_type: '7',         it_index: 20,         it_title: '報名及簽到設備數量',         it_field:'equipmentQty' },        {         it_no: 21,         it_type: '6',         it_index: 21,         it_title: '現場考生人數',         it_field:'studentNum',         it_datas:[] },        {         it_no: 22,         it_type: '4',         it_index: 22,         it_title: '已簽到的人數',         it_field:'teacherNumAttend',         it_datas:[] },        {         it_no: 23,         it_type: '10',         it_index: 23,         it_title: '檢視實況記錄',         it_field:'liveRecordList',         it_datas:[] },        {         it_no: 24,         it_type: '7',         it_index: 24,         it_title: '實況說明',         it_field:'remark',         it_datas:[] },        {         it_no: 25,         it_type: '7',         it_index: 25,         it_title: '補充說明',         it_field:'supplement',         it_datas:[] },{         it_no: 26,         it_type: '5',         it_index: 26,         it_title: '巡查結束時間',         it_field:'endArrivalTime',         it_datas:[] }";


}
