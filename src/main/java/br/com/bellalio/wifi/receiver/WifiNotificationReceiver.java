/*
 * Turns app-specific broadcasts into Wi-Fi actions and notifications. Each action string is the
 * app's package name plus a suffix, so the same receiver code matches per installed package.
 * Depending on the action it schedules the authentication job, starts a connect or disconnect,
 * shows or cancels network notifications, or asks FeedbackNotifier whether a session feedback
 * notification is due. The NetworkNotifier fetched at the start serves every branch that shows
 * something, including the feedback callback.
 */
package br.com.bellalio.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.job.WelrolioAuthenticationJob;
import br.com.bellalio.wifi.library.model.SessionBean;
import br.com.bellalio.wifi.library.receiver.PackageNameUtil;
import br.com.bellalio.wifi.notification.NetworkNotifier;
import br.com.bellalio.wifi.notification.NotificationConfigSingleton;
import br.com.bellalio.wifi.util.FeedbackNotifier;
import br.com.bellalio.wifi.util.StringUtil;

import app.wifi.connection.NotificationUtil;
import app.wifi.connection.SessionBundleUtil;
import app.wifi.connection.WifiConnector;
import app.wifi.connection.WifiDisconnector;

import logging.LogWriter;

import wifi.profile.WelrolioBehaviourRegistry;

@Deprecated
public class WifiNotificationReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Both are needed by every branch, so the broadcast is dropped if either is missing.
		if(context == null || intent == null) {
			LogWriter.logDebug("WifiNotificationReceiver", "Doesn't received context nor intent. Can't proceed.");
			return;
		}
		LogWriter.logDebug("WifiNotificationReceiver", "Received a broadcast " + intent.toString());

		// Fetched once up front because several branches and the feedback lambda use the same
		// instance.
		NetworkNotifier notificationHelper = NotificationConfigSingleton.get(context);

		if(intent.getAction().equals(PackageNameUtil.withPackageSuffix(context, ".NOTIFY_NETWORK_CONNECTED"))) {
			// A connected-network broadcast only schedules the authentication job; no notification
			// is shown in this branch.
			WelrolioAuthenticationJob.Companion.scheduleAuthJob(false, true);
		} else if (intent.getAction().equals(PackageNameUtil.withPackageSuffix(context, ".ACTION_DISCONNECT"))) {
			WifiDisconnector.startDisconnect(context);
		} else if (intent.getAction().equals(PackageNameUtil.withPackageSuffix(context, ".ACTION_CONNECT"))) {
			// The scan result chosen for the connection arrives in the extraScanResult extra.
			// Notification 1205 is cancelled after the connect call, just as it is in the
			// no-known-networks branch.
			ScanResult selectedScanResult = (ScanResult) intent.getParcelableExtra("extraScanResult");
			WifiConnector.ConnectionHelper.connect(context, selectedScanResult, true);
			NotificationUtil.cancelNotification(context, 1205);
		} else if (intent.getAction().equals(PackageNameUtil.withPackageSuffix(context, ".WELROLIO_RESPONSE_AUTHENTICATED"))
				|| intent.getAction().equals(PackageNameUtil.withPackageSuffix(context, ".ACTION_ALREADY_AUTHENTICATED"))
				|| intent.getAction().equals(PackageNameUtil.withPackageSuffix(context, ".ACTION_EAPSIM_CONNECTED"))) {
			String ssid = SessionBundleUtil.getSsid(intent.getExtras());
			String bssid = SessionBundleUtil.getBssid(intent.getExtras());
			// The connected notification appears only when the broadcast's SSID and BSSID both
			// equal the current connection's and the WelroLio registry knows the SSID. An empty SSID
			// or BSSID never matches.
			if (WifiLibraryApplication.getInstance().shouldNotify(ssid)) {
				WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				String connectedSsid = "";
				String connectedBssid = "";
				WifiInfo info = wifiManager.getConnectionInfo();
				// With no connection info both connected values stay empty, so the checks below
				// cannot pass.
				if (info != null) {
					connectedSsid = WifiUtil.removeQuotes(wifiManager.getConnectionInfo().getSSID());
					connectedBssid = wifiManager.getConnectionInfo().getBSSID();
				}
				if (!StringUtil.isEmpty(ssid) && ssid.equals(connectedSsid) &&
						!StringUtil.isEmpty(bssid) && bssid.equals(connectedBssid) &&
						WelrolioBehaviourRegistry.getInstance().isKnownSsid(connectedSsid)) {
					notificationHelper.showConnectedNetwork(context, ssid, null);
				}
			}
		} else if (intent.getAction().equals(PackageNameUtil.withPackageSuffix(context, ".ACTION_WITHOUT_KNOW_NETWORKS"))) {
			NotificationUtil.cancelNotification(context, 1205);
		} else if (intent.getAction().equals(PackageNameUtil.withPackageSuffix(context, ".NOTIFY_HAS_KNOW_NETWORKS"))) {
			// Without the extra, showKnownNetwork is called with null.
			ScanResult knownNetwork = intent.hasExtra("extraScanResult")
					? (ScanResult) intent.getParcelableExtra("extraScanResult")
					: null;
			notificationHelper.showKnownNetwork(context, knownNetwork);
		} else if (intent.getAction().equals(PackageNameUtil.withPackageSuffix(context, ".SCHEDULE_EVALUATE_NETWORK"))) {
			// The session is unpacked from the extras and given to FeedbackNotifier. If a
			// notification is due, its callback passes the session and message to
			// onSessionUpdated.
			SessionBean sessionBean = SessionBundleUtil.getSession(intent.getExtras());
			FeedbackNotifier notifier = FeedbackNotifier.getInstance(context);
			notifier.notifyIfDue(sessionBean, (session, message) ->
				notificationHelper.onSessionUpdated(context, session, message)
			);
		}
	}
}
