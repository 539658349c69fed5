/*
 * The persisted identity of the device user. SegmentationTransport sends its identifiers and
 * applies the server's puid and audience map to it before saving it back.
 */
package br.com.quadevo.mdm.libs.android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MDMUser implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized copies readable across compatible field
     * changes.
     */
    private static final long serialVersionUID = 8310158937611034623L;

    /**
     * Sent as "duid" in the segmentation request.
     */
    private String deviceId;
    private String externalId;
    /**
     * Sent as "apid".
     */
    private String appId;
    private String clientId;
    /**
     * Sent as the value of two of the fixed attributes, under the keys "device_model_id" and
     * "android".
     */
    private String phoneModel;
    /**
     * Replaced wholesale from the server's "audiences" object. It is null until first read, then
     * an empty list.
     */
    private List<MDMAudience> audiences;
    private String notificationToken;
    private String publisherId;
    private Boolean sentNotification;
    private Boolean comeIn;
    private Date comeInDate;
    private Boolean ur;
    private Date urDate;
    private Boolean act;
    private Date actDate;

    /**
     * Not sent by SegmentationTransport, and distinct from puid.
     */
    private String euid;
    /**
     * Sent as "puid" and overwritten by the server reply whenever the reply contains that key.
     */
    private String puid;

    public String getEuid() {
        return euid;
    }

    public void setEuid(String euid) {
        this.euid = euid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getNotificationToken() {
        return notificationToken;
    }

    public void setNotificationToken(String notificationToken) {
        this.notificationToken = notificationToken;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public Boolean getComeIn() {
        return comeIn;
    }

    public void setComeIn(Boolean comeIn) {
        this.comeIn = comeIn;
    }

    public Boolean getAct() {
        return act;
    }

    public void setAct(Boolean act) {
        this.act = act;
    }

    public Date getComeInDate() {
        return comeInDate;
    }

    public void setComeInDate(Date comeInDate) {
        this.comeInDate = comeInDate;
    }

    public Date getActDate() {
        return actDate;
    }

    public void setActDate(Date actDate) {
        this.actDate = actDate;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Creating the list on demand means setAudiences(null) followed by addAudience starts a new
     * list rather than throwing.
     */
    public List<MDMAudience> getAudiences() {
        if (this.audiences == null) {
            this.audiences = new ArrayList<>();
        }
        return audiences;
    }

    public void setAudiences(List<MDMAudience> audiences) {
        this.audiences = audiences;
    }

    /**
     * Appends without any check for duplicate names.
     */
    public void addAudience(MDMAudience aud) {
        this.getAudiences().add(aud);
    }

    public Boolean getSentNotification() {
        return sentNotification;
    }

    public void setSentNotification(Boolean sentNotification) {
        this.sentNotification = sentNotification;
    }

    public Boolean getUr() {
        return ur;
    }

    public void setUr(Boolean ur) {
        this.ur = ur;
    }

    public Date getUrDate() {
        return urDate;
    }

    public void setUrDate(Date urDate) {
        this.urDate = urDate;
    }

    /**
     * Prints every field including audiences, so the output grows with the audience list.
     */
    @Override
    public String toString() {
        return "MDMUser{" +
                "euid='" + euid + '\'' +
                ", puid='" + puid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", externalId='" + externalId + '\'' +
                ", appId='" + appId + '\'' +
                ", publisherId='" + publisherId + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", notificationToken='" + notificationToken + '\'' +
                ", sentNotification=" + sentNotification +
                ", comeIn=" + comeIn +
                ", comeInDate=" + comeInDate +
                ", ur=" + ur +
                ", urDate=" + urDate +
                ", act=" + act +
                ", actDate=" + actDate +
                ", audiences=" + audiences +
                ", clientId='" + clientId + '\'' +
                '}';
    }
}
