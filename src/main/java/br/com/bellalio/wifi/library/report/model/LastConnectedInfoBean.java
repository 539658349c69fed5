/*
 * Records the SSID, BSSID and signal level of a Wi-Fi connection in a private SharedPreferences
 * file, to be read back once. save writes the three values only when SSID and BSSID are non-null.
 * get returns them only when all three keys exist, and then clears the whole file, so a second get
 * returns null until the next save.
 */
package br.com.bellalio.wifi.library.report.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import br.com.bellalio.wifi.library.connection.util.WifiUtil;

import app.wifi.connection.LogUtil;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public class LastConnectedInfoBean implements Serializable {

    /**
     * Name of the preferences file. clear empties every key in this file, not only the three used
     * here.
     */
    public static final String PREF_KEY = "lastConnectionInfo";

    private static final String PREF_LAST_BSSID = "lastBssid";
    private static final String PREF_LAST_SSID = "lastSsid";
    private static final String PREF_LAST_SIGNAL_STRENGTH = "lastSignalStrength";
    private String lastSsid;
    private String lastBssid;
    private String lastSignalStrength;

    public LastConnectedInfoBean(String ssid, String bssid, String signalStrength) {
        // Passes only this constructor's SSID through WifiUtil.removeQuotes; the WifiInfo
        // constructor stores getSSID unchanged.
        this.lastSsid = WifiUtil.removeQuotes(ssid);
        this.lastBssid = bssid;
        this.lastSignalStrength = signalStrength;
    }

    public LastConnectedInfoBean(@Nullable WifiInfo wifiInfo) {
        if (wifiInfo != null) {
            // With a null WifiInfo, all three fields stay null, and save then writes nothing.
            this.lastSsid = wifiInfo.getSSID();
            this.lastBssid = wifiInfo.getBSSID();
            // calculateSignalLevel with 11 levels maps the RSSI onto 0 to 10, stored as text such
            // as "7".
            this.lastSignalStrength = String.valueOf(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 11));
        }
    }

    public static void clear(Context context) {
        LogUtil.logInfo("LastConnectedInfoBean", "Clearing last connected info");
        // apply commits asynchronously, but later reads in this process already see the cleared
        // state.
        getPreferences(context).edit().clear().apply();
    }

    @Nullable
    public static LastConnectedInfoBean get(Context context) {

        SharedPreferences preferences = getPreferences(context);

        // The "" defaults below only take effect when this check fails, and in that case they are
        // never read.
        if (hasAnLastConnectedInfo(context)) {
            String lastSsid = preferences.getString(PREF_LAST_SSID, "");
            String lastBssid = preferences.getString(PREF_LAST_BSSID, "");
            String lastSignalStrength = preferences.getString(PREF_LAST_SIGNAL_STRENGTH, "");

            // Clearing after the read makes the stored info one-shot.
            clear(context);

            return new LastConnectedInfoBean(lastSsid, lastBssid, lastSignalStrength);
        }

        return null;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
    }

    public static boolean hasAnLastConnectedInfo(Context context) {
        SharedPreferences preferences = getPreferences(context);

        // All three keys must exist. A save with a null signal strength puts null, which
        // SharedPreferences treats as removing that key, so this then returns false.
        return preferences.contains(PREF_LAST_BSSID) &&
                preferences.contains(PREF_LAST_SSID) &&
                preferences.contains(PREF_LAST_SIGNAL_STRENGTH);
    }

    public String getLastBssid() {
        return lastBssid;
    }

    public String getLastSignalStrength() {
        return lastSignalStrength;
    }

    public String getLastSsid() {
        return lastSsid;
    }

    public void save(Context context) {
        // The signal strength is not checked, so it can be saved as null.
        if (lastBssid != null && lastSsid != null) {//Not save null
            LogUtil.logInfo("LastConnectedInfoBean", "Saving last connected info");
            SharedPreferences.Editor editor = getPreferences(context).edit();
            editor.putString(PREF_LAST_SSID, this.lastSsid);
            editor.putString(PREF_LAST_BSSID, this.lastBssid);
            editor.putString(PREF_LAST_SIGNAL_STRENGTH, this.lastSignalStrength);
            editor.apply();
        } else {
            LogUtil.logInfo("LastConnectedInfoBean", "Null ssid or bssid. Not saving.");
        }
    }
}
