/*
 * Holds the login reply's data as Gson reads it. It has no setters, so Gson fills the fields by
 * reflection, and any key missing from the reply leaves its field null.
 */
package one.widebox.dsejims2.dtos;

/**
 * The "data" of a successful login reply.
 */
public class UserDto {
    private Long inspectorId;
    private String loginId;
    private String name;
    private String deviceId;
    private String token;
    /**
     * "yyyy-MM-dd HH:mm:ss" text.
     */
    private String tokenValidTime;

    public Long getInspectorId() {
        return inspectorId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getName() {
        return name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Kept as text. StringHelper.parseDateLogTime matches this format and gives null for blank or
     * malformed input.
     */
    public String getTokenValidTime() {
        return tokenValidTime;
    }
}
