/*
 * Static helpers that tell the Wi-Fi library which Android API features apply, whether the device
 * is on Wi-Fi or mobile data, and whether the current Wi-Fi matches a network in the behaviour
 * registry. They also publish WifiEvents that describe the connection state. Connection checks
 * read WifiInfo from the WifiManager and look up its cleaned SSID in the lazily created
 * WelrolioBehaviourRegistry, which is the only state the companion holds. Scan lookups read
 * WifiManager scan results only after a location permission check, and they run on GlobalScope, so
 * callers must await the returned Deferred values. Each event helper builds a WifiEvent from a
 * state, one or more deliveries and often a payload taken from the current connection, then
 * publishes it; some helpers also schedule WelrolioAuthenticationJob or finish the session.
 */
package br.com.bellalio.wifi.library.connection.handler

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.content.ContextCompat

import br.com.bellalio.wifi.library.application.WifiLibraryApplication
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery
import br.com.bellalio.wifi.library.eventmanager.model.State
import br.com.bellalio.wifi.library.eventmanager.model.WifiConnectionInfo
import wifi.events.payload.WifiEvent
import br.com.bellalio.wifi.library.job.WelrolioAuthenticationJob
import app.wifi.util.NetworkUtil
import app.wifi.util.getCleanedSsid
import session.SessionManager
import app.wifi.connection.NotificationUtil
import app.wifi.connection.PreferencesUtil
import app.wifi.connection.NetworkBinder
import app.res.ResourceIds
import wifi.prefs.PrefKeys
import wifi.profile.WelrolioBehaviourRegistry
import timber.log.Timber

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * Holds no instance state; every member sits in the companion object and is called statically.
 */
class WifiHandlerUtils {

    companion object {

        fun isMarshmallowOrLater(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        }

        fun isLollipopOrLater(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        }

        /**
         * True only on API 21 and 22, the two Lollipop releases.
         */
        fun isLollipopDevice(): Boolean {
            return Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.LOLLIPOP_MR1
        }

        fun isOreoOrLater(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        }

        /**
         * Matches SDK 23 only when the release string is exactly "6.0" or "6.0.0"; an SDK 23
         * device reporting "6.0.1" returns false here.
         */
        fun isAndroid6Device(): Boolean {
            return (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && (Build.VERSION.RELEASE == "6.0.0" || Build.VERSION.RELEASE == "6.0"))

        }

        /**
         * Goes to both the UI and the notification channel, with the current connection as
         * payload; the EAP variant below reaches the UI only.
         */
        fun notifyKnownWifiConnected(context: Context) {
            WifiEvent.WifiEventBuilder().apply {
                addDelivery(EventDelivery.UI)
                addDelivery(EventDelivery.NOTIFICATION)
                withState(State.CONNECTED_ON_KNOWN_WIFI_NETWORK)
                withPayload(WifiConnectionInfo.fromCurrentConnection(context))
            }.build().publish()
        }

        fun notifyKnownEapWifiConnected(context: Context) {
            WifiEvent.WifiEventBuilder().apply {
                addDelivery(EventDelivery.UI)
                withState(State.CONNECTED_ON_KNOWN_EAP_WIFI_NETWORK)
                withPayload(WifiConnectionInfo.fromCurrentConnection(context))
            }.build().publish()
        }

        /**
         * Publishes nothing when WifiConnectionInfo.isKnown() is false for the current connection;
         * the payload is built again from the connection at publish time.
         */
        fun notifyPrivateWifiConnected(context: Context) {
            val connectionInfo = WifiConnectionInfo.fromCurrentConnection(context)
            if (!connectionInfo.isKnown()) {
                return
            }

            WifiEvent.WifiEventBuilder().apply {
                addDelivery(EventDelivery.UI)
                withState(State.CONNECTED_ON_PRIVATE_WIFI_NETWORK)
                withPayload(WifiConnectionInfo.fromCurrentConnection(context))
            }.build().publish()
        }

        fun notifyAwaitingAuthentication(context: Context) {
            WifiEvent.WifiEventBuilder().apply {
                addDelivery(EventDelivery.UI)
                withState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION)
                withPayload(WifiConnectionInfo.fromCurrentConnection(context))
            }.build().publish()
        }

        /**
         * True only when the supplicant state counts as connected and the SSID also has a
         * behaviour in the registry, so a connected but unlisted network gives false.
         */
        fun isConnectedOnWifi(context: Context): Boolean {
            val connectionInfo = getConnectionInfo(context)
            return isConnectedToKnownNetwork(connectionInfo)
        }

