/*
 * States of an inspection task, each paired with an Integer code.
 */
package one.widebox.dsejims2.enums;

/**
 * 巡查任务状态
 */

public enum InspectionTaskStatus {

    /**
     * ALL takes 0, below the task states 1 to 6, and the values follow declaration order, so
     * getValue() equals ordinal() for every constant.
     */
    ALL(0),

    /**
     * 待审批
     */
    PENDING(1),

    /**
     * 待巡查
     */
    INSPECTED(2),

    /**
     * 已签退
     */
    FINISHED(3),

    /**
     * 取消
     */
    CANCELLED(4),

    /**
     * 退回
     */
    DELETED(5),

    /***已归档***/
    STORED(6)


    ;

    private Integer value;

    InspectionTaskStatus(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
