/*
 * A Serializable holder for the five strings of a registration request (application, token, user
 * key, serial and device OS), set at construction and changeable through setters.
 */
package br.com.bellalio.ngt.core.model;

import java.io.Serializable;

public class McareNgtRegisterRequest implements Serializable {

    private String application;
    private String deviceOS;
    private String serial;
    private String token;
    private String userKey;

    /**
     * Arguments come in the order application, token, userKey, serial, deviceOS, which differs
     * from the field order. Since all are Strings, a swapped argument still compiles.
     */
    public McareNgtRegisterRequest(String application, String token, String userKey, String serial, String deviceOS) {
        this.application = application;
        this.token = token;
        this.userKey = userKey;
        this.serial = serial;
        this.deviceOS = deviceOS;
    }

    public String getApplication() {
        return application;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getSerial() {
        return serial;
    }

    public String getToken() {
        return token;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
