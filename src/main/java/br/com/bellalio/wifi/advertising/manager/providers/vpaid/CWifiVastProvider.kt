package br.com.bellalio.wifi.advertising.manager.providers.vpaid

import android.app.Activity
import br.com.bellalio.wifi.advertising.manager.CWifiAdManager
import br.com.bellalio.wifi.analytics.AnalyticsEvents
import br.com.bellalio.wifi.analytics.CompositeTracker
import br.com.bellalio.wifi.domain.CWifiAdConfig
import br.com.bellalio.wifi.util.BackgroundStateObserver
import com.google.firebase.perf.FirebasePerformance
import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.events.AdClickEvent
import com.longtailvideo.jwplayer.events.AdCompleteEvent
import com.longtailvideo.jwplayer.events.AdErrorEvent
import com.longtailvideo.jwplayer.events.AdPlayEvent
import com.longtailvideo.jwplayer.events.AdSkippedEvent
import com.longtailvideo.jwplayer.events.AdTimeEvent
import com.longtailvideo.jwplayer.events.ErrorEvent
import com.longtailvideo.jwplayer.events.PlaylistEvent
import com.longtailvideo.jwplayer.events.SetupErrorEvent
import timber.log.Timber

/**
 * class responsible to provider the vpaid ads
 */
class CWifiVastProvider(val activity: Activity, val adConfig: CWifiAdConfig, val player: JWPlayerView, val vastCallbacks: CWifiAdManager.CWifiVpaidCallback?, val adManagerCallback: CWifiAdManager.CWifiAdManagerCallback) {

    //variavel responsavel por controlar a tentativa de exibir o rewarded video ads
    private var vapidVideoAdAttempt: Int = 0

    // variavel responsavel pelo vpaid manager
    private var vpaidManager: VpaidManager? = null

    // trace time to load vpaid ads
    private val traceVpaidAd = FirebasePerformance.getInstance().newTrace("traceVpaidAd")

    private val backgroundObserver = BackgroundStateObserver.getInstance()

    private fun handleVpaidCallbacks() : VpaidManager.PlayerCallbacks {
        return object  : VpaidManager.PlayerCallbacks {
            override fun onAdPlay(adPlayEvent: AdPlayEvent) {
                Timber.i("vpaid play ad")
                vastCallbacks?.onPlay()
            }

            override fun onAdComplete(adCompleteEvent: AdCompleteEvent) {
                Timber.i("vpaid ad complete")
                player.stop()
                vastCallbacks?.onComplete()
            }

            override fun onAdSkipped(adSkippedEvent: AdSkippedEvent) {
                Timber.i("vpaid skip")
                player.stop()
                vastCallbacks?.onSkip()
            }

            /**
             * Ad errors and load errors in onError share one attempt counter and one limit.
             */
            override fun onAdError(adErrorEvent: AdErrorEvent) {
                Timber.e("vpaid erro load ad")
                // invocando o novamente o método runVastAds
                // até atingir a taxa máxima de tentativas
                if(vapidVideoAdAttempt < adConfig.maxAttempts) {
                    runVastAds()
                } else {
                    player.stop()
                    vastCallbacks?.onError()
                    adManagerCallback.continueCascade("Ad Error")
                }
            }

            /**
             * Setup errors never retry and go straight to the next provider in the cascade.
             */
            override fun onSetupError(setupErrorEvent: SetupErrorEvent) {
                Timber.e("vpaid erro")
                player.stop()
                vastCallbacks?.onError()
                adManagerCallback.continueCascade("Setup Error")
            }

            override fun onAdTime(adTimeEvent: AdTimeEvent) {
                val position = adTimeEvent.position
                val duration = adTimeEvent.duration
                val firstQuartile = (duration / 4)
                val midPoint = 2 * firstQuartile
                val thirdQuartile = 3 * firstQuartile
                // Positions are compared exactly, so a quartile is logged only when a reported
                // position equals it. A duration of 40 gives 10, 20 and 30.
                when (position) {
                    firstQuartile -> {
                       Timber.i("vpaid first quartile")
                    }
                    midPoint -> {
                        Timber.i("vpaid midle point")
                    }
                    thirdQuartile -> {
                        Timber.i("vpaid third quartile")
                    }
                }
            }

            override fun onAdClick(adClickEvent: AdClickEvent, clickThroughUrl: String) {
                Timber.i("vpaid on click")
                player.stop()
                vastCallbacks?.onAdClick(clickThroughUrl)
            }

            override fun onError(errorEvent: ErrorEvent) {
                Timber.e("vpaid erro")
                // invocando o novamente o método runVastAds
                // até atingir a taxa máxima de tentativas
                if(vapidVideoAdAttempt < adConfig.maxAttempts) {
                    runVastAds()
                } else {
                    player.stop()
                    vastCallbacks?.onError()
                    adManagerCallback.continueCascade("Load Error")
                }
            }

            /**
             * This is the only place the trace is stopped, and only when the app is in the
             * foreground.
             */
            override fun onPlaylist(playlistEvent: PlaylistEvent) {
                Timber.i("vpaid loading event")
                // check if app is in background and avoid to play vpaid
                if (!backgroundObserver.isInBackground) {
                    traceVpaidAd.stop()
                    player.play()
                }
            }

            /**
             * Unlike the other failure paths, this one neither retries nor calls player.stop().
             */
            override fun onVpaidPlayError(message: String) {
                vastCallbacks?.onError()
                adManagerCallback.continueCascade(message)
            }
        }
    }

     /**
     *
     * method to set the vpaid ad id and init the vpaid ad stuff
     */
    fun runVastAds() {
        Timber.i("Load Vpaid")
        // Tracing and the RV_REQUEST event run only on the first attempt. Retries from onAdError
        // and onError re-enter this method, and the counter is never reset, so each provider
        // instance starts the trace once.
        if (vapidVideoAdAttempt == 0) {
            traceVpaidAd.start()
            // enviando trackeamento de request de Rewarded Video.
            CompositeTracker.getInstance(activity.applicationContext).trackEvent(AnalyticsEvents.Events.RV_REQUEST)
        }
        // The counter goes up before play, so the retry checks count attempts already made. With
        // maxAttempts 3, three plays run and the third error stops the retries (3 < 3 is false).
        vapidVideoAdAttempt++

        if(vpaidManager == null) {
            // The manager is created once and reused for every retry, so its callbacks stay bound
            // to this provider.
            vpaidManager = VpaidManager(activity, player, handleVpaidCallbacks())
        }
        vpaidManager?.play(adConfig.adUnit)
    }
}
