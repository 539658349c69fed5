/*
 * startLogOff looks up the behaviour that matches the current connection and hands it to the
 * service as an intent extra. No service is started when no behaviour matches. The handler picks
 * the log-off URL and issues a GET. It then publishes a disconnecting event and starts
 * MCareForgetNetworkService instead of forgetting the network itself.
 */
package br.com.bellalio.wifi.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Debug;

import wifi.http.HttpClient;
import wifi.profile.WelrolioBehaviourRegistry;
import wifi.credentials.CredentialStore;
import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import wifi.events.payload.WifiEvent;
import app.wifi.connection.LogUtil;
import br.com.bellalio.wifi.library.util.IntentExtras;

/**
 * Sends the log-off request for the current network's WelroLio behaviour. Afterwards it forgets the
 * network when that behaviour owns its SSID.
 */
public class MCareLogOffService extends IntentService {

    protected static String tag = MCareLogOffService.class.getSimpleName();

    public MCareLogOffService() {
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
        final Context context = getApplicationContext();
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Read from the extra that startLogOff sets; when it is absent or null, the intent does
        // nothing.
        final MCareWelrolioBehaviour welrolioBehabiour = IntentExtras.getWelrolioBehaviour(intent);

        if (welrolioBehabiour != null) {
            String logOffUrl = welrolioBehabiour.getLogoffUrl();

            // Adjust the url
            if (logOffUrl == null || logOffUrl.trim().length() == 0) {
                logOffUrl = CredentialStore.getLogOffUrl(context);
            }

            // Performs the request
            if (logOffUrl != null && logOffUrl.trim().length() > 0) {
                final HttpClient requester = new HttpClient.HttpClientBuilder(context).build();
                requester.get(logOffUrl, null);
            }

            // Forget the network
            final String ssid = wifiManager.getConnectionInfo().getSSID();
            // Quotes are stripped only for the ownership check; for example a getSSID of
            // "\"Cafe\"" is checked as Cafe, while the quoted value goes to forgetNetwork to match
            // its getSSID comparison.
            if (ssid != null && ssid.length() > 0 && welrolioBehabiour.isOwnSsid(WifiUtil.removeQuotes(ssid))) {
                new WifiEvent.WifiEventBuilder().withState(State.DISCONNECTING_FROM_WIFI_NETWORK)
                        .addDelivery(EventDelivery.UI).build().publish();
                MCareForgetNetworkService.forgetNetwork(context, ssid);
            }
        }
    }

    public static void startLogOff(Context context) {
		if(context != null) {

			final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			final WifiInfo info = wifiManager.getConnectionInfo();

	        // The lookup uses the current WifiInfo, so a device on a network with no registered
	        // behaviour logs a warning and starts nothing.
	        MCareWelrolioBehaviour wisp = WelrolioBehaviourRegistry.getInstance().findBehaviour(
	        		context, info);
	        if(wisp != null) {
		        Intent	intent = new Intent(context, MCareLogOffService.class);
		        intent.putExtra("extraWelrolioBehaviour", wisp);
		        context.startService(intent);
	        }else {
				LogUtil.logWarn(tag, "Behaviour não pode ser nulo.");
	        }
		}else {
            LogUtil.logWarn(tag, "Contexto não pode ser nulo.");
		}
    }
}
