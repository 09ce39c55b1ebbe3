/*
 * Organization state found on site, normal office or closed, with text values equal to the names.
 */
package one.widebox.dsejims.enums;

public enum OrganizationSituation {
    USUAL_OFFICE("USUAL_OFFICE"), CLOSED("CLOSED");

    private String value;

    OrganizationSituation(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
