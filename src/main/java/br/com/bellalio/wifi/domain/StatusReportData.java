/*
 * Builds a snapshot of device, app and user state from several stores and platform values, and
 * turns it into JSON with Gson. getStatusReportData gathers the credential login and realm,
 * shared-preference flags, the last app-open time, the advertising id and the last known location,
 * then fills a fresh instance. toJson writes that instance's public fields out as a JSON object.
 */
package br.com.bellalio.wifi.domain;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import br.com.bellalio.wifi.library.report.util.Utils;
import br.com.bellalio.wifi.util.AdvertisingIdHolder;
import br.com.bellalio.wifi.util.AliveTracker;
import br.com.bellalio.wifi.util.CredentialStore;
import br.com.bellalio.wifi.util.DateUtil;
import br.com.bellalio.wifi.util.DeviceUtil;
import br.com.bellalio.wifi.util.FacebookCredentialStore;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.util.StringUtil;

import com.google.gson.Gson;

import java.io.Serializable;

public class StatusReportData implements Serializable {

    /**
     * Each public field becomes a JSON key of the same name in toJson. Gson by default leaves out
     * null fields, such as authenticationType or lastAppView when they are unset.
     */
    public String userAgent;
    public String userType;
    public String login;
    public String advertisingId;
    public String appVersion;
    public String authenticationType;
    public String channel;
    public String deviceId;
    public String deviceModel;
    public String osVersion;
    public String latitude;
    public String longitude;
    public String lastAppView;
    public boolean boarded;
    public boolean autoAuth;

    public static StatusReportData getStatusReportData(Context context) {
        CredentialStore credential = FacebookCredentialStore.getInstance(context);
        SharedPreferencesWrapper shared = new SharedPreferencesWrapper(context);
        AliveTracker aliveTracker = AliveTracker.getInstance(context);

        String id = AdvertisingIdHolder.getInstance().getAdvertisingId();
        Location location = Utils.getMyLocation(context);

        // Without a known location both coordinates become the string "0". Otherwise the double is
        // turned into text by concatenation, so -23.55 becomes "-23.55".
        String latitude   = (location == null) ? "0" : "" + location.getLatitude();
        String longitude  = (location == null) ? "0" : "" + location.getLongitude();
        Enum authenticationType  = shared.getAuthenticationType();
        long lastOpenedAt = aliveTracker.getLastOpenedTime();

        StatusReportData data = new StatusReportData();
        data.login = credential.getUsername();
        // A missing advertising id is sent as an empty string, not as null.
        data.advertisingId = id==null ? "" : id;
        data.appVersion = "2.8.0";
        data.authenticationType = authenticationType != null ? authenticationType.toString() : null;
        data.channel = DeviceUtil.getChannel();
        data.deviceId = DeviceUtil.getUniqueId(context);
        data.userAgent = System.getProperty("http.agent");
        data.deviceModel = Build.MODEL;
        data.osVersion = Build.VERSION.RELEASE;
        data.latitude = latitude;
        data.longitude = longitude;
        data.autoAuth = shared.isAutoAuth();
        // A last-open time of 0 is treated as absent, so lastAppView stays null instead of being
        // formatted as a date.
        data.lastAppView = (lastOpenedAt==0) ? null : DateUtil.formatIsoDate(lastOpenedAt);
        data.boarded = StringUtil.isBoarded(context);
        data.userType = credential.getRealm();

        return data;

    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
