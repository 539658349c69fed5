/*
 * Loads a Google rewarded video for the configured ad unit and shows it once it arrives, passing
 * every SDK event on to the optional callbacks. Each failure calls onFailedToLoad, plus onNoFill
 * for a no-fill error. A failure retries while `attempt` is below config.maxAttempts, then stops
 * the trace and passes the reason on to the cascade. The trace starts once before the first load
 * and stops at the first successful load or the final failure. When a lifecycle is given, the ad
 * is destroyed on ON_DESTROY; without one, this class never destroys it.
 */
package br.com.bellalio.wifi.advertising.manager.providers.google.rv

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import br.com.bellalio.wifi.advertising.manager.CWifiAdManager
import br.com.bellalio.wifi.advertising.manager.util.CWifiAdManagerUtils
import br.com.bellalio.wifi.domain.CWifiAdConfig
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.firebase.perf.FirebasePerformance
import timber.log.Timber

/**
 * Rewarded video of Google (DFP and AdMob share it; only the ad unit, the names and the callbacks
 * differ). The ad is shown as soon as it loads; a failed load is retried up to the config's
 * maxAttempts, then the cascade goes on to the next provider.
 */
class CWifiGoogleRewardedVideoProvider(
    private val activity: Activity,
    private val lifecycle: Lifecycle?,
    private val config: CWifiAdConfig,
    private val providerName: String?,
    private val performanceTraceName: String?,
    private val callbacks: CWifiAdManager.CWifiRewardedVideoCallback?,
    private val adManagerCallback: CWifiAdManager.CWifiAdManagerCallback
) {

    /**
     * Incremented in load() before each request. maxAttempts = 1 therefore gives exactly one
     * request and no retry.
     */
    private var attempt = 0

    private val trace = FirebasePerformance.getInstance().newTrace(performanceTraceName ?: "rewardedVideoAd")

    private val rewardedVideoAd: RewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity)

    private val listener = object : RewardedVideoAdListener {
        override fun onRewardedVideoAdLoaded() {
            Timber.i("$providerName rewarded video loaded")
            trace.stop()
            callbacks?.onRewardedVideoAdLoaded()
            // The video is shown only if the SDK still reports it as loaded when the callback
            // runs.
            if (rewardedVideoAd.isLoaded) {
                rewardedVideoAd.show()
            }
        }

        override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
            val reason = CWifiAdManagerUtils.codeToString(errorCode)
            Timber.e("$providerName rewarded video failed to load: $reason")
            // Unlike the interstitial provider, the error code is not passed on here; only the log
            // and the continueCascade reason carry it.
            callbacks?.onFailedToLoad()
            if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                callbacks?.onNoFill()
            }
            if (attempt < config.maxAttempts) {
                load()
            } else {
                trace.stop()
                adManagerCallback.continueCascade("$providerName: $reason")
            }
        }

        override fun onRewardedVideoAdOpened() {
            callbacks?.onRewardedVideoAdOpened()
        }

        override fun onRewardedVideoStarted() {
            callbacks?.onRewardedVideoStarted()
        }

        override fun onRewardedVideoCompleted() {
            callbacks?.onRewardedVideoCompleted()
        }

        override fun onRewarded(item: RewardItem?) {
            Timber.i("$providerName rewarded: ${item?.amount} ${item?.type}")
            callbacks?.onRewarded(item)
        }

        override fun onRewardedVideoAdClosed() {
            callbacks?.onRewardedVideoAdClosed()
        }

        override fun onRewardedVideoAdLeftApplication() {
            callbacks?.onRewardedVideoAdLeftApplication()
        }
    }

    /**
     * Requests the ad of the config's ad unit; the ad is released when the screen is destroyed.
     */
    fun runDfpRvAd() {
        Timber.i("Load $providerName rewarded video ${config.adUnit}")
        rewardedVideoAd.setRewardedVideoAdListener(listener)
        // Each call to runDfpRvAd adds another observer. Calling it twice on the same lifecycle
        // would make destroy(activity) run twice on ON_DESTROY.
        lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                rewardedVideoAd.destroy(activity)
            }
        })
        // The trace starts after the listener and observer are in place, just before the first
        // request, so it measures the load attempts themselves.
        trace.start()
        load()
    }

    private fun load() {
        attempt++
        callbacks?.onRequest()
        // Unlike the interstitial, the ad unit is passed with every request rather than set once
        // on the ad object.
        rewardedVideoAd.loadAd(config.adUnit, AdRequest.Builder().build())
    }
}