        @TargetApi(Build.VERSION_CODES.M)
        fun canModifySystemSettings(context: Context): Boolean {
            // Lollipop or later is required, and SDK 23 devices matched by isAndroid6Device must
            // also hold write-settings access. Example: release "6.0" without that access gives
            // false, while release "6.0.1" gives true with no canWrite check.
            return isLollipopOrLater() && (!isAndroid6Device() || Settings.System.canWrite(context))
        }

        fun isAutoLoginEnabled(context: Context): Boolean {
            return PreferencesUtil.isAutoLoginEnabled(context)
        }

        /**
         * Both conditions must hold: the detailed state counts as connected, and the cleaned SSID
         * has a behaviour. OBTAINING_IPADDR counts only once ipAddress is non-zero, and from API
         * 17 CAPTIVE_PORTAL_CHECK also counts. A null WifiInfo gives a null SSID for the registry
         * lookup.
         */
        fun isConnectedToKnownNetwork(connectionInfo: WifiInfo?): Boolean {
            val supplicantState = WifiInfo.getDetailedStateOf(connectionInfo?.supplicantState)
            val ssid = connectionInfo?.getCleanedSsid()
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                (supplicantState != null
                        && (supplicantState == NetworkInfo.DetailedState.CONNECTED
                        || supplicantState == NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK
                        || (supplicantState == NetworkInfo.DetailedState.OBTAINING_IPADDR
                        && (connectionInfo == null || connectionInfo?.ipAddress != 0))))
                        && behaviourManager.findBehaviourForSsid(ssid) != null
            } else {
                (supplicantState != null
                        && (supplicantState == NetworkInfo.DetailedState.CONNECTED
                        ||
                        (supplicantState == NetworkInfo.DetailedState.OBTAINING_IPADDR
                                && (connectionInfo == null || connectionInfo?.ipAddress != 0))))
                        && behaviourManager.findBehaviourForSsid(ssid) != null
            }
        }

        /**
         * From Android P the transport of the active network decides; before P the legacy
         * NetworkInfo type of a connected active network decides. A missing ConnectivityManager or
         * active network gives false on both paths.
         */
        fun isOnMobileNetwork(context: Context): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) isOnCellularTransport(context) else isOnMobileNetworkLegacy(context)
        }

        fun isOnWifiNetwork(context: Context): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) isOnWifiTransport(context) else isOnWifiNetworkLegacy(context)
        }

        private fun isOnMobileNetworkLegacy(context: Context): Boolean {
            val connectivityManager = NetworkUtil.getConnectivityManager(context)
            // A null activeNetworkInfo counts as not connected, so the type check is never
            // reached.
            val isNetworkConnected =
                    connectivityManager?.activeNetworkInfo?.isConnected ?: false

            if (!isNetworkConnected) return false

            return NetworkUtil.getConnectivityManager(context)?.activeNetworkInfo?.type == ConnectivityManager.TYPE_MOBILE
        }

        private fun isOnWifiNetworkLegacy(context: Context): Boolean {
            val connectivityManager = NetworkUtil.getConnectivityManager(context)
            val isNetworkConnected =
                    connectivityManager?.activeNetworkInfo?.isConnected ?: false

            if (!isNetworkConnected) return false

            return NetworkUtil.getConnectivityManager(context)?.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI
        }

        /**
         * Null capabilities for the active network give false, just like a missing manager or
         * network.
         */
        private fun isOnWifiTransport(context: Context): Boolean {

            val connectivityManager = NetworkUtil.getConnectivityManager(context)
            if (connectivityManager == null) return false
            val activeNetwork = connectivityManager.activeNetwork ?: return false
            val networkCapabilities =
                    connectivityManager.getNetworkCapabilities(activeNetwork)

            return networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        }

        private fun isOnCellularTransport(context: Context): Boolean {
            val connectivityManager = NetworkUtil.getConnectivityManager(context)
            if(connectivityManager == null) return false
            val activeNetwork = connectivityManager.activeNetwork ?: return false
            val networkCapabilities =
                    connectivityManager.getNetworkCapabilities(activeNetwork)

            return networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
        }

        /**
         * Narrower than isConnectedToKnownNetwork: it accepts only OBTAINING_IPADDR on a
         * registered SSID and does not check the IP address.
         */
        fun isObtainingIpAddress(connectionInfo: WifiInfo?): Boolean {
            val supplicantState = WifiInfo.getDetailedStateOf(connectionInfo?.supplicantState)
            return (supplicantState != null
                    && (supplicantState == NetworkInfo.DetailedState.OBTAINING_IPADDR)
                    && behaviourManager.findBehaviourForSsid(connectionInfo?.getCleanedSsid()) != null)
        }

        /**
         * Null when NetworkUtil yields no WifiManager; the state checks above accept that null
         * directly.
         */
        fun getConnectionInfo(context: Context): WifiInfo? {
            val wifiManager = NetworkUtil.getWifiManager(context)
            return wifiManager?.connectionInfo
        }

        fun hasConnectionInfo(context: Context): Boolean {
            return (getConnectionInfo(context) != null)
        }

        /**
         * From Marshmallow on, scan results need a location permission, so without one an empty
         * list is returned before the WifiManager is touched. toList copies the results; any
         * exception while reading them is printed and an empty list is returned.
         */
        fun getScanResultList(context: Context): List<ScanResult> {
            if (!hasLocationPermission(context)) return emptyList()

            var filteredResultList: List<ScanResult> = emptyList()
            try {
                filteredResultList = NetworkUtil.getWifiManager(context)?.scanResults?.toList()
                        ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return filteredResultList
        }

        /**
         * Runs on GlobalScope, so the work outlives the caller and the result must be awaited.
         * Only results whose cleaned SSID has a behaviour in the registry are kept, in scan order.
         */
        fun getFilteredScanResultList(context: Context): Deferred<List<ScanResult>> {
            return GlobalScope.async {
                val filteredScanBehaviour: MutableList<ScanResult> = ArrayList()
                val filteredScanResults = getScanResultList(context)
                for (result in filteredScanResults) {
                    behaviourManager.findBehaviourForSsid(result.getCleanedSsid())
                            ?: continue

                    filteredScanBehaviour.add(result)
                }
                filteredScanBehaviour
            }
        }

        /**
         * Compares BSSIDs with exact string equality and yields the first match, or null.
         */
        fun getScanResultForBssid(
            context: Context,
            bssid: String
        ): Deferred<ScanResult?> {
            return GlobalScope.async {
                getScanResultList(context).find { it.BSSID == bssid }
            }
        }

        /**
         * ScanResult.level is in dBm, so the highest value is the strongest: among -70, -45 and
         * -82 the -45 result is returned. An empty list gives null.
         */
        fun getBestSignalLevelScanResult(scanResultList: List<ScanResult>): Deferred<ScanResult?> {
            return GlobalScope.async {
                if (scanResultList.isEmpty()) return@async null

                val sortedScanResultList =
                        scanResultList.sortedByDescending { it.level }
                sortedScanResultList[0]
            }
        }

        /**
         * Suspends until the scan lookup finishes; the BSSID of the current connection is matched
         * against the latest scan results.
         */
        suspend fun isConnectedOnSecuredNetwork(context: Context): Boolean {
            val connectionInfo = getConnectionInfo(context)
            val bssid = connectionInfo?.bssid ?: ""

            val bestScanResult = getScanResultForBssid(context, bssid).await()
            val capabilities = bestScanResult?.capabilities

            // Substring checks on the capabilities text: "[WPA2-PSK-CCMP][ESS]" is secured and
            // "[ESS]" is not. A BSSID absent from the scan, or missing capabilities, also gives
            // false.
            return when {
                bestScanResult == null || capabilities == null -> false
                capabilities.contains("WPA2") -> true
                capabilities.contains("WPA") -> true
                capabilities.contains("WEP") -> true
                else -> false
            }

        }

        /**
         * The scan result travels in a Bundle under "extraScanResult" and is attached to the state
         * through setExtras, not as a payload.
         */
        fun notifyOnKnownWifiCoverage(context: Context, scanResult: ScanResult?) {
            val bundle = Bundle()
            bundle.putParcelable("extraScanResult", scanResult)
            val builder = WifiEvent.WifiEventBuilder()

            // An Activity context gets a UI event only. Otherwise a notification is sent, unless
            // auto-login is on, in which case nothing is published.
            if (isActivityContext(context)) {
                builder.addDelivery(EventDelivery.UI)
            } else {
                val autoLoginEnabled = isAutoLoginEnabled(context)
                if (autoLoginEnabled) {
                    return
                }
                builder.addDelivery(EventDelivery.NOTIFICATION)
            }

            // The extras are set on the State.ON_KNOWN_WIFI_COVERAGE object itself, and that
            // object is then handed to the builder.
            builder.withState(State.ON_KNOWN_WIFI_COVERAGE.apply {
                setExtras(bundle)
            })
            builder.build().publish()
        }

        /**
         * Forces authentication without requesting status; the log line is the only other effect.
         */
        fun authenticateOnKnownNetwork() {
            Timber.i("ENTROU: authenticateOnKnownNetwork")
            WelrolioAuthenticationJob.scheduleAuthJob(requestingStatus = false, forceAuth = true)
        }

        /**
         * Runs in a fixed order. Scan handling switches to DISCONNECTED mode, an unforced auth job
         * is scheduled and the session is finished with the application's interval. Both
         * connection notifications are cleared, and last the UI and notification channels get
         * CHANGING_NETWORK_OR_DISCONNECTING with no payload.
         */
        fun handleDisconnect(context: Context) {
            ScanResultHandler.updateMode(ScanResultMode.DISCONNECTED)

            WelrolioAuthenticationJob.scheduleAuthJob(requestingStatus = false, forceAuth = false)

            val interval = WifiLibraryApplication.getInstance().getIntervalMillis()
            SessionManager.getInstance(context).finishSession(interval)

            NotificationUtil.clearConnectionNotification(context)
            NotificationUtil.clearVideoNotification(context)

            WifiEvent.WifiEventBuilder().apply {
                withState(State.CHANGING_NETWORK_OR_DISCONNECTING)
                addDelivery(EventDelivery.UI)
                addDelivery(EventDelivery.NOTIFICATION)
            }.build().publish()
        }

        /**
         * Carries no payload; it only tells the UI and notification channels that no registered
         * network was found.
         */
        fun notifyNoKnownNetworks() {
            WifiEvent.WifiEventBuilder().apply {
                addDelivery(EventDelivery.UI)
                addDelivery(EventDelivery.NOTIFICATION)
                withState(State.NO_KNOWN_WIFI_NETWORKS_FOUND)
            }.build().publish()
        }

        fun notifyAwaitingLocationPermission() {
            WifiEvent.WifiEventBuilder().apply {
                withState(State.AWAITING_LOCATION_PERMISSION)
                addDelivery(EventDelivery.UI)
            }.build().publish()
        }

        /**
         * Created on first use from the registry singleton and reused by every SSID lookup in this
         * object; by lazy synchronizes that first creation.
         */
        private val behaviourManager: WelrolioBehaviourRegistry by lazy {
            WelrolioBehaviourRegistry.getInstance()
        }

        /**
         * Resolves the behaviour from both the context and the WifiInfo, not from the SSID alone;
         * when no behaviour matches, the result is false.
         */
        fun hasCredentialsFor(context: Context, wifiInfo: WifiInfo): Boolean {
            val welrolioConfiguration = behaviourManager.findBehaviour(context, wifiInfo)

            return welrolioConfiguration?.hasCredentials() ?: false
        }

        /**
         * Only a fully CONNECTED state qualifies. The SSID's behaviour then decides whether it is
         * an EAP-SIM SSID, and an SSID with no behaviour gives false.
         */
        fun isEapSimConnected(connectionInfo: WifiInfo?): Boolean {
            val supplicantState = WifiInfo.getDetailedStateOf(connectionInfo?.supplicantState)
            if (supplicantState != null && supplicantState == NetworkInfo.DetailedState.CONNECTED) {
                val simEapBehaviour =
                        behaviourManager.findBehaviourForSsid(connectionInfo?.getCleanedSsid())
                return simEapBehaviour?.isEapSimSsid(
                        connectionInfo?.getCleanedSsid()
                ) ?: false
            }
            return false
        }

        fun notifyConnectedOnMobileNetwork() {
            WifiEvent.WifiEventBuilder().apply {
                addDelivery(EventDelivery.UI)
                withState(State.CONNECTED_ON_MOBILE_NETWORK)
            }.build().publish()
        }

        /**
         * Like handleDisconnect, this schedules an unforced auth job before publishing.
         */
        fun notifyWifiDisabled() {
            WelrolioAuthenticationJob.scheduleAuthJob(requestingStatus = false, forceAuth = false)

            WifiEvent.WifiEventBuilder().apply {
                addDelivery(EventDelivery.UI)
                addDelivery(EventDelivery.NOTIFICATION)
                withState(State.WIFI_DISABLED)
            }.build().publish()
        }

        /**
         * A missing WifiManager reads as Wi-Fi disabled.
         */
        fun isWifiEnabled(context: Context): Boolean {
            val wifiManager = NetworkUtil.getWifiManager(context)
            return (wifiManager?.isWifiEnabled ?: false)
        }

        /**
         * Before Marshmallow, permissions are granted at install time, so true is returned without
         * any check.
         */
        fun hasLocationPermission(context: Context): Boolean {
            if (!isMarshmallowOrLater()) return true

            val coarseLocationPermission =
                    ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    )

            val fineLocationPermission =
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)

            // Either location permission is enough
            return !(coarseLocationPermission != PackageManager.PERMISSION_GRANTED && fineLocationPermission != PackageManager.PERMISSION_GRANTED)
        }

        fun isActivityContext(context: Context) = context is Activity

        /**
         * The user's auto-login preference; the resource value applies only when it was never set.
         */
        fun canAutoAuthenticate(context: Context): Boolean {
            return PreferencesUtil.getBooleanPrefByKey(
                context,
                PrefKeys.autoLogin, context.resources.getBoolean(ResourceIds.default_auto_auth_option)
            )
        }

        /**
         * Wi-Fi changes come from the requestNetwork callback (WifiNetworkMonitor) from Lollipop on,
         * when the app may change the network; otherwise from WifiNetworkStateReceiver.
         */
        fun usesNetworkCallbackApi(context: Context): Boolean {
            // Needs Lollipop or later and, through canModifySystemSettings, write-settings access
            // on the matched 6.0 devices.
            return !isNetworkCallbackUnsupported() && canModifySystemSettings(context)
        }

        fun isNetworkCallbackUnsupported(): Boolean {
            return !isLollipopOrLater()
        }

        /**
         * From Oreo the manifest receivers no longer get the Wi-Fi state broadcast, so it is
         * registered at runtime.
         */
        fun shouldListenWifiState(): Boolean {
            return isOreoOrLater()
        }

        /**
         * Network objects with their own socket factory exist from Lollipop on.
         */
        fun isNetworkBindingSupported(): Boolean {
            return isLollipopOrLater()
        }

        /**
         * Both parts must hold: NetworkBinder stores a network, and the system still reports that
         * network with Wi-Fi transport.
         */
        fun hasBoundNetwork(context: Context): Boolean {
            return NetworkBinder.boundNetwork != null && isBindingActive(context)
        }

        fun isBindingEnabled(): Boolean {
            return isNetworkBindingSupported()
        }

        /**
         * True while the bound network is still known to the system as a Wi-Fi network.
         */
        fun isBindingActive(context: Context): Boolean {
            // With no bound network the capabilities are never queried; a manager that is missing
            // or returns null capabilities also gives false.
            val network = NetworkBinder.boundNetwork ?: return false
            val capabilities = NetworkUtil.getConnectivityManager(context)?.getNetworkCapabilities(network)
            return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        }

        /**
         * The connectivity reports of ConnectivityManager exist from Lollipop on.
         */
        fun isReportingEnabled(): Boolean {
            return isLollipopOrLater()
        }

        /**
         * reportBadNetwork is used before Marshmallow; from M on reportNetworkConnectivity replaces it.
         */
        fun isBadNetworkReportEnabled(): Boolean {
            // True only on API 21 and 22. Together with isConnectivityReportEnabled, exactly one
            // report path is active from Lollipop on, and neither is active before Lollipop.
            return isLollipopOrLater() && !isMarshmallowOrLater()
        }

        fun isConnectivityReportEnabled(): Boolean {
            return isMarshmallowOrLater()
        }

        /**
         * From Oreo a service running in the background must show a foreground notification.
         */
        fun isBackgroundServiceEnabled(): Boolean {
            return isOreoOrLater()
        }

        /**
         * The behaviour registry, refreshed by the application when it holds no behaviours.
         */
        fun getBehaviourManagerLazy(): WelrolioBehaviourRegistry {
            // Asks the application to ensureConnected before returning the shared registry; if the
            // application instance is null, that step is skipped.
            WifiLibraryApplication.getInstance()?.ensureConnected()
            return behaviourManager
        }
    }
}
