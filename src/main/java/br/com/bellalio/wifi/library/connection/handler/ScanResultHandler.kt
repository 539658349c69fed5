/*
 * Handles Wi-Fi scan-result broadcasts once location permission is granted. Each broadcast either
 * publishes a coverage event or tries to auto-connect to the known network with the best signal,
 * and then may request the connection status. The companion object holds the shared state: one
 * receiver instance, the current ScanResultMode whose seconds set the wait between status
 * requests, the foreground flag and the time of the last request. onForegroundChanged feeds
 * updateMode, which picks that wait. Scan work runs in GlobalScope coroutines that outlive
 * onReceive, and events are published on the main dispatcher.
 */
package br.com.bellalio.wifi.library.connection.handler

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import app.wifi.connection.LogUtil
import app.wifi.connection.NotificationUtil
import app.wifi.connection.PreferencesUtil
import app.wifi.connection.WifiConnector
import wifi.events.payload.WifiEvent
import wifi.prefs.PrefKeys
import wifi.profile.WelrolioBehaviourRegistry
import app.wifi.util.getCleanedSsid
import timber.log.Timber
import br.com.bellalio.wifi.library.connection.util.WifiUtil
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery
import br.com.bellalio.wifi.library.eventmanager.model.State
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handle the scan result broadcast.
 *
 * - Report whether a known wifi network is in coverage
 * - Auto-connect to the known network with the best signal level
 * - Throttle wifi connection status requests according to the current [ScanResultMode]
 */
class ScanResultHandler : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            if (WifiHandlerUtils.hasLocationPermission(context)) {
                val autoAuthEnabled = WifiHandlerUtils.isAutoLoginEnabled(context)
                val privateNetwork = PreferencesUtil.getPrefs(context).getBoolean(PrefKeys.privateNetwork, false)
                Timber.i("ENTROU: ScanResultHandler -- $privateNetwork -- ")

                // When the private-network preference is set and the update switches to the
                // private network, handling stops here, so there is no coverage event, no
                // auto-connect and no status request for this broadcast.
                if (privateNetwork) {
                    val changeWifiStatus = WifiUtil.updatePrivateNetworkState(context)
                    if (changeWifiStatus == WifiUtil.ChangeWifiStatus.CHANGE_TO_PRIVATE_NETWORK) {
                        Timber.i("ENTROU: ScanResultHandler - ENTROU")
                        return
                    }
                }

