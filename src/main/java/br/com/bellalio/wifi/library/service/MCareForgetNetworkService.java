/*
 * Disconnects from the current Wi‑Fi network and, when the network cannot be disabled, removes it.
 * It then resets the library state and finishes the session. forgetNetwork puts the SSID to forget
 * in an extra. The handler acts only when that SSID is empty or equals the current connection's
 * SSID.
 */
package br.com.bellalio.wifi.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Debug;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import session.SessionManager;
import app.wifi.connection.LogUtil;

public class MCareForgetNetworkService extends IntentService {

    protected static String tag = MCareForgetNetworkService.class.getSimpleName();

    protected static String ssidExtraKey = "kSsidToForget";

    public MCareForgetNetworkService() {
        super(tag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Debug.isDebuggerConnected()) {
            Debug.waitForDebugger();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	LogUtil.logInfo(tag, "Desconectando e esquecendo a rede wifi atual");
    	
        // The empty default means an intent without the extra always forgets the current network.
        String ssidToForget = "";
        if (intent != null && intent.hasExtra(ssidExtraKey)) {
            ssidToForget = intent.getStringExtra(ssidExtraKey);
        }
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final String currentSsid = wifiManager.getConnectionInfo().getSSID();

        // Exact comparison with getSSID; MCareLogOffService passes the unmodified getSSID value,
        // so both sides use the same form.
        if (ssidToForget.length() == 0 || currentSsid.contentEquals(ssidToForget)) {
            // Disable the current network, removing it when it can't be disabled.
            if (!wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId())) {
                wifiManager.removeNetwork(wifiManager.getConnectionInfo().getNetworkId());
            }
            // Persists the disabled or removed configuration.
            wifiManager.saveConfiguration();

            // State is reset before the session is closed with the application's configured
            // interval.
            WifiLibraryApplication.getInstance().reset();
            final long intervalMillis = WifiLibraryApplication.getInstance().getIntervalMillis();
            final SessionManager sessionManager = SessionManager.getInstance(this);
            sessionManager.finishSession(intervalMillis);
        }
    }

    /**
     * @param context   Required.
     * @param ssid      If send an empty string it will forget the current network.
     */
    public static void forgetNetwork(final Context context, final String ssid) {
        if (context != null) {
            final Intent intent = new Intent(context, MCareForgetNetworkService.class);
            intent.putExtra(ssidExtraKey, ssid);
            context.startService(intent);
        } else {
            LogUtil.logWarn(tag, "Received a null context.");
        }
    }
}
