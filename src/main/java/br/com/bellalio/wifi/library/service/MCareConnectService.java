/*
 * Checks the signal of a chosen scan result in the background, reports progress through UI and
 * notification events, and can announce a connection after a delay. The static starters decide
 * whether the service runs at all. They then pack the scan result, the signal threshold and the
 * authentication flag into intent extras. onHandleIntent reads those extras back. It publishes a
 * connecting event, then branches on the signal status that WifiUtil computes from the result and
 * threshold.
 */
package br.com.bellalio.wifi.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import wifi.profile.WelrolioBehaviourRegistry;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import wifi.events.payload.WifiEvent;
import br.com.bellalio.wifi.library.receiver.BroadcastSender;
import app.wifi.connection.LogUtil;
import br.com.bellalio.wifi.library.util.IntentExtras;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MCareConnectService extends IntentService {

    private static final String tag = MCareConnectService.class.getSimpleName();

    /**
     * Holds the scan result of the intent being handled and is overwritten by each new intent;
     * IntentService delivers intents one at a time on its worker thread.
     */
    private ScanResult scanResult;

    public MCareConnectService() {
        super(tag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When a debugger is attached, waits for it to finish attaching so breakpoints in the
        // handler are reached.
        if (Debug.isDebuggerConnected()) {
            Debug.waitForDebugger();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Context context = getApplicationContext();
        if (intent != null) {
            scanResult = IntentExtras.getScanResult(intent);
            // Keys must match the ones written in startConnectWithSignal, spelling included; a
            // missing threshold reads as 0 and a missing flag as false.
            final int minimalSignalStrength = intent.getIntExtra("minimalSignalStrenght", 0);
            final boolean doAuthentication = intent.getBooleanExtra("doAuthentication", false);

            if (scanResult != null) {

                // Published before the signal check, so the UI sees the connecting state even when
                // the signal then turns out weak.
                new WifiEvent.WifiEventBuilder().addDelivery(EventDelivery.UI)
                        .withState(State.CONNECTING_TO_KNOWN_WIFI_NETWORK).build().publish();
                final WifiUtil.SignalStatus signalStatus = WifiUtil.getSignalStatus(scanResult,
                        minimalSignalStrength);
                // Only the weak and good cases act; any other status ends the handling with no
                // further event.
                switch (signalStatus) {
                    case WEAK_SIGNAL:
                        new WifiEvent.WifiEventBuilder().withState(State.WEAK_WIFI_SIGNAL)
                                .addDelivery(EventDelivery.UI).addDelivery(EventDelivery.NOTIFICATION).build().publish();
                        break;
                    case GOOD_SIGNAL:
                        // The delayed broadcast needs both a registered SSID and the
                        // authentication flag; the raw scan SSID is looked up as is.
                        final boolean isKnownNetwork = WelrolioBehaviourRegistry.getInstance().isKnownSsid(scanResult.SSID);
                        if (isKnownNetwork && doAuthentication) {
                            // Waits 10 seconds before notifying the
                            // connection. The main looper is used because this
                            // service's looper quits once the intent is handled.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BroadcastSender
                                            .sendAction(context, ".NOTIFY_NETWORK_CONNECTED");
                                }
                            }, TimeUnit.SECONDS.toMillis(10));
                        }
                        break;
                }
            } else {
                LogUtil.logWarn(tag, "ScanResult não pode ser nulo");
            }
        } else {
            LogUtil.logWarn(tag, "Intent não pode ser nulo");
        }
    }

    /**
     * Uses a threshold of 25 and no authentication.
     */
    public static void startConnect(Context context, ScanResult scanResult) {
        startConnectWithSignal(context, scanResult,
                25, false);
    }
    
    /**
     * Same threshold of 25 as startConnect, with the caller's authentication flag.
     */
    public static void startConnectWithAuth(Context context, ScanResult scanResult, boolean doAuthentication) {
    	startConnectWithSignal(context, scanResult, 
    			25, doAuthentication);
    }
    
    /**
     * When behaviours are registered and the device is not already on a known SSID, a known SSID
     * among the latest scan results stops the start; otherwise the service starts whenever
     * scanResult is non-null.
     */
    public static void startConnectWithSignal(Context context, ScanResult scanResult, int minimalSignalStrength, boolean doAuthentication) {

		if(context != null) {
			final WelrolioBehaviourRegistry behaviourFactory = WelrolioBehaviourRegistry.getInstance();
			if (behaviourFactory.hasBehaviours()) {
	            
	            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	            if (wifiManager != null) {

	            	// Marks that the current connection already belongs to a registered behaviour,
	            	// which skips the scan-list check below.
	            	boolean connectionMade = false;
	                final List<String> knownSsids = behaviourFactory.getSsids();
	            	final List<ScanResult> scanResults = wifiManager.getScanResults();
	            	final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	            	if(wifiInfo != null 
	            			&& behaviourFactory.findBehaviourForSsid(wifiInfo.getSSID()) != null 
	            			&& behaviourFactory.findBehaviourForSsid(wifiInfo.getSSID()) != null) {
	            		// We are already connected on a known supported SSID 
	            		connectionMade = true;
	            	}

	            	// When not connected to a known SSID, don't start the
	            	// service if a known SSID is among the scan results.
					if (!connectionMade && scanResults != null && !scanResults.isEmpty()) {
						// Exact string match against the registered list: if the device is not on
						// a known SSID and the scan list contains one registered SSID, the method
						// returns without starting the service.
						for (ScanResult result : scanResults) {
							if (knownSsids.contains(result.SSID)) {
								return;
							}
						}
					}
	            }
			}
			// Also reached when no behaviours are registered or no WifiManager is available, in
			// which case no gating applies.
			if(scanResult != null) {
		    	Intent intent = new Intent(context, MCareConnectService.class);
		        intent.putExtra("extraScanResult", scanResult);
		        intent.putExtra("minimalSignalStrenght", minimalSignalStrength);
		        intent.putExtra("doAuthentication", doAuthentication);
		        context.startService(intent);
			}else {
	            LogUtil.logWarn(tag, "scanResult não pode ser nulo.");
			}
		}else {
            LogUtil.logWarn(tag, "Contexto não pode ser nulo.");
		}
    }

}
