/*
 * Defines a Realm-persisted record of one inspection task. It holds identifiers, organization and
 * course details, the two inspectors, planned and recorded times, attendance counts, free-text
 * remarks and signatures, and to-many lists of attached files and live records. Each persisted
 * field is private and is read or written only through its own getter and setter. The one
 * exception is status, which is stored as a String and converted to and from InspectionTaskStatus
 * in its accessors. The APP_FILE_* constants spell out twenty of the field names as strings, and
 * the other static values are fixed codes and texts kept beside the record.
 */
package one.widebox.dsejims2.entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import one.widebox.dsejims2.enums.InspectionTaskStatus;

/**
 * Extending RealmObject makes every non-static field a column of this class's Realm table, with
 * each getter and setter as its accessor. The implicit public no-argument constructor is the one
 * Realm uses to create instances.
 */
public class InspectionTask extends RealmObject {

    /**
     * Each APP_FILE_* value is spelled exactly like a field of this class, from classTime through
     * situation. Renaming one of those fields without changing its matching string leaves a key
     * that no longer names any field.
     */
    public static final String APP_FILE_CLASS_TIME = "classTime";
    public static final String APP_FILE_PLAN_TIME = "planTime";
    public static final String APP_FILE_ORGANIZATION_STAFF_NAME = "organizationStaffName";
    public static final String APP_FILE_REMARK = "remark";
    public static final String APP_FILE_REMARK2 = "remark2";
    public static final String APP_FILE_DATE = "date";
    public static final String APP_FILE_BEGIN_ARRIVAL_TIME = "beginArrivalTime";
    public static final String APP_FILE_END_ARRIVAL_TIME = "endArrivalTime";
    public static final String APP_FILE_STUDENT_NUM = "studentNum";
    public static final String APP_FILE_TEACHER_NAME = "teacherName";
    public static final String APP_FILE_SUPPLEMENT = "supplement";
    public static final String APP_FILE_EQUIPMENT_QTY = "equipmentQty";
    public static final String APP_FILE_TEACHER_NUM_ATTEND = "teacherNumAttend";
    public static final String APP_FILE_MALE_NUM = "maleNum";
    public static final String APP_FILE_FEMALE_NUM = "femaleNum";
    public static final String APP_FILE_MALE_NUM_ATTEND = "maleNumAttend";
    public static final String APP_FILE_FEMALE_NUM_ATTEND = "femaleNumAttend";
    public static final String APP_FILE_MAKEUP_NUM = "makeupNum";
    public static final String APP_FILE_AFTER_CLASS_TIME = "afterClassTime";
    public static final String APP_FILE_SITUATION = "situation";

    /**
     * Static, so Realm does not store these codes. The situation field is a String, so comparing
     * it with these Integer codes needs a conversion, for example String.valueOf(1) giving "1".
     */
    public static Integer SITUATION_USUAL_OFFICE = 1;
    public static Integer situation_CLOSED = 2;


    /**
     * Static literal texts, not persisted as columns; they are kept as plain values that can be
     * written into or compared with the String fields of a task.
     */
    public static String NO_TEACHER = "現場沒有導師";
    public static String NO_INVIGILATOR = "現場沒有監考員";
    public static String NO_ORGANIZATION_STAFF = "現場沒有機構人員";

    /**
     * Realm indexes the primary key and refuses a second row with the same value in this table.
     * Two unmanaged tasks sharing an id collide when both are copied in.
     */
    @PrimaryKey
    private Long inspectionTaskId;

    private Long trainingId;
    private Long timeRuleId;
    private Integer version;
    /**
     * planTime, date and timeRuleDate are real Date columns. The clock-like values below
     * (classTime, beginArrivalTime, endArrivalTime, afterClassTime) are plain Strings, so nothing
     * here checks their format.
     */
    private Date planTime;

    private String organizationNo;
    private String organizationName;
    private String no;
    private Date date;
    private String inspector1LoginId;
    private String inspector1Name;
    private String inspector2LoginId;
    private String inspector2Name;
    /**
     * Holds the enum constant as text because Realm columns here are plain types; write it only
     * through setStatus so that getStatus can parse it back.
     */
    private String status;
    private String courseNo;
    private String courseTitle;
    private String classTime;
    private Integer admissionQuota;
    private Integer actualAdmissionQuota;
    private String remarkDSEJ;
    private String remark;
    private String type;
    private String courseContent;
    private String courseArrangement;
    private String beginArrivalTime;
    private String situation;
    private String endArrivalTime;
    private String hostingLocation;
    private String organizationStaffName;
    private String teacherName;
    /**
     * Count fields are Integer wrappers, so they read as null until set. An expression such as
     * maleNum + femaleNum throws NullPointerException when either is still null.
     */
    private Integer studentNum;
    private Integer makeupNum;
    private String afterClassTime;
    private String supplement;
    private Integer equipmentQty;
    private String results;
    /**
     * Boolean wrappers such as isUpload, submitStep2, timeRuleDateChange and timeRuleCancel start
     * as null on a new object. Callers that unbox them into boolean need a null check first.
     */
    private Boolean isUpload;
    private String organizationAddr;
    private Integer teacherNumAttend;
    private Integer maleNumAttend;
    private Integer femaleNumAttend;
    private Integer maleNum;
    private Integer femaleNum;
    private Boolean submitStep2;
    private String remark2;
    private String teacherRejectSign;
    private String inspectorRejectSign;
    private Boolean timeRuleDateChange;
    private Date timeRuleDate;
    private Boolean timeRuleCancel;
    private String cancelRemark;
    private String riskText;

