/*
 * Realm-persisted inspector record, keyed by inspectorId, holding a device id, login id, name,
 * token and a date stored with the token; it has only field accessors and a toString over all six
 * fields.
 */
package one.widebox.dsejims.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class User extends RealmObject {
    /**
     * Realm keeps this key unique, so two stored User objects cannot share an inspectorId.
     */
    @PrimaryKey
    private Long inspectorId;
    private String deviceId;
    /**
     * MyMigration renames the stored field no to loginId for stores older than schema version 20,
     * and the existing values are kept.
     */
    private String loginId;
    private String name;
    private String token;
    private Date tokenValidTime;

    /**
     * Prints every field in declaration order, and a null field prints as null.
     */
    @Override
    public String toString() {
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
