/*
 * Realm record for the signed-in inspector, keyed by inspectorId, holding the device id, login id,
 * display name, an access token and a java.util.Date for token validity. Every field is a plain
 * get/set pair with no checks, so a setter takes any value, null included. toString prints every
 * field.
 */
package one.widebox.dsejims2.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class User extends RealmObject {

    @PrimaryKey
    private Long inspectorId;

    private String deviceId;

    private String loginId;

    private String name;

    private String token;

    /**
     * Only stored and returned here; no method in this class compares it with the current time.
     */
    private Date tokenValidTime;

    public User() {
    }

    @Override
    public String toString() {
        // The output includes the token value in full, so anything that logs a User also records
        // its token.
        return "User{" +
                "inspectorId=" + inspectorId +
                ", deviceId='" + deviceId + '\'' +
                ", loginId='" + loginId + '\'' +
                ", name='" + name + '\'' +
                ", token='" + token + '\'' +
                ", tokenValidTime=" + tokenValidTime +
                '}';
    }

    public Long getInspectorId() {
        return inspectorId;
    }

    public void setInspectorId(Long inspectorId) {
        this.inspectorId = inspectorId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getTokenValidTime() {
        return tokenValidTime;
    }

    public void setTokenValidTime(Date tokenValidTime) {
        this.tokenValidTime = tokenValidTime;
    }
}
