/*
 * A snapshot of battery level and power state. getPhoneStatus folds it into a numeric code, and
 * the OS getters read the device build info.
 */
package br.com.quadevo.mdm.libs.android.models;

import android.os.Build;

import java.io.Serializable;

public class MDMUserBatteryData implements Serializable {
    private static final long serialVersionUID = 6440631010017517539L;

    private Integer batteryLevel;
    private Boolean isPlugged;
    private Boolean isCharging;

    public MDMUserBatteryData() {
    }

    /**
     * Values are stored as given, with no range check on the level.
     */
    public MDMUserBatteryData(Integer batLevel, Boolean isPlugged, Boolean isCharging) {
        this.batteryLevel = batLevel;
        this.isPlugged = isPlugged;
        this.isCharging = isCharging;
    }

    public Boolean isCharging() {
        return isCharging;
    }

    public void setCharging(Boolean charging) {
        isCharging = charging;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public Boolean isPlugged() {
        return this.isPlugged;
    }

    public void setPlugged(Boolean plugged) {
        this.isPlugged = plugged;
    }

    /**
     * Returns 0 when either flag is null. Otherwise: unplugged gives 1, plugged and charging gives
     * 2, plugged and not charging at level 100 gives 3. Example: plugged, not charging, level 80
     * gives 0.
     */
    public Integer getPhoneStatus() {
        if (this.isPlugged() != null && this.isCharging() != null) {
            // Is not plugged
            if (this.isPlugged() != null && !this.isPlugged()) {
                return 1;
            // Is plugged and is charging
            } else if (this.isPlugged() && this.isCharging()) {
                return 2;
            // Is charged and is plugged
            } else if (this.isPlugged() && Integer.valueOf(100).equals(this.getBatteryLevel())) {
                return 3;
            }
        }

        return 0;
    }

    public String getOsName() {
        return "android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDevModel() {
        return Build.MODEL;
    }

    @Override
    public String toString() {
        return String.format("{batteryLevel:%s,isPlugged:%s,isCharging:%s}", this.getBatteryLevel(), this.isPlugged(), this.isCharging());
    }
}
