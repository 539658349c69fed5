/*
 * Listens for the Wi-Fi network-state broadcast and turns connect and disconnect events into calls
 * on a WifiNetworkStateHandler. onReceive ignores the broadcast when WifiHandlerUtils reports that
 * the network-callback API is in use. Otherwise it reads the NetworkInfo extra on an AsyncTask
 * thread and posts the handler call to the main looper. The companion's handleConnectivity runs
 * onWifiConnected through one lazily created handler shared by all its callers, separate from each
 * receiver's own stateHandler.
 */
package br.com.bellalio.wifi.library.connection.handler

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import timber.log.Timber

@TargetApi(Build.VERSION_CODES.KITKAT)
class WifiNetworkStateReceiver: BroadcastReceiver() {
    
    companion object {
        private val instance: WifiNetworkStateReceiver = WifiNetworkStateReceiver()

        private val NETWORK_CHANGED: IntentFilter = IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION)

        private val networkStateHandlerLazy: Lazy<WifiNetworkStateHandler> = lazy { WifiNetworkStateHandler() }

        fun handleConnectivity(context: Context) {
            networkStateHandlerLazy.value.onWifiConnected(context)
        }

    }

    private val mainHandler = Handler(Looper.getMainLooper())

    private val stateHandler = WifiNetworkStateHandler()

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            Timber.e("Context or Intent null. This isn't expected. Aborting.")
            return
        }

        if (WifiHandlerUtils.usesNetworkCallbackApi(context)) {
            Timber.e("Using network callback api. Broadcast isn't necessary.")
            return
        }

        AsyncTask.execute {
            val networkInfo: NetworkInfo? = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)
            // A broadcast without the NetworkInfo extra is dropped without logging.
            if (networkInfo != null) {
                when (networkInfo.state) {
                    // CONNECTING only logs; connection handling waits for CONNECTED.
                    NetworkInfo.State.CONNECTING -> {
                        Timber.i("NetworkState: CONNECTING")
                    }
                    NetworkInfo.State.CONNECTED -> {
                        Timber.i("NetworkState: CONNECTED")
                        // Posted back to the main thread, so the synchronous checks in
                        // onWifiConnected run there and not on the AsyncTask thread.
                        mainHandler.post {
                            stateHandler.onWifiConnected(context)
                        }
                    }
                    // DISCONNECTING and DISCONNECTED each post their own onWifiDisconnected call.
                    NetworkInfo.State.DISCONNECTING -> {
                        Timber.i("NetworkState: DISCONNECTING")
                        mainHandler.post { stateHandler.onWifiDisconnected(context) }
                    }
                    NetworkInfo.State.DISCONNECTED -> {
                        Timber.i("NetworkState: STATUS_CHANGED")
                        mainHandler.post { stateHandler.onWifiDisconnected(context) }
                    }
                    else -> {
                        Timber.w("NetworkState: State not treated - %s", networkInfo.state.name)
                    }
                }
            }
        }
    }
}
