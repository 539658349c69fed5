/*
 * Handles the connect and disconnect actions sent from the connection notification, matching each
 * action against the app's package-qualified name.
 */
package br.com.bellalio.wifi.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.os.Parcelable
import app.wifi.connection.NotificationUtil
import app.wifi.connection.WifiConnector
import app.wifi.connection.WifiDisconnector
import br.com.bellalio.wifi.library.receiver.PackageNameUtil
import timber.log.Timber

class ConnectedNotificationReceiver : BroadcastReceiver() {

    companion object {
        private const val EXTRA_SCAN_RESULT = "extraScanResult"
        private const val NOTIFICATION_CONNECTED = 1205
    }

    private fun handleConnect(context: Context, intent: Intent) {
        // The connect intent must carry a ScanResult under this key; a missing extra makes the
        // cast throw.
        val scan = intent.getParcelableExtra<Parcelable>(EXTRA_SCAN_RESULT) as ScanResult

        WifiConnector.ConnectionHelper.connect(
            context,
            scan,
            true
        )

        // Notification 1205 is removed once the connect call returns.
        NotificationUtil.cancelNotification(context, NOTIFICATION_CONNECTED)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            // A missing action becomes the placeholder none, which matches neither branch and is
            // only logged.
            val action = intent.action ?: "none"

            if (action == PackageNameUtil.withPackageSuffix(context, ".ACTION_DISCONNECT")) {
                WifiDisconnector.startDisconnect(context)
                NotificationUtil.clearConnectionNotification(context)
            } else if (action == PackageNameUtil.withPackageSuffix(context, ".ACTION_CONNECT")) {
                handleConnect(context, intent)
            } else {
                Timber.w("Unrecognized action %s.", action)
            }
        }
    }
}
