/*
 * Models an error report about a Wi-Fi connection or logon attempt and serializes it to JSON with
 * Gson. Most fields are public and also have getters and setters; advertisingId, batteryLevel and
 * deviceId are reachable only through accessors. The nested ErrorType maps numeric code strings to
 * named error kinds. A JSON constructor restores only the three fields that isSameError compares,
 * so a stored report can be checked against a new one.
 */
package br.com.bellalio.wifi.library.report.model;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.wifi.connection.LogUtil;

import java.lang.reflect.Type;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReportBean {

    private static final String TAG = "ErrorReportBean";

    /**
     * Each constant carries a code string; lookups fall back to WELROLIO_UNKNOWN_ERROR when
     * nothing matches.
     */
    public enum ErrorType {

        /**
         * Its code is the empty string, so looking up "" matches this constant directly rather
         * than through the fallback.
         */
        WELROLIO_UNKNOWN_ERROR(""),
        CONNECTION_FAILED("-100"),
        CONNECTION_FAILED_AFTER_TRY_LOGON("-101"),
        WELROLIO_RESPONSE_CODE_INTERNAL_ERROR("255"),
        WELROLIO_RESPONSE_CODE_LOGIN_FAILED("100"),
        WELROLIO_RESPONSE_CODE_LOGIN_WITH_FB_FAILED("1001"),
        WELROLIO_NOT_PRESENT("1024"),
        WELROLIO_RESPONSE_CODE_RADIUS_ERROR("102"),
        WELROLIO_RESPONSE_CODE_NETWORK_ADMIN_ERROR("105"),
        WELROLIO_RESPONSE_CODE_REQUEST_FAILED("1002"),
        WELROLIO_RESPONSE_CODE_RESPONSE_FAILED("1003"),
        NO_INTERNET_AFTER_SUCCESSFUL_AUTHENTICATION("1005"),
        WELROLIO_TREATED_ERROR("1099");

        private String code;

        ErrorType(final String code) {
            this.code = code;
        }

        /**
         * String que identifica os tipos de erro
         */
        public String getStatus() {
            return code;
        }

        /**
         * Scans constants in declaration order and returns the first exact match, e.g. "102" gives
         * WELROLIO_RESPONSE_CODE_RADIUS_ERROR and "999" gives WELROLIO_UNKNOWN_ERROR. A null code throws
         * NullPointerException.
         */
        @NotNull
        public static ErrorType getErrorTypeByCode(final String code) {
            for (int i = 0; i < ErrorType.values().length; i++) {
                if (code.equals(ErrorType.values()[i].getStatus())) {
                    return ErrorType.values()[i];
                }
            }

            return ErrorType.WELROLIO_UNKNOWN_ERROR;
        }

        /**
         * Works like getErrorTypeByCode but returns the constant's name, so "105" gives
         * "WELROLIO_RESPONSE_CODE_NETWORK_ADMIN_ERROR". A null code throws NullPointerException.
         */
        @NotNull
        public static String getNameByCode(final String code) {
            for (int i = 0; i < ErrorType.values().length; i++) {
                if (code.equals(ErrorType.values()[i].getStatus())) {
                    return ErrorType.values()[i].name();
                }
            }

            return ErrorType.WELROLIO_UNKNOWN_ERROR.name();
        }
    }

    /* Versao do app */
    public String appVersion;

    /* Usuario logado */
    public String login;

    /* Operadora */
    public String operator;

    // -----------------------------------
    // DADOS DO DEVICE
    // -----------------------------------
    public String channel = "ANDROID";

    /**
     * setOSVersion writes osVersion, not this field, so this field stays null unless it is
     * assigned directly.
     */
    @Deprecated
    public String OSVersion = null;

    // -----------------------------------
    // DADOS DA CONEXAO WI-FI
    // -----------------------------------
    public String deviceModel;
    public String macAddress;
    public String ssid;
    public String macAP;
    public String signalStrength;
    public String authenticationType;

    // -----------------------------------
    // DADOS SOBRE o LOGON
    // -----------------------------------
    public String localIP;
    public String eventDate;
    public String captiveWelrolio;
    public String resultWelrolio;
    public String latitude;
    public String longitude;
    public String userAgent;
    public String errorType;
    private String advertisingId;
    private String batteryLevel;
    private String deviceId;
    /**
     * Both osVersion and OSVersion are serialized under their own names when they are non-null.
     */
    public String osVersion = null;

    public ErrorReportBean() {
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public String getCaptiveWelrolio() {
        return captiveWelrolio;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public String getErrorType() {
        return this.errorType;
    }

    public String getEventDate() {
        return this.eventDate;
    }

    /**
     * Serializes every non-null field, including private ones, using the field names as keys.
     */
    public String getJson() {
        final Type type = new TypeToken<ErrorReportBean>() {
        }.getType();
        // With HTML escaping disabled, characters such as <, > and & appear literally instead of
        // as unicode escapes.
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this, type);
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLocalIP() {
        return this.localIP;
    }

    public String getLogin() {
        return this.login;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getMacAP() {
        return this.macAP;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public String getOperator() {
        return this.operator;
    }

    public String getResultWelrolio() {
        return this.resultWelrolio;
    }

    public String getSignalStrength() {
        return this.signalStrength;
    }

    public String getSsid() {
        return this.ssid;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public void setAdvertisingId(final String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Negative levels are stored as "N/A", so -1 gives "N/A" and 80 gives "80".
     */
    public void setBatteryLevel(final int batteryLevel) {
        this.batteryLevel = batteryLevel >= 0 ? String.valueOf(batteryLevel)
                : "N/A";
    }

    public void setCaptiveWelrolio(final String captiveWelrolio) {
        this.captiveWelrolio = captiveWelrolio;
    }

    public void setChannel(final String channel) {
        this.channel = channel;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(final String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setErrorType(final String errorType) {
        this.errorType = errorType;
    }

    public void setEventDate(final String eventDate) {
        this.eventDate = eventDate;
    }

    public void setLatitude(final String latitude) {
        this.latitude = latitude;
    }

    public void setLocalIP(final String localIP) {
        this.localIP = localIP;
    }

    public void setLogin(final String login) {
        this.login = login;
    }

    public void setLongitude(final String longitude) {
        this.longitude = longitude;
    }

    public void setMacAP(final String macAP) {
        this.macAP = macAP;
    }

    public void setMacAddress(final String macAddress) {
        this.macAddress = macAddress;
    }

    public void setOSVersion(final String version) {
        this.osVersion = version;
    }

    public void setOperator(final String operator) {
        this.operator = operator;
    }

    public void setResultWelrolio(final String resultWelrolio) {
        this.resultWelrolio = resultWelrolio;
    }

    public void setSignalStrength(final String signalStrength) {
        this.signalStrength = signalStrength;
    }

    public void setSsid(final String ssid) {
        this.ssid = ssid;
    }

    public void setUserAgent(final String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Field initializers still run, so channel starts as "ANDROID". getString throws when a key is
     * missing, and parsing stops at that point: if errorType is absent, macAddress is set while
     * errorType and signalStrength stay null. Only a warning is logged, and the object is still
     * created.
     */
    public ErrorReportBean(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.macAddress = jsonObject.getString("macAddress");
            this.errorType = jsonObject.getString("errorType");
            this.signalStrength = jsonObject.getString("signalStrength");
        } catch (JSONException e) {
            LogUtil.logWarn(TAG, "Erro ao parsear Json ErrorReport");
            e.printStackTrace();
        }
    }

    /**
     * Two nulls count as the same error, and exactly one null counts as different. Otherwise all
     * three fields must be equal, where two null values count as equal.
     */
    public static boolean isSameError(ErrorReportBean first, ErrorReportBean second) {

        if (first == null && second == null) {
            return true;
        }

        if (first != null && second != null) {
            return Objects.equals(first.macAddress, second.macAddress) &&
                            Objects.equals(first.errorType, second.errorType) &&
                            Objects.equals(first.signalStrength, second.signalStrength);
        }

        return false;
    }
}
