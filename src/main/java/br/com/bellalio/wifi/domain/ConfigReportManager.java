/*
 * Serializable report settings: an enabled flag, a minimum and a maximum execution window in
 * minutes, a daily from-hour and to-hour, wifi and charging requirements, and a stream name.
 * Defaults are disabled, a window of 1 to 2 minutes, hours 0 to 23, neither requirement, and an
 * empty stream name.
 */
package br.com.bellalio.wifi.domain;

import java.io.Serializable;

public class ConfigReportManager implements Serializable {

    private boolean enabled = false;
    /**
     * Nothing in this class keeps this at or below maxExecWindowMins; each setter stores whatever
     * it is given.
     */
    private int minExecWindowMins = 1;
    private int maxExecWindowMins = 2;
    private int dailyExecutionFromHours = 0;
    private int dailyExecutionToHours = 23;
    private boolean wifiEnforced = false;
    private boolean chargingEnforced = false;
    private String streamName = "";

    public ConfigReportManager() {
    }

    /**
     * Sets every field except streamName, which keeps its empty default until setStreamName is
     * called.
     */
    public ConfigReportManager(boolean enabled, int minExecWindowMins, int maxExecWindowMins, int dailyExecutionFromHours, int dailyExecutionToHours, boolean wifiEnforced, boolean chargingEnforced) {
        this.enabled = enabled;
        this.minExecWindowMins = minExecWindowMins;
        this.maxExecWindowMins = maxExecWindowMins;
        this.dailyExecutionFromHours = dailyExecutionFromHours;
        this.dailyExecutionToHours = dailyExecutionToHours;
        this.wifiEnforced = wifiEnforced;
        this.chargingEnforced = chargingEnforced;
    }

    public int getDailyExecutionFromHours() {
        return dailyExecutionFromHours;
    }

    public int getDailyExecutionToHours() {
        return dailyExecutionToHours;
    }

    public int getMaxExecWindowMins() {
        return maxExecWindowMins;
    }

    public int getMinExecWindowMins() {
        return minExecWindowMins;
    }

    public String getStreamName() {
        return streamName;
    }

    public boolean isChargingEnforced() {
        return chargingEnforced;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isWifiEnforced() {
        return wifiEnforced;
    }

    public void setChargingEnforced(boolean chargingEnforced) {
        this.chargingEnforced = chargingEnforced;
    }

    /**
     * Like every setter here, stores the value without clamping it to any range.
     */
    public void setDailyExecutionFromHours(int dailyExecutionFromHours) {
        this.dailyExecutionFromHours = dailyExecutionFromHours;
    }

    public void setDailyExecutionToHours(int dailyExecutionToHours) {
        this.dailyExecutionToHours = dailyExecutionToHours;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMaxExecWindowMins(int maxExecWindowMins) {
        this.maxExecWindowMins = maxExecWindowMins;
    }

    public void setMinExecWindowMins(int minExecWindowMins) {
        this.minExecWindowMins = minExecWindowMins;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public void setWifiEnforced(boolean wifiEnforced) {
        this.wifiEnforced = wifiEnforced;
    }
}
