/*
 * Disconnects from the current Wi-Fi only when its SSID equals the one given, then resets the
 * library state and asks SessionManager to finish the session. The current network is first
 * disabled, or removed if disabling fails. Only when both fail does it fall back to
 * WifiManager.disconnect().
 */
package app.wifi.connection;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;

import app.wifi.util.NetworkUtil;
import session.SessionManager;
import timber.log.Timber;

public class WifiDisconnectUtil {

    private static void disconnectFromNetwork(Context context, String ssid) {

        WifiManager wifiManager = NetworkUtil.getWifiManager(context);
        if (wifiManager == null) return;

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        String actualSSID = "";
        if (wifiInfo != null) {
            actualSSID = wifiInfo.getSSID();
        }

        Timber.d("Disconnecting from " + ssid + " network.");

        if (wifiInfo != null
                && !actualSSID.isEmpty()
                && actualSSID.contentEquals(ssid)) {

            boolean networkRemoved = removeCurrentNetwork(wifiManager, wifiInfo);

            if (networkRemoved) {
                // saveConfiguration is called only on releases before Oreo (API 26) to write the
                // change out.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    wifiManager.saveConfiguration();
                }
            } else {
                wifiManager.disconnect();
            }

            // Runs after any of the three outcomes, whenever the SSID matched.
            finishSession(context);
        }
    }

    public static void disconnect(Context context, String ssid) {
        disconnectFromNetwork(context, ssid);
    }

    private static boolean removeCurrentNetwork(WifiManager wifiManager, WifiInfo wifiInfo) {
        if (wifiManager.disableNetwork(wifiInfo.getNetworkId())) {
            return true;
        } else{
            return wifiManager.removeNetwork(wifiInfo.getNetworkId());
        }
    }

    private static void finishSession(Context context) {

        WifiLibraryApplication.getInstance().reset();
        // The interval is read after reset() has run, so it is the value reset() leaves in place.
        long durationValidationInMillis = WifiLibraryApplication.getInstance().getIntervalMillis();
        SessionManager.getInstance(context.getApplicationContext()).finishSession(durationValidationInMillis);
    }
}
