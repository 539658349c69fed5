/*
 * Adds open-network profiles for the SSIDs of priority behaviours that the device has not saved
 * yet. The singleton reads that SSID list from WelrolioBehaviourRegistry once, in its constructor,
 * so behaviours registered after the first getInstance call are not included. connectSavedNetworks
 * checks the autoLogin preference first. It then compares each SSID against the configured
 * networks on a background thread and calls addNetwork for the missing ones.
 */
package wifi.profile;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;

import timber.log.Timber;

import app.wifi.connection.PreferencesUtil;
import wifi.prefs.PrefKeys;

import java.util.ArrayList;
import java.util.List;

public class WifiAutoConnector {

    private static WifiAutoConnector instance;
    private final WifiManager wifiManager;
    private Context appContext;
    private final List<String> profileSsids;

    private WifiAutoConnector(Context context) {
        this.profileSsids = new ArrayList<>();
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Keeping the application context means the singleton does not hold on to the Activity or
        // Service passed in.
        this.appContext = context.getApplicationContext();
        loadPriorityProfiles();
    }

    public static WifiAutoConnector getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is used; later arguments are ignored.
            instance = new WifiAutoConnector(context);
        }
        return instance;
    }

    private void loadPriorityProfiles() {
        final WelrolioBehaviourRegistry registry = WelrolioBehaviourRegistry.getInstance();
        for (MCareWelrolioBehaviour b : registry.getBehaviours()) {
            if (b.isPriority()) {
                // Each getCreateProfiles list is appended as returned, so an SSID listed by two
                // priority behaviours appears twice.
                profileSsids.addAll(b.getCreateProfiles());
            }
        }
    }

    public void connectSavedNetworks() {
        // autoLogin defaults to true, so profiles are added unless the preference has been set to
        // false.
        if (PreferencesUtil.getBooleanPrefByKey(appContext, PrefKeys.autoLogin, true)) {
            AsyncTask.execute(() -> {
                if (wifiManager.isWifiEnabled()) {
                    // Fetched once before the loop, so networks added in this pass are not in the
                    // list checked for later SSIDs.
                    final List<WifiConfiguration> configuredNetworks = WifiUtil.getConfiguredNetworks(wifiManager, appContext);
                    for (String ssid: profileSsids) {
                        if (!isSsidSaved(ssid, configuredNetworks)) {
                            addNetwork(ssid);
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds an open network (KeyMgmt.NONE). The SSID is wrapped in double quotes, as
     * WifiConfiguration expects for plain names. Does nothing while Wi-Fi is off. Any exception is
     * handed to Timber.e and not rethrown.
     */
    public void addNetwork(String ssid) {
        try {
            if (wifiManager.isWifiEnabled()) {
                final WifiConfiguration wifiConfig = new WifiConfiguration();
                wifiConfig.SSID = "\"" + ssid + "\"";
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                wifiConfig.status = WifiConfiguration.Status.ENABLED;

                // WifiManager.addNetwork returns -1 when the system rejects the configuration.
                int netId = wifiManager.addNetwork(wifiConfig);
                wifiConfig.networkId = netId;
                wifiManager.saveConfiguration();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * An exact, case-sensitive comparison against config.SSID without the double quotes that
     * addNetwork (and the system) store around it. A null list gives false, and null entries are
     * skipped.
     */
    public boolean isSsidSaved(String ssid, List<WifiConfiguration> configs) {
        if (configs != null) {
            for (WifiConfiguration config: configs) {
                if (config != null && config.SSID != null && WifiUtil.removeQuotes(config.SSID).equals(ssid)) {
                    return true;
                }
            }
        }
        return false;
    }
}
