/*
 * Drives a sponsored Wi-Fi login and then shows a chain of ads, turning the session into a timed
 * reward of free internet minutes. Normally onCreate starts the sponsored authentication and
 * schedules the auth and status jobs. HomeEvent states then arrive through EventBus and
 * handleState reacts to them: it updates the status texts, retries generic errors and, once
 * connected on a known network, starts the ad waterfall in CWifiAdManager. The ad callbacks track
 * analytics, toggle the waiting UI, post the reward notification and call finish. With the debug
 * extra set, the authentication is skipped and the ads start at once.
 */
package br.com.bellalio.wifi.advertising.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleObserver

import br.com.bellalio.net.wifi.R
import br.com.bellalio.wifi.advertising.manager.CWifiAdManager
import br.com.bellalio.wifi.analytics.AnalyticsEvents
import br.com.bellalio.wifi.analytics.CompositeTracker
import br.com.bellalio.wifi.base.BaseDrawerActivity
import br.com.bellalio.wifi.domain.ConfigAdvertising
import br.com.bellalio.wifi.library.connection.handler.WifiNetworkStateHandler
import br.com.bellalio.wifi.library.eventmanager.model.State
import br.com.bellalio.wifi.library.eventmanager.model.State.*
import br.com.bellalio.wifi.library.eventmanager.model.WifiConnectionInfo
import br.com.bellalio.wifi.library.job.RequestStatusJob
import br.com.bellalio.wifi.library.job.WelrolioAuthenticationJob
import br.com.bellalio.wifi.notification.NotificationDispatcher
import br.com.bellalio.wifi.util.BackgroundStateObserver
import br.com.bellalio.wifi.util.ConfigWrapper

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.longtailvideo.jwplayer.JWPlayerView
import com.verizon.ads.ErrorInfo
import com.verizon.ads.edition.StandardEdition
import com.verizon.ads.interstitialplacement.InterstitialAd
import com.verizon.ads.interstitialplacement.InterstitialAdFactory

import app.wifi.connection.NotificationUtil
import app.wifi.connection.PreferencesUtil
import wifi.events.payload.HomeEvent

import com.orhanobut.hawk.Hawk

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Full-screen flow that can only be left through finish(), because the back key is swallowed and
 * the launching task is cleared.
 */
class RewardActivity : AppCompatActivity(), LifecycleObserver {

    /**
     * Added to the lifecycle in onCreate, so it is told when this activity starts and stops.
     */
    private val backgroundStateObserver = BackgroundStateObserver.getInstance()

    /**
     * Wrapped in lazy, but rewardMinutes reads adConfig in its initializer, so ConfigWrapper is in
     * fact read while the activity is being constructed.
     */
    private val adConfigLazy: Lazy<ConfigAdvertising> = lazy { ConfigWrapper.getInstance().advertising }
    private val adConfig: ConfigAdvertising by adConfigLazy
    /**
     * 1-based count of sponsored login attempts. It is shown in the status texts and bounds
     * retries in the WELROLIO_GENERIC_ERROR branch.
     */
    private var attemptCount = 1
    /**
     * Read once when the object is built. The same value goes to RequestStatusJob and into the
     * reward log lines and the congratulation toast.
     */
    private var rewardMinutes = adConfig.rewardedTime
    /**
     * Holds the latest non-null state that handleState received.
     */
    private var currentState: State? = null
    /**
     * lateinit: assigned in onCreate before startSponsoredAuthentication calls start(), so it must
     * not be touched earlier.
     */
    private lateinit var traceSponsoredWifiAuthentication: com.google.firebase.perf.metrics.Trace
    /**
     * Captured from the CONNECTED_ON_KNOWN_WIFI_NETWORK payload and handed to
     * NotificationDispatcher. It stays null in debug mode or if that state never arrives.
     */
    private var connectionInfo: WifiConnectionInfo? = null
    /**
     * Taken from the EXTRA_DEBUG intent extra. When true, onCreate goes straight to the ad
     * waterfall and the Wi-Fi login is skipped.
     */
    private var debugMode = false

