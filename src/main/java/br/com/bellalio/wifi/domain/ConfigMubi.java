/*
 * Serializable settings holder with two flags and three intervals, each in the unit its name ends
 * with: seconds, minutes or hours. Defaults are disabled, no nearby scan, 2 seconds, 5 minutes and
 * 1 hour. The setters accept any int without range checks.
 */
package br.com.bellalio.wifi.domain;

import java.io.Serializable;

public class ConfigMubi implements Serializable {

    private boolean enabled = false;
    private boolean scanNearbyNetworks = false;

    private int activityRecognitionIntervalSecs = 2;
    private int collectDataIntervalMins = 5;
    private int exportReportIntervalHours = 1;

    public ConfigMubi() {
    }

    /**
     * Does not take the nearby-scan flag, which stays false until setScanNearbyNetworks is called.
     */
    public ConfigMubi(boolean enabled, int activityRecognitionIntervalSecs, int collectDataIntervalMins, int exportReportIntervalHours) {
        this.enabled = enabled;
        this.activityRecognitionIntervalSecs = activityRecognitionIntervalSecs;
        this.collectDataIntervalMins = collectDataIntervalMins;
        this.exportReportIntervalHours = exportReportIntervalHours;
    }

    public int getActivityRecognitionIntervalSecs() {
        return activityRecognitionIntervalSecs;
    }

    public int getCollectDataIntervalMins() {
        return collectDataIntervalMins;
    }

    public int getExportReportIntervalHours() {
        return exportReportIntervalHours;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isScanNearbyNetworksEnabled() {
        return scanNearbyNetworks;
    }

    /**
     * Stores the value as given, so a zero or negative interval reaches whoever reads the getter.
     */
    public void setActivityRecognitionIntervalSecs(int activityRecognitionIntervalSecs) {
        this.activityRecognitionIntervalSecs = activityRecognitionIntervalSecs;
    }

    public void setCollectDataIntervalMins(int collectDataIntervalMins) {
        this.collectDataIntervalMins = collectDataIntervalMins;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExportReportIntervalHours(int exportReportIntervalHours) {
        this.exportReportIntervalHours = exportReportIntervalHours;
    }

    public void setScanNearbyNetworks(boolean scanNearbyNetworks) {
        this.scanNearbyNetworks = scanNearbyNetworks;
    }
}
