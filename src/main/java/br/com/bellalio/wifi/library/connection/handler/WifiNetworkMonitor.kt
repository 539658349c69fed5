/*
 * Keeps one Wi-Fi network request registered with ConnectivityManager and forwards its events to a
 * shared WifiNetworkStateHandler, while recording the current network in NetworkBinder. The
 * companion holds at most one callback in networkCallback. register always calls unregister first,
 * and unregister clears the field before releasing the callback. onNetworkChanged lets callers
 * report a connection without waiting for a system callback.
 */
package br.com.bellalio.wifi.library.connection.handler

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.wifi.connection.NetworkBinder
import app.wifi.util.NetworkUtil
import timber.log.Timber

class WifiNetworkMonitor {

    companion object {

        private var networkCallback: ConnectivityManager.NetworkCallback? = null

        private val stateHandler = WifiNetworkStateHandler()

        fun register(context: Context) {
            // Registration is attempted only when this check passes; otherwise nothing is
            // requested and the logs below name the permissions involved.
            if (WifiHandlerUtils.canModifySystemSettings(context)) {
                try {
                    // Releases any earlier callback before the field is overwritten, so repeated
                    // register calls never leave an old callback registered with no reference to
                    // it.
                    unregister(context)
                    val callback = createCallback(context)
                    NetworkUtil.getConnectivityManager(context)
                        ?.requestNetwork(networkRequest, callback)
                    networkCallback = callback
                } catch (e: Exception) {
                    Timber.e(e)
                }
            } else {
                Timber.e("App isn't hold either android.permission.WRITE_SETTINGS or android.permission.CHANGE_NETWORK_STATE permissions")
                if (WifiHandlerUtils.isAndroid6Device()) {
                    Timber.e("Due an issue in Android 6.0.0, android.permission.WRITE_SETTINGS permission must be granted.")
                }
            }
        }

        fun onNetworkChanged(context: Context) {
            stateHandler.onWifiConnected(context)
        }

        fun unregister(context: Context) {
            networkCallback?.let {
                // Clearing the field first makes a second unregister call a no-op.
                networkCallback = null
                val connectivityManager = NetworkUtil.getConnectivityManager(context)
                connectivityManager?.unregisterNetworkCallback(it)
            }
        }

        private fun createCallback(context: Context) = WifiNetworkCallback(context)

        /**
         * Matches any network that has Wi-Fi transport, so the callback follows whichever Wi-Fi
         * network the system offers.
         */
        private val networkRequest: NetworkRequest =
            NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build()

        private class WifiNetworkCallback(private val context: Context) :
            ConnectivityManager.NetworkCallback() {

            override fun onAvailable(network: Network) {
                Timber.i("Network Callback: OnAvailable")
                // The handler is told about the connection before NetworkBinder records the
                // network.
                stateHandler.onWifiConnected(context)
                NetworkBinder.boundNetwork = network
            }

            override fun onLosing(network: Network, maxMsToLive: Int) {
                Timber.i("Network Callback: OnLosing")
                // An expected loss is handled the same way as onLost: the handler is notified and
                // the bound network is cleared.
                stateHandler.onWifiDisconnected(context)
                NetworkBinder.clearBoundNetwork()
            }

            override fun onLost(network: Network) {
                Timber.i("Network Callback: OnLost")
                stateHandler.onWifiDisconnected(context)
                NetworkBinder.clearBoundNetwork()
            }
        }
    }
}