    companion object {

        /**
         * Process-wide flag that other code can read but only this class can write. It is true
         * from startSponsoredAuthentication until finishRewardNotification or finish clears it.
         */
        var sponsoredLoginActive = false
            private set

        @JvmOverloads
        fun startReward(activity: Activity, debug: Boolean? = false) {
            val i = Intent(activity, RewardActivity::class.java)
            i.putExtra("EXTRA_DEBUG", debug)
            // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so
            // this screen becomes the only one. That is why the error paths start
            // BaseDrawerActivity before finishing.
            i.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(i)
        }
    }

    /**
     * Each property below has a custom getter, so every read builds a new callback object.
     * startAdWaterfall reads each one once.
     */
    private val createAdManagerCallback: CWifiAdManager.CWifiAdManagerCallback
            get() = object : CWifiAdManager.CWifiAdManagerCallback {
                // When the manager reports that the cascade has finished, the user is still given
                // the reward notification and the activity closes.
                override fun finishCascade() {
                    super.finishCascade()
                    finishRewardNotification()
                    finish()
                }
            }

    /**
     * Same handling as createRewardedVideoCallback, except that it records the _ADMOB analytics
     * events so the two rewarded-video sources are counted apart.
     */
    private val createAdmobRewardedVideoCallback: CWifiAdManager.CWifiRewardedVideoCallback
            get() = object : CWifiAdManager.CWifiRewardedVideoCallback {
                override fun onRewardedVideoAdClosed() {
                    super.onRewardedVideoAdClosed()
                    finish()
                }

                override fun onRewardedVideoAdLeftApplication() {
                    super.onRewardedVideoAdLeftApplication()
                    finish()
                }

                // Hiding the progress bar when an ad has loaded is shared by every loaded callback
                // in this class. The !! throws if the layout lacks that ID.
                override fun onRewardedVideoAdLoaded() {
                    super.onRewardedVideoAdLoaded()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_LOADED_ADMOB)
                    findViewById<ProgressBar>(R.id.reward_video_load_progress_bar)!!.visibility = View.INVISIBLE
                }

