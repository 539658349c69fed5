/*
 * Logs the user off the portal and then drops the Wi-Fi connection if it belongs to the behaviour
 * matched for the current network. startDisconnect ignores a null Context; otherwise
 * disconnectCurrentNetwork finds the behaviour, then calls notifyLogoff and disconnectOwnSsid in
 * that order. The logoff URL comes from the saved disconnect URL, then the behaviour's URL, then
 * CredentialStore, using the first that is not blank.
 */
package app.wifi.connection;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;

import app.wifi.util.NetworkUtil;
import wifi.credentials.CredentialStore;
import wifi.events.payload.WifiEvent;
import wifi.http.HttpCallback;
import wifi.http.HttpClient;
import wifi.http.HttpResponse;
import wifi.profile.WelrolioBehaviourRegistry;
import timber.log.Timber;

import java.io.IOException;

public class WifiDisconnector {

    /**
     * Stops silently when there is no WifiManager, no connection info or no matching WelroLio
     * behaviour.
     */
    private static void disconnectCurrentNetwork(Context context) {

        Context applicationContext = context.getApplicationContext();
        WifiManager wifiManager = NetworkUtil.getWifiManager(applicationContext);

        if (wifiManager == null)
            return;

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null)
            return;

        // Without a behaviour there is no logoff URL source and no SSID ownership check, so
        // nothing is sent or disconnected.
        MCareWelrolioBehaviour welrolioBehaviour = WelrolioBehaviourRegistry.getInstance().findBehaviour(applicationContext, wifiInfo);
        if (welrolioBehaviour == null) {
            return;
        }

        notifyLogoff(applicationContext, welrolioBehaviour);

        disconnectOwnSsid(applicationContext, wifiInfo, welrolioBehaviour);
    }

    public static void startDisconnect(Context context) {
        if (context != null) {
            Timber.w("Disconnecting service starting");
            disconnectCurrentNetwork(context);
        }
    }

    private static void notifyLogoff(Context context, MCareWelrolioBehaviour welrolioBehaviour) {

        String logoffUrl = PreferencesUtil.getFonDisconnectUrl(context);

        if (logoffUrl == null || logoffUrl.trim().length() == 0) {
            logoffUrl = welrolioBehaviour.getLogoffUrl();
        }

        if (logoffUrl == null || logoffUrl.trim().length() == 0) {
            logoffUrl = CredentialStore.getLogOffUrl(context);
        }

        // Only a non-blank URL is requested, asynchronously; both callbacks are empty, so the
        // disconnect that follows does not wait for a result.
        if (!logoffUrl.trim().isEmpty()) {
            new HttpClient.HttpClientBuilder(context).build().getAsync(logoffUrl, null, new HttpCallback() {
                @Override
                public void onResponse(HttpResponse httpResponse) {
                }

                @Override
                public void onFailure(IOException e) {
                }
            });
        }

        // The saved URL is deleted whether or not a request was sent, so the next logoff starts
        // from the behaviour or CredentialStore URL.
        PreferencesUtil.deleteFonDisconnectUrl(context);
    }

    private static void disconnectOwnSsid(Context context, WifiInfo wifiInfo, MCareWelrolioBehaviour welrolioBehaviour) {
        String ssid = wifiInfo.getSSID();
        // isOwnSsid receives the unquoted name, while WifiDisconnectUtil.disconnect receives the
        // raw getSSID() value, because it compares against that raw form.
        if (ssid != null && ssid.length() > 0 && welrolioBehaviour.isOwnSsid(WifiUtil.removeQuotes(ssid))) {
            WifiEvent.WifiEventBuilder builder = new WifiEvent.WifiEventBuilder();
            builder.withState(State.DISCONNECTING_FROM_WIFI_NETWORK);
            builder.addDelivery(EventDelivery.UI);
            // The UI learns of the disconnect through this event before the network is dropped.
            builder.build().publish();
            WifiDisconnectUtil.disconnect(context, ssid);
        }
    }
}
