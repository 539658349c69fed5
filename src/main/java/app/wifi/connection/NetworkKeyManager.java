/*
 * Parses a networkKey query parameter from a URL and saves it in the default preferences under
 * "networkKey". It saves only when the manager was initialised as enabled and the connected SSID
 * maps to a behaviour whose profile list holds one fixed profile name. A URL without the parameter
 * removes any stored key whatever those conditions are. initialize must run before getInstance,
 * which otherwise throws, and each initialize call replaces the instance.
 */
package app.wifi.connection;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;

import wifi.profile.WelrolioBehaviourRegistry;

import java.util.List;

/**
 * Gerencia o valor da chave de rede (networkKey) lida de uma URL e salva nas preferências.
 */
public class NetworkKeyManager {

    private static NetworkKeyManager instance;

    private boolean enabled = false;
    /**
     * Keeps the last parsed value even when it was not saved; it becomes null after a URL without
     * the parameter.
     */
    private String networkKey = null;

    private NetworkKeyManager(boolean enabled) {
        this.enabled = enabled;
    }

    public static void initialize(boolean enabled) {
        instance = new NetworkKeyManager(enabled);
    }

    public static NetworkKeyManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must initialize with initialize() first.");
        }
        return instance;
    }

    private boolean isRestricted(Context context) {
        return !hasSupportedProfile(context) || !enabled;
    }

    public void setNetworkKeyFromUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);
        networkKey = uri.getQueryParameter("networkKey");

        if (networkKey != null) {
            if (!isRestricted(context)) {
                PreferencesUtil.putStringPrefByKey(context, "networkKey", networkKey);
            }
        } else {
            PreferencesUtil.removePrefByKey(context, "networkKey");
            isRestricted(context);
        }
    }

    private boolean hasSupportedProfile(Context context) {

        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {

                // WifiInfo returns UTF-8 SSIDs wrapped in double quotes, so the name goes through
                // WifiUtil.removeQuotes before the registry lookup.
                String ssid = WifiUtil.removeQuotes(wifiInfo.getSSID());
                WelrolioBehaviourRegistry registry = WelrolioBehaviourRegistry.getInstance();
                MCareWelrolioBehaviour behaviour = registry.findBehaviourForSsid(ssid);

                if (behaviour != null) {

                    List<String> profiles = behaviour.getCreateProfiles();

                    if (profiles != null) {
                        // Exact, case-sensitive match on one profile name; a missing WifiManager,
                        // connection info, behaviour or profile list leads to false.
                        return profiles.contains("Oi WiFi Fon");
                    }
                }
            }
        }

        return false;
    }
}
