/*
 * Runs an ad waterfall: executeAds walks a working copy of the provider configs, picks the first
 * entry still enabled, disables it and hands it to the provider class for its type. Each provider
 * gets the private callback rather than the caller's, so when a provider reports failure through
 * continueCascade, the manager tracks a waterfall-next event and calls executeAds again for the
 * next entry. When no enabled entry is left, the exception this raises ends the waterfall by
 * tracking a finish event and calling adManagerCallback.finishCascade. The nested interfaces
 * declare per-provider event hooks with empty default bodies, and the report map holds the names
 * the Google providers report under.
 */
package br.com.bellalio.wifi.advertising.manager

import android.app.Activity
import androidx.lifecycle.Lifecycle
import br.com.bellalio.wifi.advertising.manager.providers.google.interstitial.CWifiGoogleInterstitialProvider
import br.com.bellalio.wifi.advertising.manager.providers.google.rv.CWifiGoogleRewardedVideoProvider
import br.com.bellalio.wifi.advertising.manager.providers.verizon.CWifiVerizonInterstitialProvider
import br.com.bellalio.wifi.advertising.manager.providers.vpaid.CWifiVastProvider
import br.com.bellalio.wifi.analytics.AnalyticsEvents.Events
import br.com.bellalio.wifi.analytics.CompositeTracker
import br.com.bellalio.wifi.domain.CWifiAdConfig
import br.com.bellalio.wifi.domain.CWifiAdConfigs
import br.com.bellalio.wifi.domain.CWifiAdType
import com.google.android.gms.ads.reward.RewardItem
import com.longtailvideo.jwplayer.JWPlayerView
import com.verizon.ads.ErrorInfo
import com.verizon.ads.interstitialplacement.InterstitialAd
import com.verizon.ads.interstitialplacement.InterstitialAdFactory
import timber.log.Timber

/**
 * AdSever managers and Callbacks for all available providers
 */
