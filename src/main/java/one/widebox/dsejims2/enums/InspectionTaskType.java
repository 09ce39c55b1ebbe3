/*
 * Two kinds of inspection task, an ordinary course or a licence exam, each carrying its own name
 * as its string value.
 */
package one.widebox.dsejims2.enums;

/**
 * 巡查任务类型
 */

public enum InspectionTaskType {

    /**
     * 普通课程巡查
     */
    COURSE("COURSE"),

    /**
     * 资格考试巡查
     */
    LICENSE_EXAM("LICENSE_EXAM"),
    ;


    private String value;

    InspectionTaskType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
