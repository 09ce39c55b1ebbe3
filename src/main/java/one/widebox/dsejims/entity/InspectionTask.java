/*
 * Defines a Realm-persisted record of one inspection task. It holds the task's identifiers,
 * schedule, inspectors, organization and course details, on-site observations and attendance
 * counts, and links to lists of InspectionTaskFile and LiveRecord objects. Almost every accessor
 * reads or writes its field directly. The exception is status, which is stored as a String and
 * converted to and from InspectionTaskStatus in its getter and setter. The APP_FILE_* constants
 * each hold the exact name of one field of this class, and the static fields at the end hold
 * situation codes and fixed on-site remarks.
 */
package one.widebox.dsejims.entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import one.widebox.dsejims.enums.InspectionTaskStatus;

/*
* 視導任務
* */
public class InspectionTask extends RealmObject {

    /**
     * Realm treats this as the primary key, so two stored tasks cannot share the same id. Copying
     * an object with an existing id into Realm with the update variant overwrites the stored task
     * instead of adding a second one.
     */
    @PrimaryKey
    private Long inspectionTaskId;

    /**
     * Nullable Integer. It is printed by toString beside the id, but nothing in this class reads
     * it or changes it on its own.
     */
    private Integer version;

    private Long trainingId;

    private Long timeRuleId;

    private String no;

    /**
     * Kept as java.util.Date, which Realm stores natively, while the other time-of-day values
     * further down are kept as free-form Strings whose format this class never parses.
     */
    private Date date;

    private Date planTime;

    /**
     * The two inspectors are each described by a separate login id and name pair; nothing here
     * keeps a name consistent with its login id.
     */
    private String inspector1LoginId;

    private String inspector1Name;

    private String inspector2LoginId;

    private String inspector2Name;

    private String organizationNo;

    private String organizationName;

    private String courseTitle;

    private String courseNo;

    private String courseContent;

    private String courseArrangement;

    private String hostingLocation;

    /**
     * Planned quota and actual admission count are independent nullable Integers, and no relation
     * between them is checked here.
     */
    private Integer admissionQuota;

    private Integer actualAdmissionQuota;

    private String classTime;

    private String afterClassTime;

    private String beginArrivalTime;

    private String endArrivalTime;

    private String situation;

    private Integer studentNum;

    private Integer makeupNum;

    private String teacherName;

    private String organizationStaffName;

    /**
     * Realm cannot persist enum fields, so the status is held as the enum constant's name and is
     * exposed only through the InspectionTaskStatus getter and setter below, never as a raw
     * String.
     */
    private String status;

    private String cancelRemark;

    private String remark;

    /**
     * Nullable Boolean, so besides true and false it can be unset; callers comparing it must
     * handle null before unboxing.
     */
    private Boolean submitStep2;

    private String type;

    private String supplement;

    private Integer equipmentQty;

    private String results;

    /**
     * Its accessors are named getUpload and setUpload rather than following the field name, which
     * matters for code that locates properties by name.
     */
    private Boolean isUpload;

    private String organizationAddr;

    /**
     * These five attendance counts are nullable Integers set independently, so a missing value
     * stays null rather than zero.
     */
    private Integer teacherNumAttend;

    private Integer maleNumAttend;

    private Integer femaleNumAttend;

    private Integer maleNum;

    private Integer femaleNum;

    private String teacherRejectSign;

    private String inspectorRejectSign;

    /**
     * Realm to-many link: the list holds references to other managed InspectionTaskFile objects.
     * On a managed task, changes to it must happen inside a write transaction.
     */
    private RealmList<InspectionTaskFile> fileList;

    /**
     * Same kind of to-many link as fileList, pointing to LiveRecord objects.
     */
    private RealmList<LiveRecord> liveRecordList;

    private String riskText;
    /**
     * Each APP_FILE_* string matches, character for character, the name of a field of this class.
     * Renaming one of those fields without updating its constant makes the two diverge.
     */
    public final static String APP_FILE_DATE = "date";
    public final static String APP_FILE_PLAN_TIME = "planTime";
    public final static String APP_FILE_CLASS_TIME = "classTime";
    public final static String APP_FILE_AFTER_CLASS_TIME = "afterClassTime";

