/*
 * Two states of an organisation found on site, open as usual or closed, matching in order the two
 * choices listed under item 17, situation, in the form layouts of ApplicationConstants.
 */
package one.widebox.dsejims2.enums;

/**
 * 机构状况
 */

public enum OrganizationSituation {

    /**
     * 正常办公
     */
    USUAL_OFFICE("USUAL_OFFICE"),

    /**
     * 已关门
     */
    CLOSED("CLOSED"),

    ;

    private String value;

    OrganizationSituation(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
