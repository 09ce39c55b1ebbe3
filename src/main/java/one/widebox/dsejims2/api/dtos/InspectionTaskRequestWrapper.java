/*
 * Carries the data a client submits for one inspection task: an id, free-text notes, headcounts,
 * arrival times kept as strings, an array of live-record entries and two reject-sign strings. The
 * class only stores and returns values. It does no parsing, checking or defaulting, so every field
 * stays null until its setter runs, and callers must treat each getter as possibly null.
 */
package one.widebox.dsejims2.api.dtos;

import one.widebox.dsejims2.dtos.LiveRecordRequestDto;

public class InspectionTaskRequestWrapper {
    /**
     * Identifies the inspection task that the other fields describe. It is a boxed Long, so an
     * unset id reads as null rather than zero.
     */
    private Long inspectionTaskId;
    private String situation;
    /**
     * Arrival times are plain strings, not dates. No format is parsed or enforced here, so
     * whatever text the sender supplies passes through unchanged.
     */
    private String beginArrivalTime;
    private String endArrivalTime;
    /**
     * Counts are boxed Integers, so null (not sent) stays distinct from zero. No range or sum
     * check ties studentNum, makeupNum or the other counts together.
     */
    private Integer studentNum;
    private Integer makeupNum;
    private String teacherName;
    private String organizationStaffName;
    private Integer equipmentQty;
    private String supplement;
    private String remark;
    private String organizationAddr;

    /**
     * These attendance counts are kept apart from maleNum and femaleNum below. Nothing here makes
     * the attend counts add up to those totals or stay under them.
     */
    private Integer teacherNumAttend;
    private Integer maleNumAttend;
    private Integer femaleNumAttend;

    private Integer maleNum;
    private Integer femaleNum;

    /**
     * Holds the array reference handed to the setter. If the caller later changes that array, the
     * change shows in what this object returns.
     */
    private LiveRecordRequestDto[] liveRecordRequestDtos;

    /**
     * Both reject signs are plain strings with no content rule applied here, and either may be
     * null.
     */
    private String teacherRejectSign;
    private String inspectorRejectSign;

    public Long getInspectionTaskId() {
        return inspectionTaskId;
    }

    public void setInspectionTaskId(Long inspectionTaskId) {
        this.inspectionTaskId = inspectionTaskId;
    }

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situation) {
        this.situation = situation;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public LiveRecordRequestDto[] getLiveRecordRequestDtos() {
        return liveRecordRequestDtos;
    }

    public void setLiveRecordRequestDtos(LiveRecordRequestDto[] liveRecordRequestDtos) {
        this.liveRecordRequestDtos = liveRecordRequestDtos;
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
}
