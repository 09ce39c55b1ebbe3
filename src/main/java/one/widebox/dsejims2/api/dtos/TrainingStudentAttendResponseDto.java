/*
 * Describes one student's attendance entry: two id numbers, gender, two name fields, in and out
 * times and an attends string. It also holds list-display state: a view type, whether the row is
 * expanded and whether it has children. PARENT_ITEM and CHILD_ITEM supply named view-type values,
 * while the two booleans start out false.
 */
package one.widebox.dsejims2.api.dtos;

import java.util.Date;

import one.widebox.dsejims2.enums.Gender;

public class TrainingStudentAttendResponseDto {
    private String idNo;
    private String idNo2;
    private Gender gender;
    private String nameChi;
    private String namePor;
    /**
     * inTime and outTime store the Date references given to their setters. Date is mutable, so
     * later changes made by the caller show through here.
     */
    private Date inTime;
    private Date outTime;

    private String attends;

    /**
     * viewType is a boxed Integer and stays null until it is set. PARENT_ITEM and CHILD_ITEM below
     * give the two named values, but nothing here rejects other values or null.
     */
    private Integer viewType;

    private boolean isExpand;
    private boolean hasChild;

    public static final int PARENT_ITEM = 0;
    public static final int CHILD_ITEM = 1;

    /**
     * Prints only idNo, idNo2, viewType and isExpand. Names, gender, times and attends never
     * appear in text built from it.
     */
    @Override
    public String toString() {
        return "TrainingStudentAttendResponseDto{" +
                "idNo='" + idNo + '\'' +
                ", idNo2='" + idNo2 + '\'' +
                ", viewType=" + viewType +
                ", isExpand=" + isExpand +
                '}';
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getIdNo2() {
        return idNo2;
    }

    public void setIdNo2(String idNo2) {
        this.idNo2 = idNo2;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getNameChi() {
        return nameChi;
    }

    public void setNameChi(String nameChi) {
        this.nameChi = nameChi;
    }

    public String getNamePor() {
        return namePor;
    }

    public void setNamePor(String namePor) {
        this.namePor = namePor;
    }

    public Date getInTime() {
        return inTime;
    }

    public void setInTime(Date inTime) {
        this.inTime = inTime;
    }

    public Date getOutTime() {
        return outTime;
    }

    public void setOutTime(Date outTime) {
        this.outTime = outTime;
    }

    public String getAttends() {
        return attends;
    }

    public void setAttends(String attends) {
        this.attends = attends;
    }

    public Integer getViewType() {
        return viewType;
    }

    public void setViewType(Integer viewType) {
        this.viewType = viewType;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Follows the JavaBeans boolean naming, so bean tools see a property called "expand" even
     * though the field is named isExpand.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }
}
