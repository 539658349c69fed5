/*
 * Runs the report once the device finishes booting or is plugged into power, but only if a Wi-Fi
 * network is connected at that moment. onReceive passes the intent through isBootOrPowerIntent,
 * checks connectivity with isWifiConnected, then calls ReportManager.run.
 */
package br.com.bellalio.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import br.com.bellalio.wifi.library.report.ReportManager;

import logging.LogWriter;

public class DeviceStateReceiver extends BroadcastReceiver {

	private boolean isBootOrPowerIntent(Intent intent) {
		if(intent == null) return false;

		// Any action other than these two makes onReceive do nothing.
		return intent.getAction().equals(Intent.ACTION_POWER_CONNECTED) ||
				intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED);
	}

	private void startReportService(Context context) {
		ReportManager.run();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null || context == null) return;

		if(isBootOrPowerIntent(intent) && isWifiConnected(context)) {
			LogWriter.logDebug("DeviceReceiver", "Starting Report Service");
			startReportService(context);
		}
	}

	private boolean isWifiConnected(final Context context) {
		if (context == null) return false;

		boolean wifiConnected = false;
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) return false;
		NetworkInfo wifiNetworkInfo = null;
		// On API 21 and above it walks all networks and takes the first one whose type is Wi-Fi;
		// older versions ask for the Wi-Fi type directly.
		if (Build.VERSION.SDK_INT >= 21) {
			final Network[] networks = cm.getAllNetworks();
			if (networks != null && networks.length > 0) {
				for (final Network network : networks) {
					if (network != null) {
						final NetworkInfo networkInfo = cm.getNetworkInfo(network);
						if (networkInfo != null && ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
							wifiNetworkInfo = networkInfo;
							break;
						}
					}
				}
			}
		} else {
			wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		}
		// When no Wi-Fi network info is found the result stays false, and a Wi-Fi network that
		// exists but is not connected also gives false.
		if (wifiNetworkInfo != null) {
			wifiConnected = wifiNetworkInfo.isConnected();
		}
		return wifiConnected;
	}
}
