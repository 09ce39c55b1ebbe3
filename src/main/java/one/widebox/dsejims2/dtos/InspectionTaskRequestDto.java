/*
 * Mutable carrier for one inspection task's data: identifiers, schedule dates, inspector and
 * organization details, course details, attendance counts, enum-typed status values, nested file,
 * live-record and time-rule arrays, and free-text remarks. Every accessor only stores or returns
 * its field, with no validation, defaulting or copying, so whoever fills the object decides
 * whether the values agree. Wrapper types are used throughout, so each value can be null to mean
 * not set. toString prints only a few identifying fields.
 */
package one.widebox.dsejims2.dtos;

import java.util.Arrays;
import java.util.Date;

import one.widebox.dsejims2.enums.FollowResults;
import one.widebox.dsejims2.enums.InspectionTaskStatus;
import one.widebox.dsejims2.enums.OrganizationSituation;

/**
 * No constructor is declared, so the implicit no-argument one is the only way to create it. All
 * fields start null and are filled through the setters.
 */
public class InspectionTaskRequestDto {
    /**
     * Long rather than long, so an instance without an id reads null instead of 0. Callers that
     * unbox it have to check for null first.
     */
    private Long inspectionTaskId;
    private Integer version;
    private Long trainingId;
    private Long timeRuleId;
    private String no;
    /**
     * Date objects are mutable and are stored as passed, so changing one after setDate also
     * changes what this object holds.
     */
    private Date date;
    private Date planTime;

    /**
     * Two inspector slots, each a login id plus a display name. The class keeps no link between an
     * id and its name, so both have to be set for them to agree.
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
     * The two quotas are separate Integers. Nothing compares actualAdmissionQuota with
     * admissionQuota or rejects negative values.
     */
    private Integer admissionQuota;
    private Integer actualAdmissionQuota;
    /**
     * These times are kept as Strings, not Dates, so their format is whatever the producer writes.
     * No parsing happens in this class.
     */
    private String classTime;
    private String remark2;
    private String afterClassTime;
    private String beginArrivalTime;
    private String endArrivalTime;
    /**
     * Enum field that can hold only OrganizationSituation constants. It is null when unset.
     */
    private OrganizationSituation situation;
    private Integer studentNum;
    private Integer makeupNum;
    private String teacherName;
    private String organizationStaffName;

    private InspectionTaskStatus status;

    private String remarkDSEJ;

    /**
     * Boolean wrappers, so null, false and true are three distinct states. Writing if
     * (getSubmitStep2()) throws NullPointerException when the value is null.
     */
    private Boolean submitStep2;
    private Boolean timeRuleCancel;

    private String type;
    private Integer equipmentQty;
    private String supplement;
    private String organizationAddr;
    /**
     * The attended counts and the overall counts are independent fields with no sum or bound
     * enforced. For example, maleNumAttend 12 with maleNum 10 is accepted as is.
     */
    private Integer teacherNumAttend;
    private Integer maleNumAttend;
    private Integer femaleNumAttend;
    private Integer maleNum;
    private Integer femaleNum;
    private FollowResults results;

    /**
     * Arrays are stored by reference and returned without copying, so editing an element obtained
     * from a getter changes this object's contents.
     */
    private InspectionTaskFileResponseDto[] inspectionTaskFileResponseDtos;
    private LiveRecordResponseDto[] liveRecordResponseDtos;
    private String teacherRejectSign;
    private String inspectorRejectSign;
    private Boolean timeRuleDateChange;
    /**
     * Set independently of timeRuleDateChange and timeRuleCancel. Nothing here requires one of
     * them when another is present.
     */
    private Date timeRuleDate;
    private String cancelRemark;
    private String remark;
    private TimeRuleResponseDto[] timeRuleResponseDtos;
    /**
     * Declared last, and its accessors sit after toString, which leaves it out.
     */
    private String riskText;

    /**
     * Returns null when never set. Unboxing the result into a long without a check throws
     * NullPointerException.
     */
    public Long getInspectionTaskId() {
        return inspectionTaskId;
    }

    public void setInspectionTaskId(Long inspectionTaskId) {
        this.inspectionTaskId = inspectionTaskId;
    }

    public Integer getVersion() {
        return version;
    }

    /**
     * Stores any value, including null. Nothing in this class increments or compares it.
     */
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

