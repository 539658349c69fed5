/*
 * Runs the screen that renews the user's Wi-Fi session after an ad plays. onCreate hands
 * CWifiAdManager a set of callback objects for the rewarded, AdMob rewarded, interstitial, Verizon
 * interstitial, VPAID video and cascade paths. The ad callbacks record analytics events, hide the
 * loading spinner, and at a set point call startRenewConnection. That method builds a login form
 * from the WelrolioBehaviour that matches the current network and posts it on a background thread.
 * The response then goes back to the UI thread, where it either schedules ConnectionRenewJob with
 * the granted minutes or shows an error toast and returns to BaseDrawerActivity.
 */
package br.com.bellalio.wifi.advertising.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import wifi.http.HttpClient
import app.wifi.util.NetworkUtil
import app.wifi.connection.PreferencesUtil
import wifi.profile.WelrolioBehaviourRegistry
import app.jobs.ConnectionRenewJob
import br.com.bellalio.net.wifi.R
import br.com.bellalio.wifi.advertising.manager.CWifiAdManager
import br.com.bellalio.wifi.analytics.AnalyticsEvents
import br.com.bellalio.wifi.analytics.CompositeTracker
import br.com.bellalio.wifi.base.BaseDrawerActivity
import br.com.bellalio.wifi.domain.ConfigAdvertising
import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour
import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils
import br.com.bellalio.wifi.util.BackgroundStateObserver
import br.com.bellalio.wifi.util.ConfigWrapper

import com.evernote.android.job.JobManager
import com.google.android.gms.ads.reward.RewardItem
import com.verizon.ads.ErrorInfo
import com.verizon.ads.interstitialplacement.InterstitialAd
import com.verizon.ads.interstitialplacement.InterstitialAdFactory

import kotlinx.android.synthetic.main.activity_renew_connection.*

import java.io.IOException
import java.util.concurrent.TimeUnit
import timber.log.Timber

class RenewConnectionActivity : AppCompatActivity() {
    /**
     * Shared singleton observer, registered with this activity's lifecycle in onCreate.
     */
    private val stateObserver = BackgroundStateObserver.getInstance()
    /**
     * The advertising config is read from ConfigWrapper on first access and then kept for the life
     * of the activity, so later config changes do not reach this screen.
     */
    private val adConfigLazy by lazy{ ConfigWrapper.getInstance().advertising }
    /**
     * Read during construction through adConfig, which triggers the lazy above; here it only
     * appears in the reward log lines.
     */
    private var rewardedTime: Int = adConfig.rewardedTime
    /**
     * Compared as a string with the text between the ResponseCode tags of the login response; any
     * other value leads to the error path.
     */
    private val successCode = "1050"
    /**
     * This and the next three constants are the form-field keys of the login POST built in
     * startRenewConnection.
     */
    private val userNameParam = "UserName"
    private val passwordParam = "Password"
    private val typeParam = "type"
    private val extraValuesParam = "extraValues"

    /**
     * Every read goes through this getter, so all callers share the one cached config instance.
     */
    private val adConfig : ConfigAdvertising
        get() = adConfigLazy

    companion object

    /**
     * When the ad waterfall ends, finishCascade starts the renewal with rewarded set to false;
     * continueCascade only defers to the interface default.
     */
    private fun createCascadeCallback() = object : CWifiAdManager.CWifiAdManagerCallback{
        override fun continueCascade(reason: String) {
            super.continueCascade(reason)
        }

        override fun finishCascade() {
            super.finishCascade()
            startRenewConnection(false)
        }
    }

    /**
     * For the AdMob rewarded video, each stage records its own ADMOB analytics event, a granted
     * reward starts the renewal with true, and closing the ad or leaving the app finishes the
     * screen.
     */
    private fun createAdmobRewardedCallback() = object : CWifiAdManager.CWifiRewardedVideoCallback{

        override fun onFailedToLoad() {
            super.onFailedToLoad()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_FAILED_ADMOB_RENEW_CONNECTION)

        }

