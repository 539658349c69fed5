package br.com.bellalio.wifi.library.connection.handler

import android.content.Context
import app.wifi.connection.LogUtil
import wifi.profile.WelrolioBehaviourRegistry
import app.wifi.util.NetworkUtil
import br.com.bellalio.wifi.library.connection.util.WifiUtil
import br.com.bellalio.wifi.library.report.model.ErrorReportBean
import br.com.bellalio.wifi.library.report.model.LastConnectedInfoBean
import br.com.bellalio.wifi.library.report.util.ReportUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Reacts to wifi connect and disconnect events. onWifiConnected checks preconditions in a fixed
 * order and prompts the user at the first one that fails.
 */
class WifiNetworkStateHandler {

    fun onWifiConnected(context: Context) {
        h.a.a.d("Wifi connected.")

        h.a.a.c("Checking if app has required permissions...")
        // Permissions are checked before the wireless state. A failed check returns before any
        // coroutine starts, so nothing else runs for this event.
        if (!WifiHandlerUtils.hasRequiredPermissions(context)) {
            h.a.a.d("App hasn't required permissions. Asking to user grant permissions...")
            WifiHandlerUtils.askForPermissions()

            return
        }

        h.a.a.c("Checking if wireless is enabled...")
        if (!WifiHandlerUtils.isWirelessEnabled(context)) {
            h.a.a.d("Wireless isn't enabled. Asking user to enable wireless...")
            WifiHandlerUtils.askToEnableWireless()

            return
        }

        h.a.a.c("Checking if user is connected on any wifi network...")
        // Read before launching, so the coroutine works on the state at call time. Null means no
        // wifi network is joined.
        val wifiInfo = WifiHandlerUtils.getCurrentWifiInfo(context)
        // Runs in GlobalScope so awaiting scan results and the user's choice does not block the
        // caller. It is tied to no lifecycle, so stop() does not end it.
        GlobalScope.launch {
            if (wifiInfo == null) {//isn't connected to any wifi network
                h.a.a.d("User isn't connected to wifi network.")

                // ----- NOT CONNECTED FLOW ---

                h.a.a.c("NOT CONNECTED FLOW: Checking if have any known network to offer...")
                // Empty list leads to the mobile-internet check, then to a no-internet notice. A
                // non-empty list is offered to the user, and the chosen result is connected.
                val scanResultList = WifiHandlerUtils.getKnownScanResults(context).await()
                if (scanResultList.isEmpty()) {
                    //not found a known network
                    h.a.a.c("NOT CONNECTED FLOW: Not found a known network. Checking if user has internet connection on mobile network...")
                    if (WifiHandlerUtils.hasMobileInternet(context)) {
                        // has mobile internet
                        h.a.a.c("NOT CONNECTED FLOW: User has internet connection on mobile network. Notifing...")
                        WifiHandlerUtils.notifyMobileInternet()
                    } else {
                        // has not internet
                        h.a.a.c("NOT CONNECTED FLOW: No internet connection options found. Notifing...")
                        WifiHandlerUtils.notifyNoInternet()
                    }
                } else {
                    //found a known network
                    h.a.a.c("NOT CONNECTED FLOW: Found a known network. Offering to user...")
                    val scanResponse = WifiHandlerUtils.selectKnownNetwork(scanResultList).await()
                    WifiHandlerUtils.connectTo(context, scanResponse)
                }
            } else {
                // is connected to wifi network
                val knownNetwork = WifiHandlerUtils.isKnownNetwork(wifiInfo)
                h.a.a.c("User is connected on a wifi network.")
                h.a.a.c("Checking if user is connected on a unknown network...")
                h.a.a.c("Is Known network: $knownNetwork")

                //saves wifi connection information
                if (WifiHandlerUtils.shouldSaveLastConnected(wifiInfo)) {
                    h.a.a.c("Obtaining an Ip address on known network...")
                    // This saved info is what onWifiDisconnected checks before reporting a
                    // connection failure. Clearing it in the other branch means no report is made
                    // for this network.
                    LastConnectedInfoBean(wifiInfo).save(context)
                } else LastConnectedInfoBean.clear(context)

                if (knownNetwork) {
                    // is a known network
                    h.a.a.c("Connected on known wifi network.")
                    h.a.a.c("Checking if known wifi network is an EAP-SIM wifi connection...")
                    if (WifiHandlerUtils.isEapSim(wifiInfo)) {
                        // is eap sim
                        h.a.a.c("User is connected on a known EAP-SIM network. Notifing...")
                        WifiHandlerUtils.notifyEapSim(context)
                    } else {
                        // is not eap sim
                        h.a.a.c("User is connected on a known wifi network. Checking if app is able to auto authenticate...")
                        // Drops the info saved just above, so a later disconnect from a known
                        // non-EAP-SIM network produces no failure report.
                        LastConnectedInfoBean.clear(context) // Limpa dado de ultima sessao
                        // Both must hold. The credentials lookup only runs when auto
                        // authentication is allowed.
                        if (WifiHandlerUtils.canAutoAuthenticate(context) && WifiHandlerUtils.hasAutoAuthCredentials(context, wifiInfo)) {
                            h.a.a.c("App is able to auto authenticate. Starting authentication process.")
                            WifiHandlerUtils.startAuthenticationFlow()
                        } else {
                            // can't auto auth
                            h.a.a.c("App is unable to auto authenticate. Offering authentication process to user.")
                            // checks if device has real access before offer authentication
                            val welrolioBehaviour = WelrolioBehaviourRegistry.getInstance().findBehaviourForSsid(wifiInfo.ssid)
                            val connectionCheckType = welrolioBehaviour.connectionCheck
                            val checkConnectivity: WifiUtil.NetworkStatus = WifiUtil.checkConnectivityDirect(context, connectionCheckType)
                            // Authentication is offered only when the device already reaches the
                            // internet over wifi. Any other status only notifies that
                            // authentication is needed.
                            if (checkConnectivity == WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI) {
                                WifiHandlerUtils.offerAuthentication(context)
                            } else {
                                WifiHandlerUtils.notifyAuthenticationNeeded(context)
                            }
                        }
                    }
                } else {
                    // isn't a known network
                    h.a.a.c("Checking if unknown network is secured...")
                    // A secured unknown network is only notified. An open one runs the same
                    // known-network search as the not-connected flow.
                    if (WifiUtil.isNetworkSecured(NetworkUtil.getWifiManager(context), wifiInfo.ssid, context)) {
                        // private network
                        h.a.a.c("User is connected on a private network.")

                        WifiHandlerUtils.notifyPrivateNetwork(context)
                    } else {
                        // public network
                        h.a.a.c("User is connected on a unsecured unknown network. ")

                        // ----- UNSECURED NETWORK FLOW ---
                        h.a.a.c("UNSECURED FLOW: Checking if have any known network to offer...")
                        // Same steps as the not-connected flow: offer a known network, else mobile
                        // internet, else no internet.
                        val scanResultList = WifiHandlerUtils.getKnownScanResults(context).await()
                        if (scanResultList.isEmpty()) {
                            //not found a known network
                            h.a.a.c("UNSECURED FLOW: Not found a known network. Checking if user has internet connection on mobile network...")
                            if (WifiHandlerUtils.hasMobileInternet(context)) {
                                // has mobile internet
                                h.a.a.c("UNSECURED FLOW: User has internet connection on mobile network. Notifing...")
                                WifiHandlerUtils.notifyMobileInternet()
                            } else {
                                // has not internet
                                h.a.a.c("UNSECURED FLOW: No internet connection options found. Notifing...")
                                WifiHandlerUtils.notifyNoInternet()
                            }
                        } else {
                            //found a known network
                            h.a.a.c("UNSECURED FLOW:  Found a known network. Offering to user...")
                            val scanResponse = WifiHandlerUtils.selectKnownNetwork(scanResultList).await()
                            WifiHandlerUtils.connectTo(context, scanResponse)
                        }
                    }
                }
            }
        }
    }

