/*
 * Runs one captive-portal authentication pass as a background job. It picks the portal behaviour
 * for the current Wi-Fi connection and checks connectivity. Then it either reports that the device
 * is already online, stops, or logs in, and publishes the outcome as a WifiEvent to the UI and
 * notification. The companion schedules these jobs with the requesting_status and force_auth
 * extras, which the job body reads back, and holds the shared sponsored flag that both the job
 * body and scheduleAuthJob consult. onRunJob sets a thread-local marker around runAuthentication
 * so isRunning can tell the job's own thread from other callers.
 */
package br.com.bellalio.wifi.library.job

import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import app.wifi.sdk.core.internal.R
import app.wifi.connection.ConnectivityReporter
import app.wifi.connection.ErrorCodes
import app.wifi.connection.PreferencesUtil
import app.wifi.connection.SessionBundleUtil
import wifi.events.payload.WifiEvent
import app.welrolio.login.WelrolioLoginClient
import wifi.prefs.PrefKeys
import wifi.profile.WelrolioBehaviourRegistry
import session.SessionManager
import app.wifi.util.NetworkUtil
import app.wifi.util.getCleanedSsid
import br.com.bellalio.wifi.library.connection.api.ConnectionCheck
import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour
import br.com.bellalio.wifi.library.connection.handler.ScanResultHandler
import br.com.bellalio.wifi.library.connection.handler.ScanResultMode
import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils
import br.com.bellalio.wifi.library.connection.util.WifiUtil
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery
import br.com.bellalio.wifi.library.eventmanager.model.State
import br.com.bellalio.wifi.library.eventmanager.model.WifiConnectionInfo
import br.com.bellalio.wifi.library.report.ReportManager
import br.com.bellalio.wifi.library.report.model.ErrorReportBean.ErrorType
import br.com.bellalio.wifi.library.report.util.ReportUtils.generateErrorReport
import br.com.bellalio.wifi.library.report.util.ReportUtils.generateLoginReport
import br.com.bellalio.wifi.library.report.util.ReportUtils.saveErrorReport
import br.com.bellalio.wifi.library.report.util.Utils.getIPAddress
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.evernote.android.job.util.support.PersistableBundleCompat
import com.orhanobut.hawk.Hawk
import timber.log.Timber
import kotlinx.coroutines.runBlocking

/**
 * Both lazy properties read context, so they are first touched inside runAuthentication, and each
 * is computed at most once per job instance.
 */
class WelrolioAuthenticationJob : Job() {

    /**
     * A null manager makes runAuthentication return RESCHEDULE instead of FAILURE, so the job
     * library tries the whole pass again later.
     */
    val wifiManager: WifiManager? by lazy { NetworkUtil.getWifiManager(context) }

    /**
     * Resource flag that gates ReportManager.start on success and the saving of error reports on
     * the failure paths; the session itself is saved whether or not it is set.
     */
    val sendReport: Boolean by lazy {
        context.resources.getBoolean(R.bool.sendReport)
    }

    override fun onRunJob(params: Job.Params): Job.Result {
        // Marks this thread as the job's own run, so the login client it calls is let through.
        ownRun.set(true)
        try {
            // The finally below runs whether runAuthentication returns or throws, so the marker
            // never stays set on a reused worker thread.
            return runAuthentication(params)
        } finally {
            ownRun.remove()
        }
    }

    /**
     * runBlocking lets the body call suspending code and still hand onRunJob a plain Job.Result;
     * every exit uses return@runBlocking to leave the coroutine with that result, and every branch
     * below ends in exactly one of SUCCESS, FAILURE or RESCHEDULE.
     */
    private fun runAuthentication(params: Job.Params): Job.Result = runBlocking {

        if (wifiManager == null) {
            Timber.e("WifiManager is null. Rescheduling")
            return@runBlocking Job.Result.RESCHEDULE
        }

        // The behaviour is looked up from the current connection info; a null result means no
        // known portal matches this network.
        val behaviour = WelrolioBehaviourRegistry.getInstance().findBehaviour(
            context,
            wifiManager?.connectionInfo
        )

        // Without a behaviour or its credentials the user must authenticate by hand, so the event
        // says awaiting authentication and FAILURE keeps the job library from retrying.
        if (behaviour == null || !behaviour.hasCredentials()) {

            WifiEvent.WifiEventBuilder().apply {

                withState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION)
                addDelivery(EventDelivery.UI)
                addDelivery(EventDelivery.NOTIFICATION)
                withPayload(WifiConnectionInfo.fromCurrentConnection(context))

            }.build().publish()

            Timber.e("Welrolio behavior must no be null.")
            return@runBlocking Job.Result.FAILURE
        }

