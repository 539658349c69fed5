/*
 * Decides what to tell the user, or what to do next, whenever Wi-Fi connects or disconnects, based
 * on permissions, Wi-Fi state, the current connection and filtered scan results. onWifiConnected
 * runs its quick checks on the caller's thread and then continues in a GlobalScope coroutine,
 * which splits into a not-connected flow, a known-network flow and an unknown-network flow. The
 * connected path saves or clears a LastConnectedInfoBean. onWifiDisconnected later reads that
 * record to decide whether to store a connection-failure report. The companion functions choose
 * between WifiNetworkMonitor and WifiNetworkStateReceiver through WifiHandlerUtils checks, and
 * start and stop use the same check.
 */
package br.com.bellalio.wifi.library.connection.handler

import android.content.Context
import app.wifi.connection.LogUtil
import app.wifi.connection.WifiConnector
import br.com.bellalio.wifi.library.job.WelrolioAuthenticationJob
import timber.log.Timber
import wifi.profile.WelrolioBehaviourRegistry
import app.wifi.util.NetworkUtil
import br.com.bellalio.wifi.library.connection.util.WifiUtil
import br.com.bellalio.wifi.library.report.model.ErrorReportBean
import br.com.bellalio.wifi.library.report.model.LastConnectedInfoBean
import br.com.bellalio.wifi.library.report.util.ReportUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WifiNetworkStateHandler {

    fun onWifiConnected(context: Context) {
        Timber.w("Wifi connected.")

        Timber.i("Checking if app has required permissions...")
        // Permission is checked before anything else: without it the method only asks for it and
        // returns, so none of the Wi-Fi checks below run.
        if (!WifiHandlerUtils.hasLocationPermission(context)) {
            Timber.w("App hasn't required permissions. Asking to user grant permissions...")
            WifiHandlerUtils.notifyAwaitingLocationPermission()

            return
        }

        Timber.i("Checking if wireless is enabled...")
        if (!WifiHandlerUtils.isWifiEnabled(context)) {
            Timber.w("Wireless isn't enabled. Asking user to enable wireless...")
            WifiHandlerUtils.notifyWifiDisabled()

            return
        }

        Timber.i("Checking if user is connected on any wifi network...")
        // Read once on the calling thread, before the coroutine starts; a null result selects the
        // not-connected flow below. The coroutine is not tied to any lifecycle, so it keeps
        // running after this method returns.
        val wifiInfo = WifiHandlerUtils.getConnectionInfo(context)
        GlobalScope.launch {
            if (wifiInfo == null) {//isn't connected to any wifi network
                Timber.w("User isn't connected to wifi network.")

                // ----- NOT CONNECTED FLOW ---

                Timber.i("NOT CONNECTED FLOW: Checking if have any known network to offer...")
                // await suspends the coroutine until the filtered list is ready; an empty list
                // means no known network was found in range.
                val scanResultList = WifiHandlerUtils.getFilteredScanResultList(context).await()
                if (scanResultList.isEmpty()) {
                    //not found a known network
                    Timber.i("NOT CONNECTED FLOW: Not found a known network. Checking if user has internet connection on mobile network...")
                    if (WifiHandlerUtils.isOnMobileNetwork(context)) {
                        // has mobile internet
                        Timber.i("NOT CONNECTED FLOW: User has internet connection on mobile network. Notifing...")
                        WifiHandlerUtils.notifyConnectedOnMobileNetwork()
                    } else {
                        // has not internet
                        Timber.i("NOT CONNECTED FLOW: No internet connection options found. Notifing...")
                        WifiHandlerUtils.notifyNoKnownNetworks()
                    }
                } else {
                    //found a known network
                    Timber.i("NOT CONNECTED FLOW: Found a known network. Offering to user...")
                    // However many known networks were found, only the single result chosen by
                    // signal level is passed to WifiConnector.connect.
                    val scanResponse = WifiHandlerUtils.getBestSignalLevelScanResult(scanResultList).await()
                    WifiConnector.connect(context, scanResponse)
                }
            } else {
                // is connected to wifi network
                val knownNetwork = WifiHandlerUtils.isConnectedToKnownNetwork(wifiInfo)
                Timber.i("User is connected on a wifi network.")
                Timber.i("Checking if user is connected on a unknown network...")
                Timber.i("Is Known network: $knownNetwork")

                //saves wifi connection information
                if (WifiHandlerUtils.isObtainingIpAddress(wifiInfo)) {
                    Timber.i("Obtaining an Ip address on known network...")
                    // onWifiDisconnected checks for this record through hasAnLastConnectedInfo;
                    // while it exists and Wi-Fi is on, a disconnect saves a CONNECTION_FAILED
                    // report. Otherwise the record is cleared, so a later disconnect reports
                    // nothing.
                    LastConnectedInfoBean(wifiInfo).save(context)
                } else LastConnectedInfoBean.clear(context)

                // A known network is split by EAP-SIM below, while an unknown network is split by
                // whether it is secured.
                if (knownNetwork) {
                    // is a known network
                    Timber.i("Connected on known wifi network.")
                    Timber.i("Checking if known wifi network is an EAP-SIM wifi connection...")
                    // EAP-SIM networks only get a notification, and the record saved above is
                    // kept.
                    if (WifiHandlerUtils.isEapSimConnected(wifiInfo)) {
                        // is eap sim
                        Timber.i("User is connected on a known EAP-SIM network. Notifing...")
                        WifiHandlerUtils.notifyKnownEapWifiConnected(context)
                    } else {
                        // is not eap sim
                        Timber.i("User is connected on a known wifi network. Checking if app is able to auto authenticate...")
                        // Clears the record even if it was just saved, so on a known non-EAP-SIM
                        // network a later disconnect never leads to a failure report.
                        LastConnectedInfoBean.clear(context) // Limpa dado de ultima sessao
                        // Both must hold; because of &&, hasCredentialsFor is not called when auto
                        // authentication isn't allowed.
                        if (WifiHandlerUtils.canAutoAuthenticate(context) && WifiHandlerUtils.hasCredentialsFor(context, wifiInfo)) {
                            Timber.i("App is able to auto authenticate. Starting authentication process.")
                            WifiHandlerUtils.authenticateOnKnownNetwork()
                        } else {
                            // can't auto auth
                            Timber.i("App is unable to auto authenticate. Offering authentication process to user.")
                            // checks if device has real access before offer authentication
                            val welrolioBehaviour = WelrolioBehaviourRegistry.getInstance().findBehaviourForSsid(wifiInfo.ssid)
                            // The kind of connectivity check comes from the behaviour found for
                            // the current SSID.
                            val connectionCheckType = welrolioBehaviour.connectionCheck
                            val checkConnectivity: WifiUtil.NetworkStatus = WifiUtil.checkConnectivityDirect(context, connectionCheckType)
                            // Only HAS_CONNECTIVITY_ON_WIFI counts as already having access; every
                            // other status leads to the awaiting-authentication notification.
                            if (checkConnectivity == WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI) {
                                WifiHandlerUtils.notifyKnownWifiConnected(context)
                            } else {
                                WifiHandlerUtils.notifyAwaitingAuthentication(context)
                            }
                        }
                    }
                } else {
                    // isn't a known network
                    Timber.i("Checking if unknown network is secured...")
                    // A secured unknown network is only reported. An open one falls through to the
                    // same search for a known network that the not-connected flow uses.
                    if (WifiUtil.isNetworkSecured(NetworkUtil.getWifiManager(context), wifiInfo.ssid, context)) {
                        // private network
                        Timber.i("User is connected on a private network.")

                        WifiHandlerUtils.notifyPrivateWifiConnected(context)
                    } else {
                        // public network
                        Timber.i("User is connected on a unsecured unknown network. ")

                        // ----- UNSECURED NETWORK FLOW ---
                        Timber.i("UNSECURED FLOW: Checking if have any known network to offer...")
                        // Mirrors the not-connected flow: an empty list leads to the
                        // mobile-network check, otherwise the result picked by signal level is
                        // connected.
                        val scanResultList = WifiHandlerUtils.getFilteredScanResultList(context).await()
                        if (scanResultList.isEmpty()) {
                            //not found a known network
                            Timber.i("UNSECURED FLOW: Not found a known network. Checking if user has internet connection on mobile network...")
                            if (WifiHandlerUtils.isOnMobileNetwork(context)) {
                                // has mobile internet
                                Timber.i("UNSECURED FLOW: User has internet connection on mobile network. Notifing...")
                                WifiHandlerUtils.notifyConnectedOnMobileNetwork()
                            } else {
                                // has not internet
                                Timber.i("UNSECURED FLOW: No internet connection options found. Notifing...")
                                WifiHandlerUtils.notifyNoKnownNetworks()
                            }
                        } else {
                            //found a known network
                            Timber.i("UNSECURED FLOW:  Found a known network. Offering to user...")
                            val scanResponse = WifiHandlerUtils.getBestSignalLevelScanResult(scanResultList).await()
                            WifiConnector.connect(context, scanResponse)
                        }
                    }
                }
            }
        }
    }

    fun onWifiDisconnected(context: Context) {
        Timber.w("Wifi disconnecting or disconneted.")

        // A null WifiManager counts as disabled. Because Wi-Fi must be on, a disconnect that
        // happens while Wi-Fi is off saves no report, even when a record exists.
        val wifiEnabled = NetworkUtil.getWifiManager(context)?.isWifiEnabled ?: false
        if (LastConnectedInfoBean.hasAnLastConnectedInfo(context) && wifiEnabled) {
            reportConnectionError(context)
        }

        // Runs in every case, after any report has been saved.
        WifiHandlerUtils.handleDisconnect(context)
    }

    /**
     * report connection error event
     */
    private fun reportConnectionError(context: Context) {
        LogUtil.logInfo("WifiNetworkStateHandler", "On connection error.")

        // Nothing is saved if the record is gone or no behaviour matches its SSID. The behaviour
        // supplies both the authentication type and the behaviour argument of the report, and the
        // last argument is null.
        val lastConnectedInfoBean = LastConnectedInfoBean.get(context)
        if (lastConnectedInfoBean != null) {
            val welrolioBehaviour = WelrolioBehaviourRegistry.getInstance().findBehaviourForSsid(lastConnectedInfoBean.lastSsid)
            if (welrolioBehaviour != null) {
                val authType = welrolioBehaviour.authenticationType
                val errorReport = ReportUtils.generateErrorReport(
                    context,
                    ErrorReportBean.ErrorType.CONNECTION_FAILED,
                    authType, welrolioBehaviour, null
                )
                ReportUtils.saveErrorReport(context, errorReport)
            }
        }
    }

    companion object {

        fun start(context: Context) {
            // Registers only the callback-based monitor; when that API isn't used, this function
            // registers nothing.
            if (WifiHandlerUtils.usesNetworkCallbackApi(context)) {
                WifiNetworkMonitor.register(context)
            }
        }

        fun startAuthentication(context: Context) {
            // When isNetworkCallbackUnsupported returns true, WifiNetworkMonitor re-checks the
            // network; otherwise the receiver's shared handler runs onWifiConnected.
            if (WifiHandlerUtils.isNetworkCallbackUnsupported()) {
                WifiNetworkMonitor.onNetworkChanged(context)
            } else {
                WifiNetworkStateReceiver.handleConnectivity(context)
            }
        }

        /**
         * Asks for the current connection status: the authentication job checks connectivity and
         * publishes the state without logging in.
         */
        fun requestStatus(context: Context) {
            Timber.i("Requesting wifi connection status on %s", context.packageName)
            WelrolioAuthenticationJob.scheduleAuthJob(requestingStatus = true, forceAuth = false)
        }

        /**
         * The disconnect handling of [WifiNetworkStateHandler.onWifiDisconnected], for callers
         * without a handler instance.
         */
        fun onWifiDisconnected(context: Context) {
            // The class has no fields, so a new instance for each call behaves like any other
            // instance.
            WifiNetworkStateHandler().onWifiDisconnected(context)
        }

        fun stop(context: Context) {
            // Uses the same condition as start, so the monitor is unregistered under the same
            // condition that registered it.
            if (WifiHandlerUtils.usesNetworkCallbackApi(context)) {
                WifiNetworkMonitor.unregister(context)
            }
        }

    }

}
