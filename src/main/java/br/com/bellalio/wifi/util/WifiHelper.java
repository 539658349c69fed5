/*
 * Answers Wi-Fi questions for the UI: the SSID of the current connection, whether the supplicant
 * has finished connecting, and, on Android M and later, a prompt to turn on location when both the
 * network and GPS providers are off. getCurrentSsid relies on isWifiConnected to decide whether
 * the SSID is meaningful.
 */
package br.com.bellalio.wifi.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;

import logging.LogWriter;
import timber.log.Timber;

/**
 * Helper for some common Wifi operations
 */
public class WifiHelper {

  public static String getCurrentSsid(Context context) {
    final WifiManager wifiManager = (WifiManager) context
        .getSystemService(Context.WIFI_SERVICE);
    final WifiInfo connectionInfo = wifiManager.getConnectionInfo();

    // When not connected, "" is returned instead of whatever SSID the connection info reports.
    if (WifiHelper.isWifiConnected(wifiManager)) {
      // The system reports the SSID wrapped in double quotes; they are removed here.
      return WifiUtil.removeQuotes(connectionInfo.getSSID());
    } else {
      return "";
    }
  }

  public static void promptEnableLocation(final Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;
    }

    if (context == null) {
      LogWriter.logError("WifiUtils", "Received a null context.");
      return;
    }

    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    // The dialog appears only when neither provider is enabled; either one on skips it.
    if (lm != null
        && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      try {
        String title = context.getString(R.string.dialog_location_needed_title);
        String message = context.getString(R.string.dialog_location_needed_message);
        String action = context.getString(R.string.dialog_location_needed_action);
        DialogInterface.OnClickListener onGoToSettings =
            (dialog, which) -> context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        // Needs an Activity context; any other context throws ClassCastException, caught below and
        // logged, and no dialog is shown.
        DialogUtil.showTitledDialog((Activity) context, title, message, action, true, onGoToSettings);
      } catch (ClassCastException e) {
        Timber.e("Could not cast context to an activity");
        e.printStackTrace();
      }
    }
  }

  public static boolean isWifiConnected(WifiManager wifiManager) {
    final WifiInfo connectionInfo = wifiManager.getConnectionInfo();

    if (connectionInfo != null && connectionInfo.getSupplicantState() != null) {
      // Only the COMPLETED state counts as connected; association and handshake states return
      // false.
      return connectionInfo.getSupplicantState().equals(SupplicantState.COMPLETED);
    }

    return false;
  }
}