                override fun onRewardedVideoAdOpened() {
                    super.onRewardedVideoAdOpened()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_OPENED_ADMOB)
                }

                override fun onFailedToLoad() {
                    super.onFailedToLoad()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_FAILED_ADMOB)
                }

                // Grants the reward notification but keeps the activity open. finish only runs
                // later, from onRewardedVideoAdClosed or onRewardedVideoAdLeftApplication.
                override fun onRewarded(item: RewardItem?) {
                    super.onRewarded(item)
                    Timber.i("Rewarded Video Ad rewarded ${rewardMinutes} min")
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_REWARDED_ADMOB)

                    finishRewardNotification()
                }

                override fun onRewardedVideoStarted() {
                    super.onRewardedVideoStarted()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_STARTED_ADMOB)
                }

                override fun onRewardedVideoCompleted() {
                    super.onRewardedVideoCompleted()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_COMPLETED_ADMOB)
                }

                override fun onNoFill() {
                    super.onNoFill()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_NO_FILL_ADMOB)
                }

                override fun onRequest() {
                    super.onRequest()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_REQUEST_ADMOB)
                }
            }

    /**
     * Rewarded-video callback for the non-AdMob source. Load, open, start, complete, fill and
     * request are only tracked; closing or leaving the app ends the activity.
     */
    private val createRewardedVideoCallback: CWifiAdManager.CWifiRewardedVideoCallback
            get() = object : CWifiAdManager.CWifiRewardedVideoCallback {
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
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_LOADED)
                    findViewById<ProgressBar>(R.id.reward_video_load_progress_bar)!!.visibility = View.INVISIBLE
                }

                override fun onRewardedVideoAdOpened() {
                    super.onRewardedVideoAdOpened()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_OPENED)
                }

                override fun onFailedToLoad() {
                    super.onFailedToLoad()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_FAILED)
                }

                override fun onRewarded(item: RewardItem?) {
                    super.onRewarded(item)
                    Timber.i("Rewarded Video Ad rewarded ${rewardMinutes} min")
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_REWARDED)

                    finishRewardNotification()
                }

                override fun onRewardedVideoStarted() {
                    super.onRewardedVideoStarted()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_STARTED)
                }

                override fun onRewardedVideoCompleted() {
                    super.onRewardedVideoCompleted()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_COMPLETED)
                }

                override fun onNoFill() {
                    super.onNoFill()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_NO_FILL)
                }

                override fun onRequest() {
                    super.onRequest()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.RV_REQUEST)
                }
            }

    /**
     * Interstitial callback. Unlike the rewarded videos, it has no reward event, so the reward is
     * tied to the ad opening.
     */
    private val createInterstitialCallback: CWifiAdManager.CWifiInterstitialCallback
            get() = object : CWifiAdManager.CWifiInterstitialCallback {
                // The reward notification fires as soon as the interstitial opens, before the user
                // closes it.
                override fun onAdOpened() {
                    super.onAdOpened()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.IA_OPENED)
                    finishRewardNotification()
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.IA_COMPLETED)
                    finish()
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.IA_FAILED)
                }

                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()
                    finish()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.IA_LOADED)
                    findViewById<ProgressBar>(R.id.reward_video_load_progress_bar)!!.visibility = View.INVISIBLE
                }

                override fun onRequest() {
                    super.onRequest()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.IA_REQUEST)
                }

                override fun onNoFill() {
                    super.onNoFill()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.IA_NO_FILL)
                }
            }

    /**
     * Verizon interstitial callback. Its reward and close behaviour mirror
     * createInterstitialCallback: onShown grants the reward, while onClosed and
     * onAdLeftApplication finish.
     */
    private val createVerizonInterstitialCallback: CWifiAdManager.CWifiVerizonInterstitialCallback
            get() = object : CWifiAdManager.CWifiVerizonInterstitialCallback {

                override fun onLoaded(iAdFactory: InterstitialAdFactory?, interstitialAd: InterstitialAd?) {
                    super.onLoaded(iAdFactory, interstitialAd)
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.VERIZON_LOADED)
                    findViewById<ProgressBar>(R.id.reward_video_load_progress_bar)!!.visibility = View.INVISIBLE
                }

                override fun onLoadError(iAdFactory: InterstitialAdFactory?, errorInfo: ErrorInfo?) {
                    super.onLoadError(iAdFactory, errorInfo)
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.VERIZON_FAILED)
                }

                override fun onRequest() {
                    super.onRequest()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.VERIZON_REQUEST)
                }

                override fun onNoFill() {
                    super.onNoFill()
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.VERIZON_NO_FILL)
                }

                // Like onAdOpened above, this grants the reward as soon as the ad is shown.
                override fun onShown(ad: InterstitialAd?) {
                    super.onShown(ad)
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.VERIZON_OPENED)
                    finishRewardNotification()
                }

                override fun onError(ad: InterstitialAd?, errorInfo: ErrorInfo?) {
                    super.onError(ad, errorInfo)
                }

                override fun onClicked(ad: InterstitialAd?) {
                    super.onClicked(ad)
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.VERIZON_CLICKED)
                }

                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()
                    finish()
                }

                override fun onClosed(ad: InterstitialAd?) {
                    super.onClosed(ad)
                    CompositeTracker.getInstance(applicationContext).trackEvent(AnalyticsEvents.Events.VERIZON_COMPLETED)
                    finish()
                }
            }

    /**
     * Drives the JW Player video ad. It swaps the waiting UI for the player and ends the flow on
     * complete, skip or click.
     */
    private val createVpaidCallback: CWifiAdManager.CWifiVpaidCallback
            get() = object : CWifiAdManager.CWifiVpaidCallback {
                // Playback brings the player to the front and hides the progress, text and image
                // views.
                override fun onPlay() {
                    super.onPlay()
                    setAdViewsVisible(true)
                }

                override fun onComplete() {
                    super.onComplete()
                    setAdViewsVisible(false)
                    unregisterEventBus()
                    finishRewardNotification()
                    finish()
                }

                // A skip closes the activity without calling finishRewardNotification, so no
                // reward toast or notification is posted.
                override fun onSkip() {
                    super.onSkip()
                    setAdViewsVisible(false)
                    finish()
                }

                // The EventBus unregister comes first, so no further HomeEvent can reach
                // handleState while the browser is opening and the activity is finishing.
                override fun onAdClick(clickThroughUrl: String?) {
                    super.onAdClick(clickThroughUrl)
                    setAdViewsVisible(false)
                    unregisterEventBus()
                    finishRewardNotification()

                    // A null or empty URL just finishes the activity. Otherwise ACTION_VIEW hands
                    // the URL to whatever app handles it, typically a browser.
                    if (clickThroughUrl != null) {
                        if (clickThroughUrl.isNotEmpty()) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl))
                            startActivity(intent)
                        }
                    }
                    finish()
                }

                // Only restores the waiting UI. The activity stays open, so it closes later only
                // through another callback or a state change.
                override fun onError() {
                    super.onError()
                    setAdViewsVisible(false)
                }
            }

    /**
     * Deliberately does nothing, so the back key can't leave the activity mid-login or mid-ad.
     */
    override fun onBackPressed() {
        return
    }

    private fun showErrorToast() {
        Toast.makeText(this, "Não foi possível completar a requisição, por favor tente novamente.", Toast.LENGTH_LONG).show()
    }

    /**
     * Builds the CWifiAdManager with every callback above and starts it. It is reached from
     * CONNECTED_ON_KNOWN_WIFI_NETWORK, or directly from onCreate in debug mode.
     */
    private fun startAdWaterfall() {

        // Labels for each ad source and its performance trace, passed to the manager through the
        // report map. Changing a string changes what the manager receives under that field.
        val reportMap = CWifiAdManager.CWifiAdManagerReportMap()
        reportMap.dfpRvProviderName = "DFP-RV"
        reportMap.admobRvProviderName = "ADMOB-RV"
        reportMap.interstitialProviderName = "DFP-I"

        reportMap.dfpRvPerformanceTraceName = "rewardedVideoAd"
        reportMap.admobRvPerformanceTraceName = "rewardedVideoAdmob"
        reportMap.interstitialTraceName = "interstitialAd"

        // The activity's lifecycle and the jwplayer view are passed in along with the callbacks.
        // The getters therefore run here and create fresh callback objects for this manager.
        CWifiAdManager(this,
                lifecycle,
                adConfig.adWaterfallConfig,
                reportMap,
                findViewById<JWPlayerView>(R.id.jwplayer),
                createVpaidCallback,
                createRewardedVideoCallback,
                createAdmobRewardedVideoCallback,
                createInterstitialCallback,
                createVerizonInterstitialCallback,
                createAdManagerCallback).executeAds()
    }

    /**
     * Paired with unregisterEventBus in onStart and onStop, so HomeEvent delivery happens only
     * while the activity is visible.
     */
    private fun registerEventBus() {
        EventBus.getDefault().register(this)
    }

    /**
     * Called from onCreate and again on each retried WELROLIO_GENERIC_ERROR. Every call starts the
     * performance trace and records the sponsored-login analytics event again.
     */
    private fun startSponsoredAuthentication() {
        traceSponsoredWifiAuthentication.start()
        CompositeTracker.getInstance(this).trackEvent(AnalyticsEvents.Events.WELROLIO_SPONSORED_LOGIN)
        // Set before the disconnect reset and the job scheduling below, so code that reads the
        // flag during those calls already sees the sponsored login as active.
        sponsoredLoginActive = true
        // Treated as a Wi-Fi disconnect to reset the connection handling. The existing comment
        // below explains the effect on the sponsored extra.
        WifiNetworkStateHandler.onWifiDisconnected(this)
        // That reset ends the session, which drops the sponsored extra: the login below sends the offer back.
        PreferencesUtil.saveSponsoredExtra(this, "offerCode=" + PreferencesUtil.getOfferCode(this) + ";")
        // Re-enables the authentication job that onCreate disabled. Its HomeEvent results come
        // back through EventBus into handleState.
        WelrolioAuthenticationJob.scheduleAuthJob(true, true)
        RequestStatusJob.scheduleStatusJob(rewardMinutes, 15)
    }

    private fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called from every reward point in the ad callbacks and from finishCascade. It clears the
     * sponsored flag, lets NotificationDispatcher post a notification with connectionInfo (which
     * may be null), and shows a toast with rewardMinutes.
     */
    private fun finishRewardNotification() {
        sponsoredLoginActive = false
        NotificationDispatcher.notifyIfConnected(application, connectionInfo, null)
        Toast.makeText(this, "Parabéns você ganhou ${rewardMinutes} minutos de internet!", Toast.LENGTH_LONG).show()
    }

    /**
     * The MAIN thread mode delivers events on the UI thread, which allows handleState to change
     * views directly. The moving argument is always false here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun RewardEvent(homeEvent: HomeEvent) {
        handleState(homeEvent.state, false, homeEvent.payload)
    }

    /**
     * Clears sponsoredLoginActive on every exit path that goes through finish(), including the
     * error branches and the ad callbacks.
     */
    override fun finish() {
        sponsoredLoginActive = false
        super.finish()
    }

    /**
     * Runs in this order: observer and layout, analytics, ad SDK initialization, trace creation,
     * clearing the stored login report, disabling the auth job, and then one of the two flows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before anything else, so the observer sees this activity's whole lifecycle
        // from creation on.
        lifecycle.addObserver(backgroundStateObserver)

        setContentView(R.layout.activity_reward)

        CompositeTracker.getInstance(this).trackEvent(AnalyticsEvents.Events.NAVIGATION_REWARD)

        // Both ad SDKs are initialized here, before startAdWaterfall can request any ad from them.
        StandardEdition.initialize(application, "YOUR_VERIZON_SITE_ID")
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID")

        // Must be created before startSponsoredAuthentication, which calls start() on it.
        traceSponsoredWifiAuthentication = FirebasePerformance.getInstance().newTrace("sponsoredWifiAuthentication")

        // Removes the "loginReport" entry from Hawk storage, so values left by an earlier run
        // don't carry into this one.
        Hawk.delete("loginReport")

        // Disabled first and re-enabled through scheduleAuthJob in startSponsoredAuthentication.
        // In debug mode it stays disabled.
        WelrolioAuthenticationJob.setEnabled(false)

        // Defaults to false when the extra is missing.
        debugMode = intent.getBooleanExtra("EXTRA_DEBUG", false)

        if (debugMode) {
            startAdWaterfall()
        } else {
            startSponsoredAuthentication()
        }
    }

    /**
     * Registering in onStart means events posted while the activity is stopped are not delivered
     * to RewardEvent.
     */
    override fun onStart() {
        super.onStart()
        registerEventBus()
    }

    /**
     * Unregisters before super.onStop(), so no event arrives during teardown.
     */
    override fun onStop() {
        unregisterEventBus()
        super.onStop()
    }

    /**
     * Switches between two layouts of the same screen. true shows only the player; false hides the
     * player and restores the progress bar, the four texts and the image. The !! calls throw if
     * any ID is missing from activity_reward.
     */
    private fun setAdViewsVisible(visible: Boolean) {
        if (visible) {
            findViewById<JWPlayerView>(R.id.jwplayer)!!.visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.reward_video_load_progress_bar)!!.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.reward_activity_advertising_text)!!.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.reward_activity_wait_text)!!.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.reward_activity_status_text)!!.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.reward_activity_partner_indicator_text)!!.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.imageView)!!.visibility = View.INVISIBLE
        } else {
            findViewById<JWPlayerView>(R.id.jwplayer)!!.visibility = View.INVISIBLE
            findViewById<ProgressBar>(R.id.reward_video_load_progress_bar)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.reward_activity_advertising_text)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.reward_activity_wait_text)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.reward_activity_status_text)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.reward_activity_partner_indicator_text)!!.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imageView)!!.visibility = View.VISIBLE
        }
    }

    /**
     * A null state is ignored. The `when` covers every state explicitly, and any state not listed
     * falls to the else branch, which is treated as an error.
     */
    private fun handleState(state: State?, moving: Boolean, payload: WifiConnectionInfo?) {
        if (state != null) {

            // In every case the field ends up equal to state: either it is reassigned here or it
            // already held an equal value.
            if (moving || currentState == null || state != currentState) {
                currentState = state
            }

            // Branches that call finish also open BaseDrawerActivity first, because the task holds
            // no other activity to return to.
            when (state) {
                AUTHENTICATING_ON_KNOWN_WIFI_NETWORK -> {
                    findViewById<TextView>(R.id.reward_activity_advertising_text)!!.text = getString(R.string.reward_activity_info_text_two)
                    findViewById<TextView>(R.id.reward_activity_status_text)!!.text = getString(R.string.reward_activity_status_text_authenticating, attemptCount)
                    Timber.i("Autenticando...")
                }

                // Stops the trace started in startSponsoredAuthentication, reschedules the auth
                // job and clears the default notification. The ads wait for
                // CONNECTED_ON_KNOWN_WIFI_NETWORK.
                WELROLIO_AUTHENTICATION_SUCCESS -> {
                    traceSponsoredWifiAuthentication.stop()
                    findViewById<TextView>(R.id.reward_activity_status_text)!!.text = getString(R.string.reward_activity_status_text_authenticated, attemptCount)
                    Timber.i("Autenticado!")
                    WelrolioAuthenticationJob.scheduleAuthJob(true, true)
                    NotificationUtil.clearDefaultNotification(this)

                }

                // Stores the payload for the later reward notification and then starts the ads.
                // This is the only place outside debug mode that starts them.
                CONNECTED_ON_KNOWN_WIFI_NETWORK -> {
                    findViewById<TextView>(R.id.reward_activity_advertising_text)!!.text = getString(R.string.reward_activity_info_text_one)
                    findViewById<TextView>(R.id.reward_activity_status_text)!!.text = getString(R.string.reward_activity_status_text_loading_advertising, attemptCount)
                    connectionInfo = payload
                    Timber.i("Connect on know wifi")
                    startAdWaterfall()
                    return
                }

                // Retries are counted against attemptCount, which starts at 1.
                WELROLIO_GENERIC_ERROR -> {

                    // Example: errors arriving with attemptCount at 1, 2 and 3 each retry, leaving
                    // it at 4. The fourth error shows the toast and leaves, so there are three
                    // retries after the first try.
                    if (attemptCount <= 3) {
                        startSponsoredAuthentication()
                    } else {
                        showErrorToast()
                        openDrawerActivity(this)
                        finish()
                    }
                    attemptCount++
                }

                // A network change or disconnect ends the flow at once, with no retry.
                CHANGING_NETWORK_OR_DISCONNECTING -> {
                    showErrorToast()
                    openDrawerActivity(this)
                    finish()
                }

                // Credential or authentication failures are not retried, unlike
                // WELROLIO_GENERIC_ERROR.
                WELROLIO_AUTHENTICATION_FAILED, WELROLIO_INCORRECT_USERNAME_OR_PASSWORD -> {
                    showErrorToast()
                    openDrawerActivity(this)
                    finish()
                }

                // These states are received without any UI change or navigation, so the activity
                // keeps waiting for the next event.
                ASK_FOR_FEEDBACK, CONNECTED_NOTIFICATION_CLEARED, CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION, CONNECTED_ON_KNOWN_EAP_WIFI_NETWORK,
                CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED, CONNECTED_ON_MOBILE_NETWORK, INITIALIZING,
                ON_KNOWN_WIFI_COVERAGE, WELROLIO_SPONSORED_AUTHENTICATION_REQUIRED -> {
                }

                else -> {
                    // Any state not listed above is logged and ends the flow the same way as a
                    // failed authentication.
                    Timber.e("State não tratado $state")
                    showErrorToast()
                    openDrawerActivity(this)
                    finish()
                }

            }
        }
    }

    /**
     * Starts BaseDrawerActivity from the given activity. Callers then finish this one, leaving the
     * drawer screen in its place.
     */
    private fun openDrawerActivity(activity: Activity) {
        activity.startActivity(Intent(activity, BaseDrawerActivity::class.java))
    }

}