class CWifiAdManager(
    private val activity: Activity,
    private val lifecycle: Lifecycle?,
    private var adConfigs: CWifiAdConfigs?,
    private var reportMap: CWifiAdManagerReportMap? = CWifiAdManagerReportMap(),
    private val player: JWPlayerView? = null,
    private val vastCallbacks: CWifiVpaidCallback? = null,
    private val dfpRewardedVideoCallbacks: CWifiRewardedVideoCallback? = null,
    private val admobRewardedVideoCallbacks: CWifiRewardedVideoCallback? = null,
    private val interstitialCallbacks: CWifiInterstitialCallback? = null,
    private val verizonInterstitialCallbacks: CWifiVerizonInterstitialCallback? = null,
    private val adManagerCallback: CWifiAdManagerCallback
) {

    /**
     * Internal callback given to every provider. Its continueCascade calls executeAds directly, so
     * the next provider is chosen on the same call stack as the report that triggered it.
     */
    private val callback = object : CWifiAdManagerCallback {
        override fun continueCascade(reason: String) {
            Timber.d("Going to next ad provider. Reason: $reason")
            val tracker = CompositeTracker.getInstance(activity.applicationContext)
            tracker.trackEvent(Events.AD_WATERFALL_NEXT)
            executeAds()
        }

        // Runs only the interface's empty default body, so adManagerCallback is not notified from
        // here.
        override fun finishCascade() {
            super.finishCascade()
        }
    }

    /**
     * Working list whose enabled flags are used up one by one, so it records which providers have
     * already been tried. It is filled only while empty, so once loaded it is not reloaded from
     * adConfigs on later calls.
     */
    private var localProviderList: List<CWifiAdConfig> = ArrayList()

    /**
     * Each call tries at most one provider. Example: A and B enabled, C disabled. The first call
     * runs A; if A continues the cascade, B runs; when B continues, no enabled entry remains,
     * first throws and the waterfall finishes. A null adConfigs finishes at once without tracking
     * anything.
     */
    fun executeAds() {
        adConfigs?.let {
            try {
                it.normalizeProviderList()

                // With an empty providerList this list stays empty, so each call tracks a start
                // event and then finishes straight away.
                if (localProviderList.isEmpty()) {
                    // Built from copy() results, so the enabled flags flipped below are set on the
                    // entries held in this list.
                    localProviderList = it.providerList.map { config -> config.copy() }
                    val tracker = CompositeTracker.getInstance(activity.applicationContext)
                    tracker.trackEvent(Events.AD_WATERFALL_START)
                }

                // first throws NoSuchElementException when no entry is enabled, and that exception
                // is what ends the waterfall below. The entry is disabled before dispatch so that
                // a re-entrant call from continueCascade moves on to the next entry.
                localProviderList.first { adConfig -> adConfig.enabled }.let { adConfig ->
                    adConfig.enabled = false
                    Timber.d("Loading ${adConfig.type} ad with unitId ${adConfig.adUnit}")
                    when (adConfig.type) {
                        CWifiAdType.VAST -> { //VPAID
                            // Without a player, the VAST entry is skipped by continuing the
                            // cascade.
                            player?.let {
                                CWifiVastProvider(
                                    activity = activity,
                                    adConfig = adConfig,
                                    player = it,
                                    vastCallbacks = vastCallbacks,
                                    adManagerCallback = callback
                                ).runVastAds()
                            } ?: callback.continueCascade("No default player found")
                        }
                        CWifiAdType.VERIZON -> { //VERIZON INTERSTITIAL
                            CWifiVerizonInterstitialProvider(
                                activity = activity,
                                lifecycle = lifecycle,
                                config = adConfig,
                                callbacks = verizonInterstitialCallbacks,
                                adManagerCallback = callback
                            ).runVerizonInsterstitialAd()
                        }
                        // Provider and trace names come from reportMap; when reportMap is null,
                        // both are passed as null.
                        CWifiAdType.DFP_RV -> { //DFP REWARDED VIDEO
                            CWifiGoogleRewardedVideoProvider(
                                activity = activity,
                                lifecycle = lifecycle,
                                config = adConfig,
                                providerName = reportMap?.dfpRvProviderName,
                                performanceTraceName = reportMap?.dfpRvPerformanceTraceName,
                                callbacks = dfpRewardedVideoCallbacks,
                                adManagerCallback = callback
                            ).runDfpRvAd()
                        }
                        CWifiAdType.DFP_I -> { //GOOGLE INTERSTITIAL
                            CWifiGoogleInterstitialProvider(
                                activity = activity,
                                lifecycle = lifecycle,
                                config = adConfig,
                                providerName = reportMap?.interstitialProviderName,
                                performanceTraceName = reportMap?.interstitialTraceName,
                                callbacks = interstitialCallbacks,
                                adManagerCallback = callback
                            ).runGoogleInsterstitialAd()
                        }
                        // Uses the same rewarded video provider and runDfpRvAd entry point as
                        // DFP_RV, differing only in report names and callbacks.
                        CWifiAdType.ADMOB_RV -> {
                            CWifiGoogleRewardedVideoProvider(
                                activity = activity,
                                lifecycle = lifecycle,
                                config = adConfig,
                                providerName = reportMap?.admobRvProviderName,
                                performanceTraceName = reportMap?.admobRvPerformanceTraceName,
                                callbacks = admobRewardedVideoCallbacks,
                                adManagerCallback = callback
                            ).runDfpRvAd()
                        }
                        // A config whose type is null is handled like UNKNOWN and skipped.
                        CWifiAdType.UNKNOWN, null -> {
                            callback.continueCascade("Unknown provider")
                        }
                    }
                }
            } catch (e: Exception) {
                // Reached both when no enabled entry is left and when a provider constructor or
                // run method throws, so any such exception also ends the whole waterfall.
                Timber.d("End of adservers list. Finishing Cascade.")
                val tracker = CompositeTracker.getInstance(activity.applicationContext)
                tracker.trackEvent(Events.AD_WATERFALL_FINISH)
                adManagerCallback.finishCascade()
            }
        } ?: adManagerCallback.finishCascade()
    }

    /**
     * Callbacks for waterfall
     */
    interface CWifiAdManagerCallback {
        /**
         * Empty default bodies let implementers override only the events they handle.
         */
        fun continueCascade(reason: String){}
        fun finishCascade(){}
    }

    /**
     * Verizon Interstitial Ad callbacks
     */
    interface CWifiVerizonInterstitialCallback {
        /**
         * Hooks a Verizon interstitial provider can report to. Each hook is a no-op unless
         * overridden.
         */
        fun onRequest(){}
        fun onLoaded(factory: InterstitialAdFactory?, ad: InterstitialAd?){}
        fun onNoFill(){}
        fun onLoadError(factory: InterstitialAdFactory?, info: ErrorInfo?){}
        fun onShown(ad: InterstitialAd?){}
        fun onClicked(ad: InterstitialAd?){}
        fun onClosed(ad: InterstitialAd?){}
        fun onError(ad: InterstitialAd?, info: ErrorInfo?){}
        /**
         * Called when click on Ad makes user leave app
         */
        fun onAdLeftApplication(){}
    }

    /**
     * Google and Admob Rewarded Video (DFP and Admob) Ad callbacks
     */
    interface CWifiRewardedVideoCallback {
        /**
         * Shared by the DFP and AdMob rewarded flows, which receive separate instances through the
         * constructor.
         */
        fun onRequest(){}
        fun onRewardedVideoAdLoaded(){}
        fun onRewardedVideoAdOpened(){}
        fun onRewardedVideoStarted(){}
        fun onRewardedVideoAdClosed(){}
        fun onRewardedVideoCompleted(){}
        fun onRewardedVideoAdLeftApplication(){}
        fun onRewarded(item: RewardItem?){}
        fun onFailedToLoad(){}
        fun onNoFill(){}
    }

    /**
     * Google and Admob interstitial Ad callbacks
     */
    interface CWifiInterstitialCallback {
        /**
         * Used by the DFP_I provider, which receives interstitialCallbacks.
         */
        fun onRequest(){}
        fun onAdLoaded(){}
        fun onAdOpened(){}
        fun onAdClosed(){}
        fun onAdLeftApplication(){}
        fun onAdFailedToLoad(errorCode: Int){}
        fun onNoFill(){}
    }

    /**
     * Provider and performance trace names used when reporting each Google ad provider
     */
    data class CWifiAdManagerReportMap(
        var dfpRvProviderName: String = "",
        var admobRvProviderName: String = "",
        var interstitialProviderName: String = "",
        var dfpRvPerformanceTraceName: String = "",
        var admobRvPerformanceTraceName: String = "",
        var interstitialTraceName: String = ""
    )
    /**
     * Hooks passed to the VAST provider together with the player. Each one defaults to doing
     * nothing.
     */
    interface CWifiVpaidCallback {
        open fun onAdClick(clickUrl: String?) {}
        open fun onPlay() {}
        open fun onComplete() {}
        open fun onSkip() {}
        open fun onError() {}
    }

}
