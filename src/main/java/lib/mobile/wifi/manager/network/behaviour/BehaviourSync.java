package lib.mobile.wifi.manager.network.behaviour;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import br.com.bellalio.wifi.library.connection.handler.WifiNetworkStateHandler;

import timber.log.Timber;
import wifi.profile.WelrolioBehaviourRegistry;

/**
 * Brings the Wi-Fi state in line with the registered behaviours: when the device is already on a
 * network that a behaviour claims, the connected flow (authentication) runs for it.
 */
public class BehaviourSync {

    private static BehaviourSync instance;

    private final Context context;

    private BehaviourSync(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BehaviourSync getInstance(Context context) {
        if (instance == null) {
            instance = new BehaviourSync(context);
        }
        return instance;
    }

    public void sync() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1
                && WelrolioBehaviourRegistry.getInstance().isKnownNetwork(context, wifiInfo)) {
            Timber.i("Already on a known network: %s", wifiInfo.getSSID());
            WifiNetworkStateHandler.Companion.startAuthentication(context);
        }
    }
}