        override fun onNoFill() {
            super.onNoFill()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_NO_FILL_ADMOB_RENEW_CONNECTION)

        }

        override fun onRequest() {
            super.onRequest()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_REQUEST_ADMOB_RENEW_CONNECTION)

        }

        override fun onRewarded(item: RewardItem?) {
            super.onRewarded(item)
            Timber.i("Rewarded Video Ad rewarded $rewardedTime min")
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_REWARDED_ADMOB_RENEW_CONNECTION)

            startRenewConnection(true)
        }

        override fun onRewardedVideoAdClosed() {
            super.onRewardedVideoAdClosed()
            finish()
        }

        override fun onRewardedVideoAdLeftApplication() {
            super.onRewardedVideoAdLeftApplication()
            finish()
        }

        override fun onRewardedVideoAdLoaded() {
            super.onRewardedVideoAdLoaded()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_LOADED_ADMOB_RENEW_CONNECTION)

            // The ad is ready, so the loading spinner is hidden; setVideoVisible may show it again
            // later.
            renew_connection_video_load_progress_bar.visibility = View.INVISIBLE
        }

        override fun onRewardedVideoAdOpened() {
            super.onRewardedVideoAdOpened()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_OPENED_ADMOB_RENEW_CONNECTION)

        }

        override fun onRewardedVideoCompleted() {
            super.onRewardedVideoCompleted()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_COMPLETED_ADMOB_RENEW_CONNECTION)

        }

        override fun onRewardedVideoStarted() {
            super.onRewardedVideoStarted()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_STARTED_ADMOB_RENEW_CONNECTION)

        }
    }

    /**
     * Same shape as the AdMob callback, but it records the rewarded events without the ADMOB
     * marker, so each provider can be counted apart.
     */
    private fun createRewardedCallback() = object : CWifiAdManager.CWifiRewardedVideoCallback{
        override fun onFailedToLoad() {
            super.onFailedToLoad()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_FAILED_RENEW_CONNECTION)

        }

        override fun onNoFill() {
            super.onNoFill()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_NO_FILL_RENEW_CONNECTION)

        }

        override fun onRequest() {
            super.onRequest()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_REQUEST_RENEW_CONNECTION)

        }

        override fun onRewarded(item: RewardItem?) {
            super.onRewarded(item)
            Timber.i("Rewarded Video Ad rewarded $rewardedTime min")
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_REWARDED_RENEW_CONNECTION)

            startRenewConnection(true)
        }

        override fun onRewardedVideoAdClosed() {
            super.onRewardedVideoAdClosed()
            finish()
        }

        override fun onRewardedVideoAdLeftApplication() {
            super.onRewardedVideoAdLeftApplication()
            finish()

        }

        override fun onRewardedVideoAdLoaded() {
            super.onRewardedVideoAdLoaded()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_LOADED_RENEW_CONNECTION)

            renew_connection_video_load_progress_bar.visibility = View.INVISIBLE
        }

        override fun onRewardedVideoAdOpened() {
            super.onRewardedVideoAdOpened()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_OPENED_RENEW_CONNECTION)


        }

        override fun onRewardedVideoCompleted() {
            super.onRewardedVideoCompleted()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_COMPLETED_RENEW_CONNECTION)

        }

        override fun onRewardedVideoStarted() {
            super.onRewardedVideoStarted()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_STARTED_RENEW_CONNECTION)

        }
    }

    /**
     * For the DFP-style interstitial, the renewal starts as soon as the ad opens rather than when
     * it closes, so the login request runs while the ad is on screen; closing records IA_COMPLETED
     * and finishes.
     */
    private fun createInterstitialCallback() = object : CWifiAdManager.CWifiInterstitialCallback{
        override fun onAdClosed() {
            super.onAdClosed()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.IA_COMPLETED_RENEW_CONNECTION)

            finish()
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            // A failed load is only tracked here; moving on to the next ad source is left to
            // CWifiAdManager.
            super.onAdFailedToLoad(errorCode)
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.IA_FAILED_RENEW_CONNECTION)

        }

        override fun onAdLeftApplication() {
            super.onAdLeftApplication()
            finish()
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.IA_LOADED_RENEW_CONNECTION)

            renew_connection_video_load_progress_bar.visibility = View.INVISIBLE
        }

        override fun onAdOpened() {
            super.onAdOpened()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.IA_OPENED_RENEW_CONNECTION)

            startRenewConnection(false)

        }

        override fun onNoFill() {
            super.onNoFill()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.IA_NO_FILL_RENEW_CONNECTION)

        }

        override fun onRequest() {
            super.onRequest()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.IA_REQUEST_RENEW_CONNECTION)

        }
    }

    /**
     * Follows the same pattern for Verizon: onShown starts the renewal with false, and onClosed or
     * leaving the app finishes the screen; onError only defers to the default and records no
     * event.
     */
    private fun createVerizonInterstitialCallback() = object : CWifiAdManager.CWifiVerizonInterstitialCallback {
        override fun onAdLeftApplication() {
            super.onAdLeftApplication()
            finish()
        }

        override fun onClicked(interstitialAd: InterstitialAd?) {
            super.onClicked(interstitialAd)
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.VERIZON_CLICKED)

        }

        override fun onClosed(interstitialAd: InterstitialAd?) {
            super.onClosed(interstitialAd)
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.VERIZON_COMPLETED)

            finish()
        }

        override fun onError(interstitialAd: InterstitialAd?, errorInfo: ErrorInfo?) {
            super.onError(interstitialAd, errorInfo)
        }

        override fun onLoadError(interstitialAdFactory: InterstitialAdFactory?, errorInfo: ErrorInfo?) {
            super.onLoadError(interstitialAdFactory, errorInfo)
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.VERIZON_FAILED)

        }

        override fun onLoaded(interstitialAdFactory: InterstitialAdFactory?, interstitialAd: InterstitialAd?) {
            super.onLoaded(interstitialAdFactory, interstitialAd)
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.VERIZON_LOADED)

            renew_connection_video_load_progress_bar.visibility = View.INVISIBLE
        }

        override fun onNoFill() {
            super.onNoFill()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.VERIZON_NO_FILL)

        }

        override fun onRequest() {
            super.onRequest()
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.VERIZON_REQUEST)

        }

        override fun onShown(interstitialAd: InterstitialAd?) {
            super.onShown(interstitialAd)
                CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.VERIZON_OPENED)

            startRenewConnection(false)
        }


    }

    /**
     * The player is shown only while playing; every other VPAID event hides it and brings back the
     * waiting UI.
     */
    private fun createVpaidCallback() = object : CWifiAdManager.CWifiVpaidCallback {
        override fun onAdClick(url: String?) {
            super.onAdClick(url)
            setVideoVisible(false)
            // Traced by case: a null url only hides the player and the screen stays; an empty url
            // finishes without opening anything; a non-empty url opens an ACTION_VIEW intent and
            // then finishes.
            if(url != null){
                if(url.isNotEmpty()){
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                }
                finish()
            }
        }

        override fun onComplete() {
            super.onComplete()
            setVideoVisible(false)
            // A watched ad renews the connection, as the rewarded video does.
            startRenewConnection(true)
            finish()

        }

        override fun onError() {
            super.onError()
            setVideoVisible(false)
        }

        override fun onPlay() {
            super.onPlay()
            setVideoVisible(true)
        }

        override fun onSkip() {
            super.onSkip()
            // A skipped video finishes the screen without calling startRenewConnection.
            setVideoVisible(false)
            finish()
        }
    }

    /**
     * Builds the report names CWifiAdManager uses for provider reporting and performance traces,
     * then starts the ad sequence.
     */
    private fun startAds(){
        val reportMap = CWifiAdManager.CWifiAdManagerReportMap()
        reportMap.dfpRvProviderName = "DFP-RV-RENEW-CONNECTION"
        reportMap.admobRvProviderName = "ADMOB-RV-RENEW-CONNECTION"
        reportMap.interstitialProviderName = "DFP-I-RENEW-CONNECTION"
        reportMap.dfpRvPerformanceTraceName = "rewardedVideoAdRenewConnection"
        reportMap.admobRvPerformanceTraceName = "rewardedVideoAdmobRenewConnection"
        reportMap.interstitialTraceName = "interstitialAdRenewConnection"


        // The manager gets this lifecycle, the waterfall config, the jwplayerrenew view and all
        // six callbacks; the callbacks are passed by position, so swapping two of them would route
        // one ad type's events to another's handler.
        val cWifiAdManager = CWifiAdManager(
            this,
            lifecycle,
            adConfig.adWaterfallConfig,
            reportMap,
            jwplayerrenew,
            createVpaidCallback(),
            createRewardedCallback(),
            createAdmobRewardedCallback(),
            createInterstitialCallback(),
            createVerizonInterstitialCallback(),
            createCascadeCallback()
        )

        cWifiAdManager.executeAds()
    }

    /**
     * Shows a generic Portuguese failure toast, opens BaseDrawerActivity and finishes this screen,
     * so back navigation does not return to it.
     */
    private fun showErrorAndExit(){
        Toast.makeText(this, "Não foi possível completar a requisição, por favor tente novamente.", Toast.LENGTH_LONG).show()
        Timber.i("Fail")
        val intent = Intent(this, BaseDrawerActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * The caller has already taken two minutes off the server value. The toast shows the server
     * value, so the two minutes are added back; the job runs two minutes before it ends.
     */
    private fun grantMinutes(minutes: Int){
        // Any jobs already queued under this tag are cleared first, so a new grant replaces the
        // pending one instead of adding to it.
        JobManager.instance().cancelAllForTag("connection_renew_job_notification_tag")
        ConnectionRenewJob.schedule(minutes)

        // For example, a server value of 30 reaches this method as 28, schedules the job with 28
        // and shows 30 in the toast.
        Toast.makeText(this, "Parabéns você ganhou ${minutes + 2} minutos de internet!", Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is registered before any ad work begins, so it sees the lifecycle from
        // creation onward.
        lifecycle.addObserver(stateObserver)
        setContentView(R.layout.activity_renew_connection)
        CompositeTracker.getInstance(this).trackEvent(AnalyticsEvents.Events.NAVIGATION_RENEW_CONNECTION)
        // Ads start only after setContentView, because the callbacks reach the spinner, the player
        // and the status views through synthetic view properties that need the inflated layout.
        startAds()
    }

    /**
     * With super not called, the screen leaves only through finish() in the ad callbacks or
     * through showErrorAndExit.
     */
    override fun onBackPressed() {
        // back navigation is disabled on this screen
    }

    /**
     * Renewal needs both a WelroLio behaviour matching the current connection and a connected Wi-Fi
     * info. If either is missing, the screen exits with the error toast instead of sending a
     * request.
     */
    private fun startRenewConnection(rewarded:Boolean) {
        // The WifiManager is fetched only when first read, which happens in the findBehaviour call
        // below; if it is null, a null connection info is passed.
        val wifiManager by lazy {
            NetworkUtil.getWifiManager(applicationContext)
        }

        val wifiInfo = WifiHandlerUtils.getConnectionInfo(this)
        // A missing connection info counts as not connected, which sends the flow to
        // showErrorAndExit.
        val isConnected = if (wifiInfo != null) {
            WifiHandlerUtils.isConnectedToKnownNetwork(wifiInfo)
        } else {
            false
        }

        val loggedBest = WelrolioBehaviourRegistry.getInstance().findBehaviour(this, wifiManager?.connectionInfo)

        if (loggedBest != null  && isConnected) {

            val behaviour = WelrolioBehaviourRegistry.getInstance().findBehaviour(this, wifiManager?.connectionInfo)

            val userName = behaviour.authUser
            // With an offer code of ABC, this gives "offerCode=ABC;action=renew;".
            val extraValues = "offerCode=${PreferencesUtil.getOfferCode(this)};action=renew;"

            val url = PreferencesUtil.getLoginUrl(this)
            val headers = getAppVersionHeaders(applicationContext)
            val password = behaviour.password
            Timber.i("UserName=$userName")
            val values = HashMap<String, String>()
            // The user name and password are always sent; the type and extraValues fields depend
            // on the branch below.
            values[userNameParam] = userName
            values[passwordParam] = password

            // The type field is sent only for FACEBOOK or SMS behaviours that also have
            // isSendingAuthTypeInWelrolioAuth set. Sponsored realms get extraValues but no type. All
            // other behaviours send only user name and password.
            if (behaviour.authenticationType != null && (behaviour.authenticationType == MCareWelrolioBehaviour.AuthenticationType.FACEBOOK
                    || behaviour.authenticationType == MCareWelrolioBehaviour.AuthenticationType.SMS)
                    && behaviour.isSendingAuthTypeInWelrolioAuth
            ) {
                values[typeParam] = behaviour.authenticationType.id
                if (extraValues != "") {
                    values[extraValuesParam] = extraValues
                }
            } else if (behaviour.isSponsoredRealm) {
                if (extraValues != "") {
                    values[extraValuesParam] = extraValues
                }
            }
            // The HTTP client copies the behaviour's dev user-agent and redirect settings and uses
            // a 40-second timeout for this single request.
            val clientBuilder = HttpClient.HttpClientBuilder(applicationContext)
            clientBuilder.setDev(behaviour.isSendingDevUserAgent)
            clientBuilder.setRedirects(behaviour.isFollowRedirects)
            clientBuilder.timeout(40, TimeUnit.SECONDS)
            val client = clientBuilder.build()

            // The POST runs off the main thread; the result comes back through runOnUiThread
            // inside sendLoginRequest.
            sendLoginRequest(client, values, url, headers)
        } else {
            showErrorAndExit()
        }
    }

    /**
     * Toggles between two exclusive states: the video player alone, or the spinner, texts and icon
     * of the waiting screen.
     */
    private fun setVideoVisible(visible:Boolean){
        if(visible){
            jwplayerrenew.visibility = View.VISIBLE
            renew_connection_video_load_progress_bar.visibility = View.INVISIBLE
            renew_connection_activity_wait_text.visibility = View.INVISIBLE
            renew_connection_activity_status_text.visibility = View.INVISIBLE
            renew_connection_activity_status.visibility = View.INVISIBLE
            renew_connection_activity_partner_indicator_text.visibility = View.INVISIBLE
            renew_connection_icon.visibility = View.INVISIBLE

        }else{
            jwplayerrenew.visibility = View.INVISIBLE
            renew_connection_video_load_progress_bar.visibility = View.VISIBLE
            renew_connection_activity_wait_text.visibility = View.VISIBLE
            renew_connection_activity_status_text.visibility = View.VISIBLE
            renew_connection_activity_status.visibility = View.VISIBLE
            renew_connection_activity_partner_indicator_text.visibility = View.VISIBLE
            renew_connection_icon.visibility = View.VISIBLE
        }
    }

    private fun sendLoginRequest(client: HttpClient, values: HashMap<String, String>, url: String, headers: HashMap<String, String>){
        // The network call and the parsing run on AsyncTask's shared executor, and anything that
        // touches views or starts activities is posted back with runOnUiThread.
        AsyncTask.execute {
            val response = client.postForm(url, headers, values)
            Timber.i("POST response code: %s", response.statusCode)
            val backendResponse = response.body
            val backendResponseCode =
                backendResponse.substringAfter("<ResponseCode>").substringBefore("</ResponseCode>")
            Timber.i("Backend response code: %s", backendResponseCode)
            Timber.i("POST response body: %s", response.body)

            when (backendResponseCode) {
                successCode -> {
                    runOnUiThread {

                        try {

                            // A body without MinutesAllowed tags yields the whole body here, which
                            // parseInt rejects, so the default of 15 is kept.
                            val allowedMinutes = response.body
                                .substringAfter("<MinutesAllowed>")
                                .substringBefore("</MinutesAllowed>")
                            var minutesAllowed = 15
                            try {
                                minutesAllowed = Integer.parseInt(allowedMinutes)
                            } catch (ex: NumberFormatException) {
                                println("Connection manager didn't receive allowed minutes from welrolio service")
                            }

                            // Two minutes are taken off so the job runs before the session ends:
                            // 30 from the server gives 28, and the fallback 15 gives 13.
                            minutesAllowed -= 2

                            grantMinutes(minutesAllowed)
                        }catch (e: IOException){
                            showErrorAndExit()
                        }
                    }
                }
                else -> {
                    // Any non-success code, including a body with no ResponseCode tag, shows the
                    // error toast and leaves the screen.
                    runOnUiThread {
                        showErrorAndExit()
                    }
                }
            }

        }
    }

    private fun getAppVersionHeaders(context: Context): HashMap<String, String> {

        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e("Nao foi possivel obter a versão do app.")
        }

        return HashMap()

    }

}