        // Both flags default to false when the job was scheduled without these extras.
        val requestingStatus = params.extras.getBoolean("requesting_status", false)
        val forceAuth = params.extras.getBoolean("force_auth", false)
        // The user's auto-login preference, falling back to the resource default when it was never
        // set.
        val autoAuth = PreferencesUtil.getBooleanPrefByKey(
            context,
            PrefKeys.autoLogin, context.resources.getBoolean(R.bool.default_auto_auth_option)
        )


        Timber.i("requestingStatus: $requestingStatus - autoAuth: $autoAuth - forceAuth: $forceAuth")
        // Priority order: an explicit check object on the behaviour, then a check built from its
        // test URL, and the companion default only when that URL is null or empty.
        val connectionCheck: ConnectionCheck = when {
            behaviour.connectionCheck != null -> behaviour.connectionCheck
            !behaviour.urlConnectTest.isNullOrEmpty() -> ConnectionCheck(behaviour.urlConnectTest)
            else -> defaultConnectionCheck
        }

        // This status picks the branch below; only ON_CAPTIVE_PORTAL leads to a login attempt.
        val networkStatus = WifiUtil.checkConnectivity(context, connectionCheck)

        when (networkStatus) {

            WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI -> {
                val wifiInfo: WifiInfo? = WifiHandlerUtils.getConnectionInfo(context)

                val wifiSSID = wifiInfo?.getCleanedSsid()
                val wifiBSSID = wifiInfo?.bssid

                // Online on one of the behaviour's own SSIDs means nothing is left to
                // authenticate; online on any other SSID is reported as a network change and ends
                // in FAILURE.
                if (wifiSSID != null && behaviour.isOwnSsid(wifiSSID)) {

                    // Clearing both the shared flag and the stored extra lets scheduleAuthJob
                    // schedule again after a sponsored reply.
                    sponsored = false

                    PreferencesUtil.deleteSponsoredExtra(context)

                    val bundleConnected = Bundle()
                    SessionBundleUtil.setSsid(bundleConnected, wifiSSID)
                    SessionBundleUtil.setBssid(bundleConnected, wifiBSSID)

                    ConnectivityReporter.getInstance(context).reportNetworkStatus()
                    ScanResultHandler.updateMode(ScanResultMode.CONNECTED)
                    WifiEvent.WifiEventBuilder().apply {

                        withState(State.CONNECTED_ON_KNOWN_WIFI_NETWORK)
                        addDelivery(EventDelivery.UI)
                        addDelivery(EventDelivery.NOTIFICATION)
                        withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                        withExtras(bundleConnected)

                    }.build().publish()
                    Timber.i("Already connected.")
                    return@runBlocking Job.Result.SUCCESS

                } else {
                    WifiEvent.WifiEventBuilder().apply {

                        withState(State.CHANGING_NETWORK_OR_DISCONNECTING)
                        addDelivery(EventDelivery.UI)
                        addDelivery(EventDelivery.NOTIFICATION)
                        withPayload(WifiConnectionInfo.fromCurrentConnection(context))

                    }.build().publish()

                    return@runBlocking Job.Result.FAILURE
                }
            }

            // Wi-Fi connectivity is gone, so any pending sponsored state is dropped, in the same
            // way as on the own-SSID path, before reporting the network change.
            WifiUtil.NetworkStatus.CONNECTION_OUT -> {

                PreferencesUtil.deleteSponsoredExtra(context)
                sponsored = false
                WifiEvent.WifiEventBuilder().apply {

                    withState(State.CHANGING_NETWORK_OR_DISCONNECTING)
                    addDelivery(EventDelivery.UI)
                    addDelivery(EventDelivery.NOTIFICATION)
                    withPayload(WifiConnectionInfo.fromCurrentConnection(context))

                }.build().publish()

                return@runBlocking Job.Result.FAILURE

            }

            // With forceAuth set, both checks below are skipped and login always runs. Example:
            // requestingStatus false, autoAuth false, forceAuth false gives the
            // awaiting-authentication event and FAILURE; the same values with forceAuth true go on
            // to login.
            WifiUtil.NetworkStatus.ON_CAPTIVE_PORTAL -> {

                if (!forceAuth) {

                    // A status request only refreshes the UI to not authenticated and ends as
                    // SUCCESS without attempting a login.
                    if (requestingStatus) {
                        //update notification to connected on known wifi not authenticated
                        WifiEvent.WifiEventBuilder().apply {

                            withState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED)
                            addDelivery(EventDelivery.UI)
                            addDelivery(EventDelivery.NOTIFICATION)
                            withPayload(WifiConnectionInfo.fromCurrentConnection(context))

                        }.build().publish()

                        return@runBlocking Job.Result.SUCCESS
                    }

                    if (!autoAuth && !forceAuth) {
                        Timber.w("autoAuth and forceAuth disabled")

                        WifiEvent.WifiEventBuilder().apply {

                            withState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION)
                            addDelivery(EventDelivery.UI)
                            addDelivery(EventDelivery.NOTIFICATION)
                            withPayload(WifiConnectionInfo.fromCurrentConnection(context))

                        }.build().publish()

                        return@runBlocking Job.Result.FAILURE
                    }
                }