    /**
     * To-many links stored by Realm. On an unmanaged object these fields stay null until a setter
     * assigns a list; on a managed object the getter returns the list Realm keeps for that row.
     */
    private RealmList<InspectionTaskFile> fileList;
    private RealmList<LiveRecord> liveRecordList;

    @Override
    public String toString() {
        // Reports only the primary key and version, so log lines cannot tell apart two tasks that
        // share both values but differ elsewhere.
        return "InspectionTask{" +
                "inspectionTaskId=" + inspectionTaskId +
                ", version=" + version +
                '}';
    }

    public Long getInspectionTaskId() {
        return inspectionTaskId;
    }

    /**
     * Realm does not allow changing the primary key of an object that is already stored. Set the
     * id on the unmanaged object before it is copied into a Realm.
     */
    public void setInspectionTaskId(Long inspectionTaskId) {
        this.inspectionTaskId = inspectionTaskId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Long getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(Long trainingId) {
        this.trainingId = trainingId;
    }

    public Long getTimeRuleId() {
        return timeRuleId;
    }

    public void setTimeRuleId(Long timeRuleId) {
        this.timeRuleId = timeRuleId;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getPlanTime() {
        return planTime;
    }

    public void setPlanTime(Date planTime) {
        this.planTime = planTime;
    }

    public String getInspector1LoginId() {
        return inspector1LoginId;
    }

    public void setInspector1LoginId(String inspector1LoginId) {
        this.inspector1LoginId = inspector1LoginId;
    }

    public String getInspector1Name() {
        return inspector1Name;
    }

    public void setInspector1Name(String inspector1Name) {
        this.inspector1Name = inspector1Name;
    }

    public String getInspector2LoginId() {
        return inspector2LoginId;
    }

    public void setInspector2LoginId(String inspector2LoginId) {
        this.inspector2LoginId = inspector2LoginId;
    }

    public String getInspector2Name() {
        return inspector2Name;
    }

    public void setInspector2Name(String inspector2Name) {
        this.inspector2Name = inspector2Name;
    }

    public String getOrganizationNo() {
        return organizationNo;
    }

    public void setOrganizationNo(String organizationNo) {
        this.organizationNo = organizationNo;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseNo() {
        return courseNo;
    }

    public void setCourseNo(String courseNo) {
        this.courseNo = courseNo;
    }

    public String getCourseContent() {
        return courseContent;
    }

    public void setCourseContent(String courseContent) {
        this.courseContent = courseContent;
    }

    public String getCourseArrangement() {
        return courseArrangement;
    }

    public void setCourseArrangement(String courseArrangement) {
        this.courseArrangement = courseArrangement;
    }

    public String getHostingLocation() {
        return hostingLocation;
    }

    public void setHostingLocation(String hostingLocation) {
        this.hostingLocation = hostingLocation;
    }

    public Integer getAdmissionQuota() {
        return admissionQuota;
    }

    public void setAdmissionQuota(Integer admissionQuota) {
        this.admissionQuota = admissionQuota;
    }

    public Integer getActualAdmissionQuota() {
        return actualAdmissionQuota;
    }

    public void setActualAdmissionQuota(Integer actualAdmissionQuota) {
        this.actualAdmissionQuota = actualAdmissionQuota;
    }

    public String getClassTime() {
        return classTime;
    }

    public void setClassTime(String classTime) {
        this.classTime = classTime;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public String getAfterClassTime() {
        return afterClassTime;
    }

    public void setAfterClassTime(String afterClassTime) {
        this.afterClassTime = afterClassTime;
    }

    public String getBeginArrivalTime() {
        return beginArrivalTime;
    }

    public void setBeginArrivalTime(String beginArrivalTime) {
        this.beginArrivalTime = beginArrivalTime;
    }

    public String getEndArrivalTime() {
        return endArrivalTime;
    }

    public void setEndArrivalTime(String endArrivalTime) {
        this.endArrivalTime = endArrivalTime;
    }

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public Integer getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(Integer studentNum) {
        this.studentNum = studentNum;
    }

    public Integer getMakeupNum() {
        return makeupNum;
    }

    public void setMakeupNum(Integer makeupNum) {
        this.makeupNum = makeupNum;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getOrganizationStaffName() {
        return organizationStaffName;
    }

    public void setOrganizationStaffName(String organizationStaffName) {
        this.organizationStaffName = organizationStaffName;
    }

    /**
     * Converts the stored text back to the enum. A null column stays null, a name written by
     * setStatus returns that constant, and any other text makes valueOf throw
     * IllegalArgumentException.
     */
    public InspectionTaskStatus getStatus() {
        return status == null ? null : InspectionTaskStatus.valueOf(status);
    }

    public void setStatus(InspectionTaskStatus status) {
        // Stores the enum's toString text, which getStatus parses with valueOf, so the round trip
        // works only while InspectionTaskStatus keeps toString equal to the constant name. A null
        // argument throws NullPointerException, so this setter cannot clear the column.
        this.status = status.toString();
    }

    public String getRemarkDSEJ() {
        return remarkDSEJ;
    }

    public void setRemarkDSEJ(String remarkDSEJ) {
        this.remarkDSEJ = remarkDSEJ;
    }

    public Boolean getSubmitStep2() {
        return submitStep2;
    }

    public void setSubmitStep2(Boolean submitStep2) {
        this.submitStep2 = submitStep2;
    }

    public Boolean getTimeRuleCancel() {
        return timeRuleCancel;
    }

    public void setTimeRuleCancel(Boolean timeRuleCancel) {
        this.timeRuleCancel = timeRuleCancel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSupplement() {
        return supplement;
    }

    public void setSupplement(String supplement) {
        this.supplement = supplement;
    }

    public Integer getEquipmentQty() {
        return equipmentQty;
    }

    public void setEquipmentQty(Integer equipmentQty) {
        this.equipmentQty = equipmentQty;
    }

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }

    /**
     * These accessors read and write the isUpload column without the is prefix in their names. The
     * value may be null as well as true or false.
     */
    public Boolean getUpload() {
        return isUpload;
    }

    public void setUpload(Boolean upload) {
        isUpload = upload;
    }

    public String getOrganizationAddr() {
        return organizationAddr;
    }

    public void setOrganizationAddr(String organizationAddr) {
        this.organizationAddr = organizationAddr;
    }

    public Integer getTeacherNumAttend() {
        return teacherNumAttend;
    }

    public void setTeacherNumAttend(Integer teacherNumAttend) {
        this.teacherNumAttend = teacherNumAttend;
    }

    public Integer getMaleNumAttend() {
        return maleNumAttend;
    }

    public void setMaleNumAttend(Integer maleNumAttend) {
        this.maleNumAttend = maleNumAttend;
    }

    public Integer getFemaleNumAttend() {
        return femaleNumAttend;
    }

    public void setFemaleNumAttend(Integer femaleNumAttend) {
        this.femaleNumAttend = femaleNumAttend;
    }

    public Integer getMaleNum() {
        return maleNum;
    }

    public void setMaleNum(Integer maleNum) {
        this.maleNum = maleNum;
    }

    public Integer getFemaleNum() {
        return femaleNum;
    }

    public void setFemaleNum(Integer femaleNum) {
        this.femaleNum = femaleNum;
    }

    public String getTeacherRejectSign() {
        return teacherRejectSign;
    }

    public void setTeacherRejectSign(String teacherRejectSign) {
        this.teacherRejectSign = teacherRejectSign;
    }

    public String getInspectorRejectSign() {
        return inspectorRejectSign;
    }

    public void setInspectorRejectSign(String inspectorRejectSign) {
        this.inspectorRejectSign = inspectorRejectSign;
    }

    public Boolean getTimeRuleDateChange() {
        return timeRuleDateChange;
    }

    public void setTimeRuleDateChange(Boolean timeRuleDateChange) {
        this.timeRuleDateChange = timeRuleDateChange;
    }

    public Date getTimeRuleDate() {
        return timeRuleDate;
    }

    public void setTimeRuleDate(Date timeRuleDate) {
        this.timeRuleDate = timeRuleDate;
    }

    /**
     * Returns the list itself, not a copy. On a managed task, adding or removing entries changes
     * the stored links and must happen inside a Realm write transaction.
     */
    public RealmList<InspectionTaskFile> getFileList() {
        return fileList;
    }

    /**
     * On a managed task Realm copies the given list's contents into the stored link list. On an
     * unmanaged task the field simply refers to the passed list.
     */
    public void setFileList(RealmList<InspectionTaskFile> fileList) {
        this.fileList = fileList;
    }

    /**
     * The same rule as the file list applies: changes to the managed list need an open write
     * transaction.
     */
    public RealmList<LiveRecord> getLiveRecordList() {
        return liveRecordList;
    }

    public void setLiveRecordList(RealmList<LiveRecord> liveRecordList) {
        this.liveRecordList = liveRecordList;
    }

    public String getCancelRemark() {
        return cancelRemark;
    }

    public void setCancelRemark(String cancelRemark) {
        this.cancelRemark = cancelRemark;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRiskText() {
        return riskText;
    }

    /**
     * As with every setter in this class, calling it on a managed object outside a write
     * transaction makes Realm throw IllegalStateException. On an unmanaged copy it only changes
     * memory until that copy is saved.
     */
    public void setRiskText(String riskText) {
        this.riskText = riskText;
    }
}
