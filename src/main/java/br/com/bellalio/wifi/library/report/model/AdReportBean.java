package br.com.bellalio.wifi.library.report.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Ad report payload, stored as JSON by ReportManager.saveAdsReport and sent by SendWifiReportsJob.
 * Gson skips null fields, so unset values are absent from the JSON.
 */
public class AdReportBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String login;
    public String ssid;
    public String deviceId;
    public String advertisingId;
    public String appVersion;
    public String channel;
    public AdReportEnum.AdReportEventType eventType;
    public AdReportEnum.AdReportSessionStatus sessionStatus;
    public String eventDate;

    public AdReportBean() {
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