    fun onWifiDisconnected(context: Context) {
        h.a.a.d("Wifi disconnecting or disconneted.")

        // A missing WifiManager counts as wifi disabled.
        val wifiEnabled = NetworkUtil.getWifiManager(context)?.isWifiEnabled ?: false
        // A failure is reported only if last-connected info exists and wifi is still enabled, so a
        // disconnect with wifi turned off is never reported.
        if (LastConnectedInfoBean.hasAnLastConnectedInfo(context) && wifiEnabled) {
            reportConnectionError(context)
        }

        // Runs whether or not a report was saved.
        WifiHandlerUtils.cleanUpWifiState(context)
    }

    /**
     * report connection error event
     */
    private fun reportConnectionError(context: Context) {
        LogUtil.logInfo("WifiNetworkStateHandler", "On connection error.")

        // Nothing is saved if the info is gone or no behaviour matches its SSID.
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
            // The monitor is used only with the network callback API. Otherwise
            // WifiNetworkStateReceiver handles the broadcasts.
            if (WifiHandlerUtils.usesNetworkCallbackApi(context)) {
                WifiNetworkMonitor.start(context)
            }
        }

        fun startAuthentication(context: Context) {
            // Without callback support, authentication goes through WifiNetworkMonitor. Otherwise
            // the connected flow is re-run through the receiver's shared handler.
            if (WifiHandlerUtils.isNetworkCallbackUnsupported()) {
                WifiNetworkMonitor.authenticate(context)
            } else {
                WifiNetworkStateReceiver.handleConnectivity(context)
            }
        }

        fun stop(context: Context) {
            if (WifiHandlerUtils.usesNetworkCallbackApi(context)) {
                WifiNetworkMonitor.stop(context)
            }
        }

    }

}
