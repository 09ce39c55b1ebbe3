package one.widebox.dsejims2.enums;

/**
 * 性別; the server sends the constant name.
 */
public enum Gender {

    M("男"),

    F("女");

    /**
     * Label shown on screen.
     */
    private String value;

    Gender(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
