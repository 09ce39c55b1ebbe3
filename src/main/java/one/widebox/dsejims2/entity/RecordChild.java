/*
 * Persists in Realm a child row of a LiveRecord, with its own id, the parent's liveRecordId, a
 * task id, an order number, a name and an answered flag. Every member is a plain getter or setter.
 */
package one.widebox.dsejims2.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RecordChild extends RealmObject {

    /**
     * The primary key must be unique across all stored RecordChild rows, independently of the
     * parent LiveRecord ids.
     */
    @PrimaryKey
    private Long id;
    /**
     * Refers to the parent by id value only, so whoever adds this row to a parent's recordChild
     * list must set it to match.
     */
    private Long liveRecordId;
    private Long inspectionTaskId;//巡检任务id
    private Integer idx;//顺序号
    private String name;
    /**
     * A nullable Boolean, so check for null before unboxing it.
     */
    private Boolean answer;//是否回答

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLiveRecordId() {
        return liveRecordId;
    }

    public void setLiveRecordId(Long liveRecordId) {
        this.liveRecordId = liveRecordId;
    }

    public Long getInspectionTaskId() {
        return inspectionTaskId;
    }

    public void setInspectionTaskId(Long inspectionTaskId) {
        this.inspectionTaskId = inspectionTaskId;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getAnswer() {
        return answer;
    }

    public void setAnswer(Boolean answer) {
        this.answer = answer;
    }
}
