/*
 * Task states with fixed integer codes from ALL at 0 to DELETED at 5, kept in a field apart from
 * the ordinal.
 */
package one.widebox.dsejims.enums;

public enum InspectionTaskStatus {
    ALL(0),PENDING(1), INSPECTED(2),FINISHED(3), CANCELLED(4),DELETED(5);

    private Integer value;
    InspectionTaskStatus(Integer value) {
        this.value = value;
    }
    public Integer getValue() {
        return value;
    }
}
