/*
 * Realm record that links a reminder to a task through taskId, under its own primary key id. The
 * reminder day is kept as a plain String, and nothing in this class fixes or checks its format.
 */
package one.widebox.dsejims2.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 提醒任务
 *
 */

public class RemindTask extends RealmObject {

    @PrimaryKey
    private Long id;

    private Long taskId;

    private String date; //日期

    public RemindTask() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