                // Used only for the login and error reports and for the Facebook error mapping
                // below.
                val authenticationType = behaviour.authenticationType

                // This progress event goes to the UI only, with no notification delivery.
                WifiEvent.WifiEventBuilder().apply {

                    withState(State.AUTHENTICATING_ON_KNOWN_WIFI_NETWORK)
                    addDelivery(EventDelivery.UI)
                    withPayload(WifiConnectionInfo.fromCurrentConnection(context))

                }.build().publish()

                // ownRun is true on this thread, so isRunning() returns false here even though
                // this job itself is unfinished.
                val loggerResult = WelrolioLoginClient(context, behaviour).login()

                if (loggerResult.isLoggedIn()) {

                    // The connection is read again after login because it may have changed during
                    // the attempt; success counts only when both SSID and BSSID are present and
                    // the SSID still belongs to the behaviour.
                    val wifiInfo: WifiInfo? = WifiHandlerUtils.getConnectionInfo(context)

                    val wifiSSID = wifiInfo?.getCleanedSsid()
                    val wifiBSSID = wifiInfo?.bssid

                    if (wifiSSID != null && wifiBSSID != null && behaviour.isOwnSsid(wifiSSID)) {

                        // A second check, made after login, decides whether the login actually
                        // opened internet access; the earlier status is not reused.
                        val connectivityCheck = WifiUtil.checkConnectivityDirect(context, connectionCheck)

                        if (connectivityCheck == WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI) {

                            val loginReport =
                                generateLoginReport(context, authenticationType, behaviour, loggerResult)
                            // Hawk keeps the latest login report under the key loginReport,
                            // overwriting the previous one.
                            Hawk.put("loginReport", loginReport)
                            // The logoff URL returned by this login is kept on the behaviour
                            // object.
                            behaviour.logoffUrl = loggerResult.logOffUrl

                            if (sendReport) {
                                ReportManager.start(context, loginReport)
                            }

                            val sessionManager = SessionManager.getInstance(context)
                            sessionManager.saveSession(loginReport)

                            val bundleSuccess = Bundle()
                            SessionBundleUtil.setSsid(bundleSuccess, wifiSSID)
                            SessionBundleUtil.setBssid(bundleSuccess, wifiBSSID)
                            SessionBundleUtil.setPayload(bundleSuccess, loggerResult.redirectUrl)
                            // The stored sponsored extra is cleared on success, but the shared
                            // sponsored flag is left as it is.
                            PreferencesUtil.deleteSponsoredExtra(context)

                            ScanResultHandler.updateMode(ScanResultMode.CONNECTED)
                            WifiEvent.WifiEventBuilder().apply {

                                withState(State.WELROLIO_AUTHENTICATION_SUCCESS)
                                addDelivery(EventDelivery.UI)
                                addDelivery(EventDelivery.NOTIFICATION)
                                withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                                withExtras(bundleSuccess)

                            }.build().publish()

                            return@runBlocking Job.Result.SUCCESS
                        } else {

                            // The error report and the awaiting-authentication event both sit
                            // inside this check, so with sendReport false the job reschedules
                            // without publishing anything.
                            if (sendReport) {
                                val errorReport = generateErrorReport(
                                    context,
                                    ErrorType.NO_INTERNET_AFTER_SUCCESSFUL_AUTHENTICATION,
                                    authenticationType,
                                    behaviour,
                                    loggerResult
                                )

                                saveErrorReport(context, errorReport)

                                WifiEvent.WifiEventBuilder().apply {

                                    withState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION)
                                    addDelivery(EventDelivery.UI)
                                    addDelivery(EventDelivery.NOTIFICATION)
                                    withPayload(WifiConnectionInfo.fromCurrentConnection(context))

                                }.build().publish()
                            }

                            // Login succeeded but no internet followed, so the job library is
                            // asked to run the whole pass again.
                            return@runBlocking Job.Result.RESCHEDULE
                        }
                    } else {
                        // The SSID or BSSID vanished, or the SSID no longer belongs to the
                        // behaviour, after a successful login.
                        Timber.w("Wifi network changed at process.")

                        WifiEvent.WifiEventBuilder().apply {

                            withState(State.CHANGING_NETWORK_OR_DISCONNECTING)
                            addDelivery(EventDelivery.UI)
                            addDelivery(EventDelivery.NOTIFICATION)
                            withPayload(WifiConnectionInfo.fromCurrentConnection(context))

                        }.build().publish()

                        return@runBlocking Job.Result.FAILURE

                    }
                } else {

                    // A sponsored-authentication-required reply is not reported as an error; it is
                    // handled as a state further down.
                    if (sendReport && loggerResult.result != ErrorCodes.sponsoredAuthRequired) {
                        // Falls back to 0 when no connection info is available.
                        val ipAddress = wifiManager?.connectionInfo?.ipAddress ?: 0

                        val errorReport = when (getIPAddress(ipAddress)) {
                            "0.0.0.0" -> generateErrorReport(
                                context,
                                ErrorType.CONNECTION_FAILED_AFTER_TRY_LOGON,
                                authenticationType,
                                behaviour,
                                loggerResult
                            )
                            else -> {
                                var errorType = ErrorType.getErrorTypeByCode(loggerResult.result)

                                // A plain login failure is narrowed to the Facebook variant when
                                // the behaviour authenticates through Facebook.
                                if (errorType == ErrorType.WELROLIO_RESPONSE_CODE_LOGIN_FAILED && authenticationType != null && authenticationType == MCareWelrolioBehaviour.AuthenticationType.FACEBOOK) {
                                    errorType = ErrorType.WELROLIO_RESPONSE_CODE_LOGIN_WITH_FB_FAILED
                                }

                                generateErrorReport(
                                    context,
                                    errorType,
                                    authenticationType,
                                    behaviour,
                                    loggerResult
                                )
                            }
                        }

                        saveErrorReport(context, errorReport)
                    }

                    Timber.e("Authentication failure: %s", loggerResult.message)

                    val state: State

                    // Maps the login result code to the single state published below; unlisted
                    // codes become the generic error.
                    when (loggerResult.result) {
                        ErrorCodes.authFailed -> {

                            // A hard auth failure clears sponsored state, so a later
                            // scheduleAuthJob call is no longer blocked.
                            PreferencesUtil.deleteSponsoredExtra(context)
                            sponsored = false
                            state = State.WELROLIO_AUTHENTICATION_FAILED
                        }

                        ErrorCodes.sponsoredAuthRequired -> {

                            // With offers present, the offer code is stored and sponsored becomes
                            // true, which blocks scheduleAuthJob until a later branch or
                            // setEnabled(false) clears it; the extra is written as offerCode=
                            // followed by the offers and a semicolon.
                            if (loggerResult.offers != null) {
                                // a forced authentication only stores a non-empty offer code
                                if (!forceAuth || loggerResult.offers.isNotEmpty()) {
                                    PreferencesUtil.saveSponsoredExtra(
                                        context,
                                        "offerCode=" + loggerResult.offers + ";"
                                    )
                                }
                                PreferencesUtil.saveOfferCode(context, loggerResult.offers)
                                sponsored = true
                                state = State.WELROLIO_SPONSORED_AUTHENTICATION_REQUIRED
                            } else {
                                // With no offers, a previously stored non-empty sponsored extra
                                // still means sponsored authentication is required; the shared
                                // flag is not changed on this path.
                                state = if ("" != PreferencesUtil.getSponsoredExtra(context)) {

                                    State.WELROLIO_SPONSORED_AUTHENTICATION_REQUIRED

                                } else {
                                    State.WELROLIO_GENERIC_ERROR
                                }
                            }
                        }

                        ErrorCodes.invalidCredentials -> {
                            state = State.WELROLIO_INCORRECT_USERNAME_OR_PASSWORD
                        }

                        ErrorCodes.treatedError -> {

                            val bundle = Bundle()
                            // The portal's status code goes with the treated-error state so
                            // receivers can read it under the welrolioTreatedError key.
                            bundle.putInt(ErrorCodes.welrolioTreatedError, loggerResult.statusCode)
                            state = State.WELROLIO_TREATED_ERROR
                            // The bundle is attached to the state value itself rather than passed
                            // through withExtras.
                            state.extras = bundle
                        }

                        else -> state = State.WELROLIO_GENERIC_ERROR
                    }

                    // A single event carries whichever failure state was chosen above, to both UI
                    // and notification.
                    WifiEvent.WifiEventBuilder().apply {

                        withState(state)
                        addDelivery(EventDelivery.UI)
                        addDelivery(EventDelivery.NOTIFICATION)
                        withPayload(WifiConnectionInfo.fromCurrentConnection(context))

                    }.build().publish()

                    return@runBlocking Job.Result.FAILURE
                }
            }

            else -> {

                // Any other connectivity status is only logged by name and reported as a generic
                // error.
                Timber.w(networkStatus.name)

                WifiEvent.WifiEventBuilder().apply {

                    withState(State.WELROLIO_GENERIC_ERROR)
                    addDelivery(EventDelivery.UI)
                    addDelivery(EventDelivery.NOTIFICATION)
                    withPayload(WifiConnectionInfo.fromCurrentConnection(context))

                }.build().publish()

                return@runBlocking Job.Result.FAILURE
            }
        }
    }

    companion object {

        /**
         * Used only when the behaviour has neither a check object nor a test URL.
         */
        private val defaultConnectionCheck: ConnectionCheck = ConnectionCheck("http://connectivity-check.example")

        // id of the most recently scheduled authentication job
        private var lastJobId: Int = -1

        /**
         * Shared by every run and caller. It is set true only on a sponsored reply with offers,
         * and set false when the device is online on an own SSID, when Wi-Fi is lost, on
         * authFailed, or through setEnabled(false).
         */
        var sponsored = false

        fun scheduleAuthJob(requestingStatus: Boolean, forceAuth: Boolean) {

            // Only the job from the most recent scheduling is consulted; older requests with the
            // same tag are not examined here.
            val existingRequest = JobManager.instance().getJob(lastJobId)

            val extras = PersistableBundleCompat()
            extras.putBoolean("requesting_status", requestingStatus)
            extras.putBoolean("force_auth", forceAuth)

            // Nothing is scheduled while sponsored, and a new job is scheduled only when no
            // job is known under the last id or that job has finished.
            if (!sponsored && (existingRequest == null || existingRequest.isFinished)) {
                // setUpdateCurrent(true) makes the library replace any pending job with this tag;
                // the execution window runs from 1000 ms to 5000 ms after scheduling, and the
                // returned id becomes the one checked on the next call.
                lastJobId = JobRequest.Builder("WelrolioAuthenticationJob")
                    .setExtras(extras)
                    .setUpdateCurrent(true)
                    .setExecutionWindow(1000L, 5000L)
                    .build()
                    .schedule()
            }
        }

        /**
         * True when any job with this tag has not finished, i.e. is running.
         */
        fun hasPendingAuthJob(): Boolean {
            // Every request known under the tag is scanned, and the first unfinished one returns
            // true.
            val pendingRequests = JobManager.instance().getAllJobsForTag("WelrolioAuthenticationJob")
            pendingRequests.forEach {
                if (!it.isFinished) return true
            }

            return false
        }

        /**
         * Set only on the thread of a running job, for the length of its onRunJob.
         */
        private val ownRun = ThreadLocal<Boolean>()

        /**
         * True while an authentication job other than the caller's own run is running; the login
         * client refuses to log in then.
         */
        fun isRunning(): Boolean {
            // Example: called from outside while a job runs, this gives true; called from inside
            // that job's own login, ownRun is true and it gives false.
            return ownRun.get() != true && hasPendingAuthJob()
        }

        /**
         * Turns the sponsored block of scheduleAuthJob on or off; false lets the next request be
         * scheduled even after a sponsored-authentication-required reply.
         */
        fun setEnabled(enabled: Boolean) {
            // Only the shared flag changes; the stored sponsored extra and offer code stay as they
            // are.
            sponsored = enabled
        }
    }
}
