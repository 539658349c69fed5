/*
 * A plain, non-serializable holder for the settings of one call. It stores an application id, a
 * base URL and three more URLs for callback, register and unregister, plus the serial, device OS,
 * token and user key that also appear in McareNgtRegisterRequest. The constructor sets all nine
 * values together, and setters can replace them one at a time.
 */
package br.com.bellalio.ngt.core.model;

public class NgtCall {
    private String callBackUrl;
    private String registerUrl;
    private String unregisterUrl;
    private String serial;
    private String deviceOS;
    private String token;
    private String userKey;
    private String baseUrl;
    private String applicationId;

    /**
     * There are nine String parameters in a fixed order (applicationId, baseUrl, the three URLs,
     * serial, deviceOS, token, userKey), so the compiler cannot catch two swapped arguments.
     * Nothing here checks the values or joins baseUrl with the other URLs; each is stored exactly
     * as given.
     */
    public NgtCall(String applicationId, String baseUrl, String callBackUrl, String registerUrl, String unregisterUrl, String serial, String deviceOS, String token, String userKey) {
        this.applicationId = applicationId;
        this.baseUrl = baseUrl;
        this.callBackUrl = callBackUrl;
        this.registerUrl = registerUrl;
        this.unregisterUrl = unregisterUrl;
        this.serial = serial;
        this.deviceOS = deviceOS;
        this.token = token;
        this.userKey = userKey;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public String getSerial() {
        return serial;
    }

    public String getToken() {
        return token;
    }

    public String getUnregisterUrl() {
        return unregisterUrl;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnregisterUrl(String unregisterUrl) {
        this.unregisterUrl = unregisterUrl;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

}
