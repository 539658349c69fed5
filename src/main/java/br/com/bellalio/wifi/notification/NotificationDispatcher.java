/*
 * Decides whether to show Wi-Fi notifications, then delegates to the NetworkNotifier from
 * NotificationConfigSingleton. notifyIfConnected compares the reported connection with
 * WifiManager's current one and goes on only for a registry-known SSID. notifyKnownNetwork
 * forwards only a non-null scan result.
 */
package br.com.bellalio.wifi.notification;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import br.com.bellalio.wifi.domain.Campaign;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.eventmanager.model.WifiConnectionInfo;
import br.com.bellalio.wifi.util.StringUtil;

import wifi.profile.WelrolioBehaviourRegistry;

/**
 * Helper para interface com NetworkNotifier.
 */
public class NotificationDispatcher {

	public static void notifyIfConnected(Context context, WifiConnectionInfo connectionInfo, Campaign campaign) {
		NetworkNotifier networkNotifier = NotificationConfigSingleton.get(context);
		// A null connectionInfo gives empty strings, which the check below treats as no match.
		String infoSsid = connectionInfo != null ? connectionInfo.getSsid() : "";
		String infoBssid = connectionInfo != null ? connectionInfo.getBssid() : "";
		String connectedSsid = "";
		String connectedBssid = "";
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.getConnectionInfo() != null) {
			// WifiManager reports the SSID wrapped in double quotes, so they are removed before
			// comparing.
			connectedSsid = WifiUtil.removeQuotes(wifiManager.getConnectionInfo().getSSID());
			connectedBssid = wifiManager.getConnectionInfo().getBSSID();
		}
		// All three conditions must hold: the SSID and the BSSID are non-empty and equal to the
		// live connection, and WelrolioBehaviourRegistry knows the SSID. An event for a network
		// the device is no longer on shows nothing.
		if ((!StringUtil.isEmpty(infoSsid) && infoSsid.equals(connectedSsid)) && (!StringUtil.isEmpty(infoBssid) && infoBssid.equals(connectedBssid)) && WelrolioBehaviourRegistry.getInstance().isKnownSsid(connectedSsid))
			networkNotifier.showConnectedNetwork(context, infoSsid, campaign);
	}

	public static void notifyKnownNetwork(final Context context, final ScanResult sr) {
		if (sr != null) {
			NetworkNotifier networkNotifier = NotificationConfigSingleton.get(context);
			networkNotifier.showKnownNetwork(context, sr);
		}
	}
}