    public final static String APP_FILE_SITUATION = "situation";
    public final static String APP_FILE_STUDENT_NUM = "studentNum";
    public final static String APP_FILE_MAKEUP_NUM = "makeupNum";
    public final static String APP_FILE_TEACHER_NAME = "teacherName";


    public final static String APP_FILE_ORGANIZATION_STAFF_NAME = "organizationStaffName";
    public final static String APP_FILE_EQUIPMENT_QTY = "equipmentQty";
    public final static String APP_FILE_REMARK = "remark";

    public final static String APP_FILE_BEGIN_ARRIVAL_TIME = "beginArrivalTime";
    public final static String APP_FILE_END_ARRIVAL_TIME = "endArrivalTime";

    public final static String APP_FILE_TEACHER_NUM_ATTEND = "teacherNumAttend";
    public final static String APP_FILE_MALE_NUM_ATTEND = "maleNumAttend";
    public final static String APP_FILE_FEMALE_NUM_ATTEND = "femaleNumAttend";
    public final static String APP_FILE_MALE_NUM = "maleNum";
    public final static String APP_FILE_FEMALE_NUM = "femaleNum";

    public final static String APP_FILE_SUPPLEMENT = "supplement";


    /**
     * Realm needs a public no-argument constructor to build instances and its generated proxies,
     * so this must stay even though it does nothing.
     */
    public InspectionTask() {
    }

    @Override
    public String toString() {
        // Only the id and version are printed, so log output stays short and does not touch the
        // linked lists or the personal name fields.
        return "InspectionTask{" +
                "inspectionTaskId=" + inspectionTaskId +
                ", version=" + version +
                '}';
    }

    public Long getInspectionTaskId() {
        return inspectionTaskId;
    }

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
     * A null stored value maps to null. Any other value goes through valueOf, which throws
     * IllegalArgumentException if the string does not match a constant name exactly, including
     * case. For example, a value written by setStatus with some constant X reads back as X.
     */
    public InspectionTaskStatus getStatus() {
        return status == null ? null :InspectionTaskStatus.valueOf(status);
    }

    /**
     * A null argument throws NullPointerException before anything is written, so this setter
     * cannot clear the status. getStatus reads the value back with valueOf, so the round trip
     * holds only while the enum's toString yields the constant's name, which is its default.
     */
    public void setStatus(InspectionTaskStatus status) {
        this.status = status.toString();
    }

    public Boolean getSubmitStep2() {
        return submitStep2;
    }

    public void setSubmitStep2(Boolean submitStep2) {
        this.submitStep2 = submitStep2;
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

    public Boolean getUpload() {
        return isUpload;
    }

    /**
     * The parameter is named upload while the field is isUpload, which is why the assignment needs
     * no this qualifier.
     */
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

    /**
     * On a managed object this returns Realm's live list, so later writes to the stored task show
     * through it; on an unmanaged object it is just the field, and may be null.
     */
    public RealmList<InspectionTaskFile> getFileList() {
        return fileList;
    }

    /**
     * Replaces the whole link list. On a managed object Realm applies this as a write, so it must
     * run inside a transaction.
     */
    public void setFileList(RealmList<InspectionTaskFile> fileList) {
        this.fileList = fileList;
    }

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

    /**
     * Static fields are not persisted by Realm. These codes are Integers while the situation field
     * itself is a String, so a caller must convert between the two when comparing them.
     */
    public static Integer SITUATION_USUAL_OFFICE = 1;

    public static Integer situation_CLOSED = 2;

    /**
     * Fixed text saying no teacher was present on site. Like the two remarks after it, it is a
     * public non-final static, so any code can reassign it for the whole process.
     */
    public static String NO_TEACHER = "現場沒有導師";

    public static String NO_INVIGILATOR = "現場沒有監考員";

    public static String NO_ORGANIZATION_STAFF = "現場沒有機構人員";

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Plain accessor for riskText, which is stored like the other String fields with no processing
     * in this class.
     */
    public String getRiskText() {
        return riskText;
    }

    public void setRiskText(String riskText) {
        this.riskText = riskText;
    }
}
