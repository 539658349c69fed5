/*
 * Loads one Google Publisher interstitial for the configured ad unit and shows it as soon as it
 * arrives. Each load calls onRequest, and each failure calls onAdFailedToLoad, plus onNoFill for a
 * no-fill error. A failed load is retried until `attempt` reaches config.maxAttempts. After that
 * the performance trace stops and the ad manager is told to move to the next provider, with the
 * reason attached. The trace is started once in runGoogleInsterstitialAd, so it covers every
 * attempt up to the first success or the final failure.
 */
package br.com.bellalio.wifi.advertising.manager.providers.google.interstitial

import android.app.Activity
import androidx.lifecycle.Lifecycle
import br.com.bellalio.wifi.advertising.manager.CWifiAdManager
import br.com.bellalio.wifi.advertising.manager.util.CWifiAdManagerUtils
import br.com.bellalio.wifi.domain.CWifiAdConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd
import com.google.firebase.perf.FirebasePerformance
import timber.log.Timber

/**
 * Google (DFP) interstitial. The ad is shown as soon as it loads; a failed load is retried up to
 * the config's maxAttempts, then the cascade goes on to the next provider.
 */
class CWifiGoogleInterstitialProvider(
    private val activity: Activity,
    private val lifecycle: Lifecycle?,
    private val config: CWifiAdConfig,
    private val providerName: String?,
    private val performanceTraceName: String?,
    private val callbacks: CWifiAdManager.CWifiInterstitialCallback?,
    private val adManagerCallback: CWifiAdManager.CWifiAdManagerCallback
) {

    /**
     * Counts the loads made so far. load() increments it before each request, so with maxAttempts
     * = 2 the first failure gives 1 < 2 and one retry, and the second failure gives 2 < 2, which
     * passes the request to the next provider.
     */
    private var attempt = 0

    private val trace = FirebasePerformance.getInstance().newTrace(performanceTraceName ?: "interstitialAd")

    private val interstitialAd = PublisherInterstitialAd(activity)

    private val listener = object : AdListener() {
        override fun onAdLoaded() {
            Timber.i("$providerName interstitial loaded")
            trace.stop()
            callbacks?.onAdLoaded()
            // A screen already destroyed has nowhere to show the ad.
            if (lifecycle?.currentState != Lifecycle.State.DESTROYED) {
                interstitialAd.show()
            }
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            val reason = CWifiAdManagerUtils.codeToString(errorCode)
            Timber.e("$providerName interstitial failed to load: $reason")
            callbacks?.onAdFailedToLoad(errorCode)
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

        override fun onAdOpened() {
            callbacks?.onAdOpened()
        }

        override fun onAdClosed() {
            callbacks?.onAdClosed()
        }

        override fun onAdLeftApplication() {
            callbacks?.onAdLeftApplication()
        }
    }

    /**
     * Requests the interstitial of the config's ad unit.
     */
    fun runGoogleInsterstitialAd() {
        Timber.i("Load $providerName interstitial ${config.adUnit}")
        interstitialAd.setAdUnitId(config.adUnit)
        // The listener is set before the first load, so the callbacks of that first request reach
        // it.
        interstitialAd.setAdListener(listener)
        trace.start()
        load()
    }

    private fun load() {
        attempt++
        callbacks?.onRequest()
        interstitialAd.loadAd(PublisherAdRequest.Builder().build())
    }
}
