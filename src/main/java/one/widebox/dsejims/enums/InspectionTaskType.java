/*
 * Two task kinds, course and licence exam, each with its own name as its text value.
 */
package one.widebox.dsejims.enums;

public enum InspectionTaskType {
    COURSE("COURSE"),
    LICENSE_EXAM("LICENSE_EXAM");

    private String value;

    InspectionTaskType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
