/*
 * Persists one file record of an inspection task in Realm. The record is keyed by the string `no`
 * and holds the file's ids, position, type, remote and local paths, name, remark and upload flag.
 * Apart from toString, every member is a plain getter or setter, so callers fill the record field
 * by field. On a managed copy, each setter must run inside a Realm write transaction.
 */
package one.widebox.dsejims2.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class InspectionTaskFile extends RealmObject {
    /**
     * Realm keeps this key unique, so storing a second file with an existing `no` fails, unless
     * the write goes through an insert-or-update copy, which overwrites the stored row.
     */
    @PrimaryKey
    private String no;
    private Long inspectionTaskFileId;
    private Long inspectionTaskId;
    /**
     * This is a primitive int, unlike the boxed fields, so it reads 0 when never set rather than
     * null.
     */
    private int index;
    private String type;
    private String filePath;
    private String localFilePath;
    private String fileName;
    private String remark;
    /**
     * Being a Boolean, this flag has three states: null when never set, true and false. Unboxing
     * it in a plain `if` throws on null.
     */
    private Boolean isUpload;

    @Override
    public String toString() {
        // String fields are printed inside single quotes, so a missing path shows as 'null'.
        return "InspectionTaskFile{" +
                "no='" + no + '\'' +
                ", inspectionTaskFileId=" + inspectionTaskFileId +
                ", inspectionTaskId=" + inspectionTaskId +
                ", index=" + index +
                ", type='" + type + '\'' +
                ", filePath='" + filePath + '\'' +
                ", localFilePath='" + localFilePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", remark='" + remark + '\'' +
                ", isUpload=" + isUpload +
                '}';
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public Long getInspectionTaskFileId() {
        return inspectionTaskFileId;
    }

    public void setInspectionTaskFileId(Long inspectionTaskFileId) {
        this.inspectionTaskFileId = inspectionTaskFileId;
    }

    public Long getInspectionTaskId() {
        return inspectionTaskId;
    }

    public void setInspectionTaskId(Long inspectionTaskId) {
        this.inspectionTaskId = inspectionTaskId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The accessor pair drops the `is` prefix, so the property reads as `upload`, and it can
     * return null.
     */
    public Boolean getUpload() {
        return isUpload;
    }

    public void setUpload(Boolean upload) {
        isUpload = upload;
    }
}