    /**
     * May return null, so arithmetic such as admissionQuota minus actualAdmissionQuota needs a
     * null check on both values first.
     */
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

    public OrganizationSituation getSituation() {
        return situation;
    }

    public void setSituation(OrganizationSituation situation) {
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
     * Returns the enum constant as stored, or null when not set. A switch on a null result throws
     * NullPointerException.
     */
    public InspectionTaskStatus getStatus() {
        return status;
    }

    public void setStatus(InspectionTaskStatus status) {
        this.status = status;
    }

    public String getRemarkDSEJ() {
        return remarkDSEJ;
    }

    public void setRemarkDSEJ(String remarkDSEJ) {
        this.remarkDSEJ = remarkDSEJ;
    }

    /**
     * Returns the wrapper, not a primitive, so callers can tell an unset value apart from false.
     */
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

    public Integer getEquipmentQty() {
        return equipmentQty;
    }

    public void setEquipmentQty(Integer equipmentQty) {
        this.equipmentQty = equipmentQty;
    }

    public String getSupplement() {
        return supplement;
    }

    public void setSupplement(String supplement) {
        this.supplement = supplement;
    }

    public String getOrganizationAddr() {
        return organizationAddr;
    }

    public void setOrganizationAddr(String organizationAddr) {
        this.organizationAddr = organizationAddr;
    }

    /**
     * Any Integer is kept, including null or a negative number. No total is derived from the male
     * and female attendance counts.
     */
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

    public FollowResults getResults() {
        return results;
    }

    public void setResults(FollowResults results) {
        this.results = results;
    }

    /**
     * Hands out the stored array itself. A null array means none was set, which differs from an
     * empty array of length 0.
     */
    public InspectionTaskFileResponseDto[] getInspectionTaskFileResponseDtos() {
        return inspectionTaskFileResponseDtos;
    }

    public void setInspectionTaskFileResponseDtos(InspectionTaskFileResponseDto[] inspectionTaskFileResponseDtos) {
        this.inspectionTaskFileResponseDtos = inspectionTaskFileResponseDtos;
    }

    public LiveRecordResponseDto[] getLiveRecordResponseDtos() {
        return liveRecordResponseDtos;
    }

    /**
     * Keeps the caller's array, so later changes the caller makes to it show up in this object.
     */
    public void setLiveRecordResponseDtos(LiveRecordResponseDto[] liveRecordResponseDtos) {
        this.liveRecordResponseDtos = liveRecordResponseDtos;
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

    /**
     * Returns the same Date instance that was stored, so mutating the result alters this object as
     * well.
     */
    public Date getTimeRuleDate() {
        return timeRuleDate;
    }

    public void setTimeRuleDate(Date timeRuleDate) {
        this.timeRuleDate = timeRuleDate;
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

    public TimeRuleResponseDto[] getTimeRuleResponseDtos() {
        return timeRuleResponseDtos;
    }

    /**
     * Stored as given, with no copy and no null check. Callers iterating the getter result must
     * handle null.
     */
    public void setTimeRuleResponseDtos(TimeRuleResponseDto[] timeRuleResponseDtos) {
        this.timeRuleResponseDtos = timeRuleResponseDtos;
    }

    /**
     * Shows only inspectionTaskId, no, date, status, type and the file array, so two objects that
     * differ only in other fields print the same text.
     */
    @Override
    public String toString() {
        // String-built fields are wrapped in quotes, so a null prints as 'null'. date uses
        // Date.toString in the default time zone, and Arrays.toString prints null for a null array
        // or each element's own toString otherwise. Example: id 7, no "A1", with date, status,
        // type and the files all unset, yields inspectionTaskId=7, no='A1', date='null',
        // status='null', type='null', inspectionTaskFileResponseDtos=null.
        return "InspectionTaskRequestDto{" +
                "inspectionTaskId=" + inspectionTaskId +
                ", no='" + no + '\'' +
                ", date='" + date + '\'' +
                ", status='" + status + '\'' +
                ", type='" + type + '\'' +
                ", inspectionTaskFileResponseDtos=" + Arrays.toString(inspectionTaskFileResponseDtos) +
                '}';
    }

    /**
     * No validation: any string or null is kept.
     */
    public String getRiskText() {
        return riskText;
    }

    public void setRiskText(String riskText) {
        this.riskText = riskText;
    }
}