                // With auto-login off and no connection info, only coverage is reported: no
                // auto-connect and no status request.
                if (!autoAuthEnabled && !WifiHandlerUtils.hasConnectionInfo(context)) {
                    /*
                    * Notify ui based on known wifi network coverage:
                    * */
                    Timber.i("Checking if has a known wifi network...")
                    // onReceive returns before this coroutine reads the scan list, so the event
                    // may be published after the broadcast has finished.
                    GlobalScope.launch {
                        val deferredResults = WifiHandlerUtils.getFilteredScanResultList(context)
                        val scanResultList = deferredResults.await()
                        val internalEvent = WifiEvent.WifiEventBuilder()
                        internalEvent.addDelivery(EventDelivery.NOTIFICATION)
                        internalEvent.addDelivery(EventDelivery.UI)
                        val state: State
                        // An empty filtered list means no known network is in range, so
                        // notifications are cleared before NO_KNOWN_WIFI_NETWORKS_FOUND is
                        // published.
                        if (scanResultList.isEmpty()) {
                            Timber.i("Not on known wifi network coverage.")
                            state = State.NO_KNOWN_WIFI_NETWORKS_FOUND
                            // network not connected to. Clear any notification
                            NotificationUtil.clearDefaultNotification(context)
                            NotificationUtil.clearRenewNotification(context)
                            NotificationUtil.clearVideoNotification(context)
                        } else {
                            Timber.i("On known wifi network coverage. Wifi networks found: ")
                            for (scanResult in scanResultList) {
                                Timber.i(scanResult.getCleanedSsid())
                            }
                            val asyncBestSignalLevelScanResult = WifiHandlerUtils.getBestSignalLevelScanResult(scanResultList)
                            val bestSignalLevelScanResult = asyncBestSignalLevelScanResult.await()
                            state = State.ON_KNOWN_WIFI_COVERAGE
                            val extras = Bundle()
                            // The best result may be null, as the null check in the auto-connect
                            // branch shows, so readers of "extraScanResult" can get null.
                            extras.putParcelable("extraScanResult", bestSignalLevelScanResult)
                            state.extras = extras
                        }
                        // Setting the state and publishing the event happen on the main
                        // dispatcher.
                        withContext(Dispatchers.Main) {
                            internalEvent.withState(state)
                            internalEvent.build().publish()
                        }
                    }
                } else {
                    GlobalScope.launch {
                        // autoAuthEnabled is rechecked because this branch is also reached with
                        // auto-login off when connection info exists; the coroutine then
                        // does nothing.
                        if (WifiHandlerUtils.isWifiEnabled(context) && autoAuthEnabled && !WifiHandlerUtils.isConnectedOnSecuredNetwork(context)) {
                            Timber.i("ENTROU: ScanResultHandler - WifiHandlerUtils.isWifiEnabled(context) && autoAuthEnabled && WifiHandlerUtils.isConnectedOnSecuredNetwork(context).not()")
                            val welrolioBehaviourRegistry = WelrolioBehaviourRegistry.getInstance()
                            // Auto-connect is tried only when no scan result matches a
                            // configuration and the device is on no Wi-Fi network at all.
                            if (WifiUtil.findMatchingScanAndConfig(context, welrolioBehaviourRegistry) == null && !WifiHandlerUtils.isConnectedOnWifi(context)) {
                                // This path runs only below Android Q (API 29); on Q and later the
                                // coroutine does nothing.
                                if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                                    Timber.i("ENTROU: ScanResultHandler - WifiHandlerUtils.isConnectedOnNetworkKnownByApp(context).not()")
                                    val scanResultList = WifiHandlerUtils.getFilteredScanResultList(context).await()
                                    val bestSignalLevelScanResult = WifiHandlerUtils.getBestSignalLevelScanResult(scanResultList).await()
                                    bestSignalLevelScanResult?.let { scanResult ->
                                        Timber.i("ENTROU: ScanResultHandler - scanResult != null")
                                        LogUtil.logInfo("ScanResultHandler", " Auto-connecting to known wifi network: " + scanResult.SSID)
                                        // The connect call and the
                                        // CONNECTING_TO_KNOWN_WIFI_NETWORK event run on the main
                                        // dispatcher, after the scan work on the coroutine's own
                                        // dispatcher.
                                        withContext(Dispatchers.Main) {
                                            WifiUtil.connectToNetwork(context, scanResult)
                                            val event = WifiEvent.WifiEventBuilder()
                                            event.addDelivery(EventDelivery.NOTIFICATION)
                                            event.addDelivery(EventDelivery.UI)
                                            event.withState(State.CONNECTING_TO_KNOWN_WIFI_NETWORK)
                                            event.build().publish()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // This check runs in onReceive straight after launch and does not wait for the
                    // coroutine. For example, in CONNECTED mode with the last request at 1,000,000
                    // ms elapsed, the next request is allowed only after 1,180,000 ms.
                    if (isRequestIntervalElapsed) {
                        lastRequestTime = SystemClock.elapsedRealtime()
                        Timber.i("Requesting wifi connection status...")
                        WifiNetworkStateHandler.requestStatus(context)
                    } else {
                        // This is the remaining wait, truncated to whole seconds: in IN_FOREGROUND
                        // (5 s) with the last request at 10,000 ms and now at 12,500 ms, 15,000 −
                        // 12,500 = 2,500 ms logs as 2.
                        val seconds = TimeUnit.MILLISECONDS.toSeconds(lastRequestTime + TimeUnit.SECONDS.toMillis(mode.seconds) - SystemClock.elapsedRealtime())
                        Timber.i("Waiting %s seconds to make another status request...", seconds)
                    }
                }
            } else {
                Timber.w("No location permission granted. Not continuing...")
            }
        } else {
            Timber.e("Received a null context. This isn't to be happening. Aborting.")
        }
    }

    /**
     * The comparison is strict and uses elapsedRealtime, which counts from boot and ignores
     * wall-clock changes. Because lastRequestTime starts at 0, the first request goes out once the
     * uptime is past one window.
     */
    private val isRequestIntervalElapsed
        get() = (SystemClock.elapsedRealtime() > (lastRequestTime + TimeUnit.SECONDS.toMillis(mode.seconds)))

    companion object {
        // One shared instance lets unregister remove the same object that register added.
        private val instance = ScanResultHandler()
        private val intentFilter: IntentFilter = IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        // The mode starts as IN_BACKGROUND, so the first window is 10 seconds.
        private var mode: ScanResultMode = ScanResultMode.IN_BACKGROUND
        private var inForeground: Boolean = false
        private var lastRequestTime: Long = 0

        fun isForeground(): Boolean {
            return inForeground
        }

        // STATUS_CHANGED keeps CONNECTED; otherwise the waiting mode follows the foreground state
        fun updateMode(value: ScanResultMode) {
            // updateMode never stores STATUS_CHANGED or DISCONNECTED; both are turned into
            // IN_FOREGROUND or IN_BACKGROUND. For example, DISCONNECTED arriving while in the
            // foreground stores IN_FOREGROUND (5 s), and STATUS_CHANGED while CONNECTED leaves the
            // 180 s window unchanged.
            var scanResultMode = value
            if (scanResultMode == ScanResultMode.STATUS_CHANGED) {
                if (mode != ScanResultMode.CONNECTED) {
                    scanResultMode = if (isForeground()) ScanResultMode.IN_FOREGROUND else ScanResultMode.IN_BACKGROUND
                    mode = scanResultMode
                }
            } else {
                if (scanResultMode == ScanResultMode.DISCONNECTED) {
                    scanResultMode = if (isForeground()) ScanResultMode.IN_FOREGROUND else ScanResultMode.IN_BACKGROUND
                }
                mode = scanResultMode
            }
            Timber.d("ScanResultHandler %s mode. Waiting time is %s seconds", mode.name, mode.seconds)
        }

        // A foreground change alters the wait only when the mode is not CONNECTED.
        fun onForegroundChanged(foreground: Boolean) {
            inForeground = foreground
            updateMode(ScanResultMode.STATUS_CHANGED)
        }

        fun register(context: Context) {
            // The receiver is registered only on Oreo or later; on older versions nothing is
            // registered here.
            if (WifiHandlerUtils.isOreoOrLater()) {
                val scanResultHandler = instance
                context.registerReceiver(scanResultHandler, intentFilter)
            }
        }

        fun unregister(context: Context) {
            try {
                val scanResultHandler = instance
                context.unregisterReceiver(scanResultHandler)
            } catch (e: IllegalArgumentException) {
                Timber.e(e)
            }
        }
    }
}
