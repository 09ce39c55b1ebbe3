/*
 * Kinds of file attached to an inspection task. Each constant's text value equals its own name, so
 * getValue() and name() give the same string unless one of them is edited alone.
 */
package one.widebox.dsejims.enums;

public enum InspectionTaskFileType {
    DUPLICATE("DUPLICATE"),
    PHOTO("PHOTO"),
    SITE_PHOTO("SITE_PHOTO"),
    CLOSE_DOWN_PHOTO("CLOSE_DOWN_PHOTO"),
    INSTRUCTOR_SIGNATURE("INSTRUCTOR_SIGNATURE"),
    AGENCY_SIGNATURE("AGENCY_SIGNATURE"),
    INSPECTOR_SIGNATURE("INSPECTOR_SIGNATURE"),
    INSPECTOR2_SIGNATURE("INSPECTOR2_SIGNATURE"),
    PROCESSING_SIGNATURE("PROCESSING_SIGNATURE"),
    REVIEW_SIGNATURE("REVIEW_SIGNATURE");

    private String value;

    InspectionTaskFileType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
