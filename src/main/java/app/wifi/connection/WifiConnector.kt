/*
 * Decides whether to connect to a given scan result, and on that path publishes UI or notification
 * events and hands the connection to WifiUtil. Both public entry paths first read the registry's
 * preferred SSIDs and the WifiManager's scan list and current connection. They skip the given
 * network when a preferred one is visible while the device is not on a preferred network. The
 * companion field lastSsid is shared by both paths and their timer tasks, and a task posted two
 * minutes after a successful connect clears it.
 */
package app.wifi.connection

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import timber.log.Timber
import wifi.events.payload.WifiEvent
import wifi.profile.WelrolioBehaviourRegistry
import app.wifi.util.NetworkUtil
import app.wifi.util.getCleanedSsid
import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils
import br.com.bellalio.wifi.library.connection.util.WifiUtil
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery
import br.com.bellalio.wifi.library.eventmanager.model.State
import java.util.concurrent.TimeUnit

class WifiConnector {

    // Classe Helper para juntar os métodos de conexão
    companion object ConnectionHelper {

        /**
         * Cleaned SSID of the last network attempted on a good signal, written by both connect
         * helpers and reset by both clear tasks; handleSignalStatus ignores an incoming scan
         * result whose cleaned SSID equals it.
         */
        private var lastSsid: String = ""

        /**
         * Uses a fixed weak-signal threshold of 25 for WifiUtil.getSignalStatus and posts no reset
         * timer.
         */
        fun connect(context: Context?, scanResult: ScanResult?) {
            connectIfNoPreferred(context, scanResult, 25, false)
        }

        fun connect(context: Context?, scanResult: ScanResult?, timerConfig: Boolean) {
            connectIfNoPreferred(context, scanResult, 25, timerConfig)
        }

        fun connectIfNoPreferred(
            context: Context?,
            scanResult: ScanResult?,
            weakSignalRssiThreshold: Int,
            timerConfig: Boolean
        ) {
            // Either null ends the call after a warning, with no event published.
            if (context == null || scanResult == null) {
                LogUtil.logWarn("MCareConnectUtil", "Contexto não pode ser nulo.")
                return
            }

            val registry = WelrolioBehaviourRegistry.getInstance()

            val wifiManager = NetworkUtil.getWifiManager(context)
            // Without a WifiManager or registry instance, nothing is published or attempted.
            if (wifiManager == null || registry == null) return

            val preferredSsids = registry.ssids

            // Safe call para resultados de scan e informações de conexão
            var scanResults: List<ScanResult> = emptyList()
            var connectionInfo: WifiInfo? = null
            // A failure reading either value is printed and leaves an empty scan list and null
            // connection info, so the checks below treat the device as off a preferred network
            // with none in range and go on to the handler.
            try {
                scanResults = wifiManager.scanResults
                connectionInfo = wifiManager.connectionInfo
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val isConnectedToPreferred = connectionInfo != null &&
                    registry.findBehaviourForSsid(connectionInfo.ssid) != null

            // Worked cases: on a preferred network this is false and the handler runs; off one
            // with a preferred SSID among the scan results it is true and nothing happens; off one
            // with none visible the handler runs.
            val hasPreferredNetwork = !isConnectedToPreferred &&
                    scanResults.any { preferredSsids.contains(it.SSID) }

            // Se não estiver conectado a uma rede conhecida e não houver redes preferidas nas proximidades
            if (!hasPreferredNetwork) {
                // Uso da função handler
                handleSignalStatus(context, scanResult, weakSignalRssiThreshold, timerConfig)
            }
        }

        // Função handler para lidar com o status do sinal
        private fun handleSignalStatus(
            context: Context,
            scanResult: ScanResult?,
            weakSignalRssiThreshold: Int,
            timerConfig: Boolean
        ) {
            // Example: a scan result SSID with quotes around Cafe cleans to Cafe; if the previous
            // good-signal attempt stored Cafe, the call does nothing until a clear task empties
            // lastSsid.
            if (scanResult != null && lastSsid != scanResult.getCleanedSsid()) {
                // Only GOOD_SIGNAL and WEAK_SIGNAL act; any other status is ignored and lastSsid
                // stays unchanged.
                when (WifiUtil.getSignalStatus(scanResult, weakSignalRssiThreshold)) {
                    WifiUtil.SignalStatus.GOOD_SIGNAL -> {
                        // Inicializa o WifiEvent
                        WifiEvent.WifiEventBuilder().apply {
                            addDelivery(EventDelivery.UI)
                            withState(State.CONNECTING_TO_KNOWN_WIFI_NETWORK)
                        }.build().publish()

                        // conecta na rede
                        Timber.d("ENTROU: GOOD_SIGNAL")
                        // The connecting event is published before this call, so it goes out
                        // whether or not the connection succeeds.
                        val connected = WifiUtil.connectToNetwork(context, scanResult)

                        // Stored before the result is checked, so a failed attempt also suppresses
                        // this SSID; a null SSID is stored as N/A.
                        lastSsid = scanResult.getCleanedSsid() ?: "N/A"
                        if (connected) {
                            // The no-argument Handler uses the calling thread's Looper, so this
                            // path must run on a thread that has one.
                            val handler = android.os.Handler()
                            // After 120000 ms, ClearSsidTask empties lastSsid, letting the same
                            // network be handled again.
                            handler.postDelayed(
                                ClearSsidTask.instance,
                                TimeUnit.MINUTES.toMillis(2)
                            )
                            // Executa o ResetWifiTask após 10 segundos, se timerConfig for true
                            if (timerConfig) {
                                handler.postDelayed(
                                    ResetWifiTask.instance,
                                    TimeUnit.SECONDS.toMillis(10)
                                )
                            }
                        }
                    }

                    // A weak signal neither connects nor touches lastSsid, so repeated calls keep
                    // publishing this event to both UI and notification.
                    WifiUtil.SignalStatus.WEAK_SIGNAL -> {
                        // Inicializa o WifiEvent
                        WifiEvent.WifiEventBuilder().apply {
                            withState(State.WEAK_WIFI_SIGNAL)
                            addDelivery(EventDelivery.UI)
                            addDelivery(EventDelivery.NOTIFICATION)
                        }.build().publish()
                    }

                    else -> {
                    }
                }
            }

        }

        /**
         * Mirrors connectIfNoPreferred with threshold 15 and no reset timer, but reads the scan
         * list and connection info without catching exceptions.
         */
        fun startPrivateNetworkConnection(context: Context?, scanResult: ScanResult?) {
            Timber.d("ENTROU: startPrivateNetworkConnection")
            if (context == null || scanResult == null) {
                LogUtil.logWarn("MCareConnectUtil", "Contexto não pode ser nulo.")
                return
            }

            val registry = WelrolioBehaviourRegistry.getInstance()

            val wifiManager = NetworkUtil.getWifiManager(context)
            Timber.d("ENTROU: startPrivateNetworkConnection - context != null && scanResult != null")
            if (wifiManager == null || registry == null) return

            val preferredSsids = registry.ssids

            val scanResults = wifiManager.scanResults
            val connectionInfo = wifiManager.connectionInfo

            val isConnectedToPreferred = connectionInfo != null &&
                    registry.findBehaviourForSsid(connectionInfo.ssid) != null

            // The Elvis fallback makes a null scan list count as no preferred network in range, so
            // the private connection goes ahead.
            val hasPreferredNetwork = !isConnectedToPreferred &&
                    scanResults?.any { preferredSsids.contains(it.SSID) } ?: false

            // Se não estiver conectado a uma rede conhecida e não houver redes preferidas nas proximidades
            if (!hasPreferredNetwork) {
                Timber.d("ENTROU: startPrivateNetworkConnection - hasPreferredNetwork.not()")
                // Uso da função handler
                connectToPrivateNetwork(context, scanResult, 15, false)
            }
        }

        /**
         * Private-path counterpart of ClearSsidTask; it clears the same shared lastSsid.
         */
        private class ClearPrivateSsidTask : Runnable {
            companion object {
                val instance = ClearPrivateSsidTask()
            }

            override fun run() {
                lastSsid = ""
            }
        }

        private class ResetPrivateWifiTask : Runnable {
            companion object {
                val instance = ResetPrivateWifiTask()
            }

            override fun run() {
                WifiHandlerUtils.getBehaviourManagerLazy()
            }
        }

        /**
         * Same decision and scheduling as handleSignalStatus, but without the lastSsid check, so a
         * recently attempted SSID is tried again.
         */
        private fun connectToPrivateNetwork(
            context: Context,
            scanResult: ScanResult?,
            weakSignalRssiThreshold: Int,
            timerConfig: Boolean
        ) {
            Timber.d("ENTROU: ${WifiUtil.getSignalStatus(scanResult, weakSignalRssiThreshold)}")
            if (scanResult != null) {
                Timber.d("ENTROU: connectToPrivateNetwork")
                when (WifiUtil.getSignalStatus(scanResult, weakSignalRssiThreshold)) {
                    WifiUtil.SignalStatus.GOOD_SIGNAL -> {
                        // Inicializa o WifiEvent
                        WifiEvent.WifiEventBuilder().apply {
                            addDelivery(EventDelivery.UI)
                            withState(State.CONNECTING_TO_KNOWN_WIFI_NETWORK)
                        }.build().publish()

                        // conecta na rede
                        Timber.d("ENTROU: GOOD_SIGNAL")
                        val connected = WifiUtil.connectToNetwork(context, scanResult)

                        // Writes the same lastSsid as the main path, so an attempt here also
                        // suppresses this SSID in handleSignalStatus until a clear task runs.
                        lastSsid = scanResult.getCleanedSsid() ?: "N/A"
                        if (connected) {
                            val handler = android.os.Handler()
                            handler.postDelayed(
                                ClearPrivateSsidTask.instance,
                                TimeUnit.MINUTES.toMillis(2)
                            )
                            // Executa o ResetPrivateWifiTask após 10 segundos, se timerConfig for true
                            if (timerConfig) {
                                handler.postDelayed(
                                    ResetPrivateWifiTask.instance,
                                    TimeUnit.SECONDS.toMillis(10)
                                )
                            }
                        }
                    }

                    WifiUtil.SignalStatus.WEAK_SIGNAL -> {
                        // Inicializa o WifiEvent
                        WifiEvent.WifiEventBuilder().apply {
                            withState(State.WEAK_WIFI_SIGNAL)
                            addDelivery(EventDelivery.UI)
                            addDelivery(EventDelivery.NOTIFICATION)
                        }.build().publish()
                    }

                    else -> {
                    }
                }
            }

        }

        private class ClearSsidTask : Runnable {
            companion object {
                val instance = ClearSsidTask()
            }

            override fun run() {
                lastSsid = ""
            }
        }

        /**
         * Posted ten seconds after a successful connect when timerConfig is true; its run only
         * calls getBehaviourManagerLazy.
         */
        private class ResetWifiTask : Runnable {
            companion object {
                val instance = ResetWifiTask()
            }

            override fun run() {
                WifiHandlerUtils.getBehaviourManagerLazy()
            }
        }


    }


}
