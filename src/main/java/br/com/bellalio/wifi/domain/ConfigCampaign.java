/*
 * Gson-mapped campaign settings whose field initializers act as defaults when a key is absent: Fon
 * errors ignored, reports disabled and an empty report stream name.
 */
package br.com.bellalio.wifi.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigCampaign implements Serializable {

    @SerializedName("ignoreFonErrors")
    private boolean ignoreFonErrors = true;

    @SerializedName("enableReports")
    private boolean enableReports = false;

    @SerializedName("reportStreamName")
    private String reportStreamName = "";

    public String getReportStreamName() {
        return reportStreamName;
    }

    public boolean isToIgnoreFonErrors() {
        return ignoreFonErrors;
    }

    public boolean reportsIsEnabled() {
        return enableReports;
    }
}
