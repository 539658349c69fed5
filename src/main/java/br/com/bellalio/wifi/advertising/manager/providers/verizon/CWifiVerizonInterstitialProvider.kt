/*
 * Loads a Verizon interstitial for the placement in config.adUnit and shows it on the current
 * activity as soon as the factory delivers it. factoryListener handles the outcome of each load. A
 * load error calls onLoadError, plus onNoFill for error code -1, and retries until `attempt`
 * reaches config.maxAttempts, then passes the reason on to the cascade. adListener is handed to
 * every load and receives the events of the delivered ad. When a lifecycle is given, the ad is
 * destroyed on ON_DESTROY if one was delivered. No performance trace is kept here.
 */
package br.com.bellalio.wifi.advertising.manager.providers.verizon

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import br.com.bellalio.wifi.advertising.manager.CWifiAdManager
import br.com.bellalio.wifi.advertising.manager.util.CWifiAdManagerUtils
import br.com.bellalio.wifi.domain.CWifiAdConfig
import com.verizon.ads.ErrorInfo
import com.verizon.ads.interstitialplacement.InterstitialAd
import com.verizon.ads.interstitialplacement.InterstitialAdFactory
import timber.log.Timber

/**
 * Verizon interstitial of the config's placement. The ad is shown as soon as it loads; a failed
 * load is retried up to the config's maxAttempts, then the cascade goes on to the next provider.
 */
class CWifiVerizonInterstitialProvider(
    private val activity: Activity,
    private val lifecycle: Lifecycle?,
    private val config: CWifiAdConfig,
    private val callbacks: CWifiAdManager.CWifiVerizonInterstitialCallback?,
    private val adManagerCallback: CWifiAdManager.CWifiAdManagerCallback
) {

    private var attempt = 0

    /**
     * Stays null until a load succeeds, so the destroy call on ON_DESTROY does nothing if no ad
     * ever arrived.
     */
    private var shownAd: InterstitialAd? = null

    private val adListener = object : InterstitialAd.InterstitialAdListener {
        override fun onError(interstitialAd: InterstitialAd, errorInfo: ErrorInfo) {
            Timber.e("Verizon interstitial error: $errorInfo")
            callbacks?.onError(interstitialAd, errorInfo)
        }

        override fun onShown(interstitialAd: InterstitialAd) {
            callbacks?.onShown(interstitialAd)
        }

        override fun onClosed(interstitialAd: InterstitialAd) {
            callbacks?.onClosed(interstitialAd)
        }

        override fun onClicked(interstitialAd: InterstitialAd) {
            callbacks?.onClicked(interstitialAd)
        }

        override fun onAdLeftApplication(interstitialAd: InterstitialAd) {
            callbacks?.onAdLeftApplication()
        }
    }

    private val factoryListener = object : InterstitialAdFactory.InterstitialAdFactoryListener {
        override fun onLoaded(factory: InterstitialAdFactory, interstitialAd: InterstitialAd) {
            Timber.i("Verizon interstitial loaded")
            callbacks?.onLoaded(factory, interstitialAd)
            shownAd = interstitialAd
            interstitialAd.show(activity)
        }

        override fun onError(factory: InterstitialAdFactory, errorInfo: ErrorInfo) {
            val reason = CWifiAdManagerUtils.verizonCodeToStringV(errorInfo.errorCode)
            Timber.e("Verizon interstitial failed to load: $reason ${errorInfo.description}")
            callbacks?.onLoadError(factory, errorInfo)
            // In this code an error code of -1 is the only one that triggers onNoFill; the retry
            // or cascade step below runs for every error code.
            if (errorInfo.errorCode == -1) {
                callbacks?.onNoFill()
            }
            // Because load() increments `attempt` first, maxAttempts = 3 allows two retries after
            // the first failure.
            if (attempt < config.maxAttempts) {
                load()
            } else {
                adManagerCallback.continueCascade("VERIZON: $reason")
            }
        }
    }

    /**
     * The factory is built on the first load() and reused for every retry. The placement it gets
     * is config.adUnit as it is at that first load.
     */
    private val factory by lazy { InterstitialAdFactory(activity, config.adUnit, factoryListener) }

    /**
     * Requests the interstitial; the shown ad is released when the screen is destroyed.
     */
    fun runVerizonInsterstitialAd() {
        Timber.i("Load Verizon interstitial ${config.adUnit}")
        // The observer is added before the first load, so an ad delivered at any point afterwards
        // is covered when the screen is destroyed.
        lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                shownAd?.destroy()
            }
        })
        load()
    }

    private fun load() {
        attempt++
        callbacks?.onRequest()
        factory.load(adListener)
    }
}
