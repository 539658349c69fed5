/*
 * Carries one Wi-Fi login report as mostly string fields filled through setters, and turns it to
 * JSON and back with Gson. Gson reads and writes fields directly, so the private advertisingId,
 * batteryLevel and deviceId travel in the JSON just like the public ones, and the getters and
 * setters play no part in it. Because fromJson builds the object through the no-argument
 * constructor, fields absent from the JSON keep the defaults declared here, such as channel
 * "ANDROID" and downloadTime -1.
 */
package br.com.bellalio.wifi.library.report.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Wi-Fi login report payload: the fields of the error report without the error type, plus the
 * download time of the speed test. getJson serializes every field and fromJson reads them back.
 */
public class LoginReportBean {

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
    /**
     * -1 is also the value DownloadManager.getDownloadTime gives for a failed download or an empty
     * URL, so a report whose speed test never ran carries the same value as one whose test failed.
     */
    public long downloadTime = -1;
    private String advertisingId;
    /**
     * Holds either digits or "N/A", never a raw negative number, because its only setter converts
     * the int before storing it.
     */
    private String batteryLevel;
    private String deviceId;
    /**
     * Gson leaves null fields out of its output by default, so osVersion appears in the JSON only
     * after setOSVersion has stored a non-null value.
     */
    public String osVersion = null;

    public LoginReportBean() {
    }

    /**
     * Returns null for null or malformed JSON instead of throwing.
     */
    public static LoginReportBean fromJson(String json) {
        if (json == null) {
            return null;
        }
        // Only JsonParseException and its subclasses, such as a syntax error, are caught; the null
        // return then tells callers the stored text could not be read back as a report.
        try {
            return new Gson().fromJson(json, LoginReportBean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String getJson() {
        final Type type = new TypeToken<LoginReportBean>() {
        }.getType();
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this, type);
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
        return deviceModel;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocalIP() {
        return localIP;
    }

    public String getLogin() {
        return login;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMacAP() {
        return macAP;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getOperator() {
        return operator;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getResultWelrolio() {
        return resultWelrolio;
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    public String getSsid() {
        return ssid;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setAdvertisingId(final String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Negative levels become "N/A", as in the error report.
     */
    public void setBatteryLevel(final int batteryLevel) {
        // For example 57 gives "57", 0 gives "0" and -1 gives "N/A".
        this.batteryLevel = batteryLevel >= 0 ? String.valueOf(batteryLevel) : "N/A";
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

    /**
     * Takes the milliseconds from DownloadManager.getDownloadTime as they are, including its -1
     * for a failed download.
     */
    public void setDownloadTime(final long downloadTime) {
        this.downloadTime = downloadTime;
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
}
