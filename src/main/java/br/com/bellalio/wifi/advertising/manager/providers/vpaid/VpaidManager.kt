/*
 * Fetches an ad tag from an ad gateway, plays it as a pre-roll VAST ad in a JW Player view, and
 * reports playback events as they happen. play() builds the gateway base from the given URL, posts
 * user attributes, and, if the response is successful and enabled, stores it in gatewayResponse,
 * which every later report reads. Player listeners are registered once per instance; each forwards
 * its event to PlayerCallbacks and then reports it. Request failures, unsuccessful or disabled
 * responses, and exceptions while handling them reach the caller through onVpaidPlayError with a
 * short message.
 */
package br.com.bellalio.wifi.advertising.manager.providers.vpaid

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics

import br.com.bellalio.wifi.advertising.data.AdServerClientFactory
import br.com.bellalio.wifi.advertising.data.VpaidServiceRespository
import br.com.bellalio.wifi.advertising.data.model.AttributesUser
import br.com.bellalio.wifi.advertising.data.model.VpaidGatewayPost
import br.com.bellalio.wifi.advertising.data.model.VpaidGatewayResponse
import br.com.bellalio.wifi.util.AdvertisingIdHolder

import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.events.AdClickEvent
import com.longtailvideo.jwplayer.events.AdCompleteEvent
import com.longtailvideo.jwplayer.events.AdErrorEvent
import com.longtailvideo.jwplayer.events.AdImpressionEvent
import com.longtailvideo.jwplayer.events.AdPlayEvent
import com.longtailvideo.jwplayer.events.AdSkippedEvent
import com.longtailvideo.jwplayer.events.AdTimeEvent
import com.longtailvideo.jwplayer.events.ErrorEvent
import com.longtailvideo.jwplayer.events.PlaylistEvent
import com.longtailvideo.jwplayer.events.SetupErrorEvent
import com.longtailvideo.jwplayer.configuration.PlayerConfig
import com.longtailvideo.jwplayer.events.listeners.AdClickListener
import com.longtailvideo.jwplayer.events.listeners.AdCompleteListener
import com.longtailvideo.jwplayer.events.listeners.AdErrorListener
import com.longtailvideo.jwplayer.events.listeners.AdImpressionListener
import com.longtailvideo.jwplayer.events.listeners.ErrorListener
import com.longtailvideo.jwplayer.events.listeners.AdPlayListener
import com.longtailvideo.jwplayer.events.listeners.AdSkipListener
import com.longtailvideo.jwplayer.events.listeners.AdTimeListener
import com.longtailvideo.jwplayer.events.listeners.PlaylistListener
import com.longtailvideo.jwplayer.events.listeners.SetupErrorListener
import com.longtailvideo.jwplayer.media.ads.AdBreak
import com.longtailvideo.jwplayer.media.ads.AdSource
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem

import app.ads.report.AdReportSender

import java.net.URI
import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * The activity is used for the report sender, the user attributes, the display metrics and the
 * package name; the player receives the listeners and the playlist config.
 */
class VpaidManager(
        val activity: Activity,
        val player: JWPlayerView,
        private val playerCallbacks: PlayerCallbacks
) {

    /**
     * Every method has an empty default body, so implementers override only the events they need;
     * onVpaidPlayError covers the gateway stage, and the others mirror player events.
     */
    interface PlayerCallbacks {
        fun onSetupError(setupErrorEvent: SetupErrorEvent) {}
        fun onVpaidPlayError(message: String) {}
        fun onError(errorEvent: ErrorEvent) {}
        fun onAdError(adErrorEvent: AdErrorEvent) {}
        fun onAdSkipped(adSkippedEvent: AdSkippedEvent) {}
        fun onPlaylist(playlistEvent: PlaylistEvent) {}
        fun onAdPlay(adPlayEvent: AdPlayEvent) {}
        fun onAdComplete(adCompleteEvent: AdCompleteEvent) {}
        fun onAdClick(adClickEvent: AdClickEvent, clickThroughUrl: String) {}
        fun onAdTime(adTimeEvent: AdTimeEvent) {}
    }

    /**
     * Created once in init from the activity, and used by sendReport for every event.
     */
    private lateinit var adReportManager: AdReportSender
    /**
     * Starts empty and changes only when an impression carries a non-null URL, so a later ad
     * without one keeps the previous value for onAdClick.
     */
    private var clickThroughUrl: String = ""
    /**
     * Guards addCallbackHandlers so that repeated play() calls do not register the listeners
     * again, which would forward and report each event several times.
     */
    private var callbacksAdded: Boolean = false
    // Number of quartile milestones already reported for the current ad.
    private var quartilesReported: Int = 0
    /**
     * Assigned before addCallbackHandlers first runs, so the listeners that read it find it set; a
     * later play() replaces it, and later events report with the newer response.
     */
    private lateinit var gatewayResponse: VpaidGatewayResponse

    init {
        adReportManager = AdReportSender(activity)
    }

    /**
     * Attaches one listener per player event; most forward to playerCallbacks first and then send
     * their report, the playlist listener only forwards, and the impression listener only updates
     * internal state.
     */
    private fun addCallbackHandlers(
            view: JWPlayerView,
            playerCallbacks: PlayerCallbacks,
            activity: Context) {
        if(!callbacksAdded) {
            // Setup errors, player errors and ad errors all send the same FAILED event, so the
            // report itself does not tell them apart.
            view.addOnSetupErrorListener(object : SetupErrorListener {
                override fun onSetupError(setupErrorEvent: SetupErrorEvent) {
                    playerCallbacks.onSetupError(setupErrorEvent)
                    sendReport(VIDEO_VPAID_FAILED, gatewayResponse)
                }
            })
            view.addOnErrorListener(object : ErrorListener {
                override fun onError(errorEvent: ErrorEvent) {
                    playerCallbacks.onError(errorEvent)
                    sendReport(VIDEO_VPAID_FAILED, gatewayResponse)
                }
            })
            view.addOnAdErrorListener(object : AdErrorListener {
                override fun onAdError(adErrorEvent: AdErrorEvent) {
                    playerCallbacks.onAdError(adErrorEvent)
                    sendReport(VIDEO_VPAID_FAILED, gatewayResponse)
                }
            })
            view.addOnAdSkippedListener(object : AdSkipListener {
                override fun onAdSkipped(adSkippedEvent: AdSkippedEvent) {
                    playerCallbacks.onAdSkipped(adSkippedEvent)
                    sendReport(VIDEO_VPAID_SKIPED, gatewayResponse)
                }
            })
            view.addOnPlaylistListener(object : PlaylistListener {
                override fun onPlaylist(playlistEvent: PlaylistEvent) {
                    playerCallbacks.onPlaylist(playlistEvent)
                }
            })
            view.addOnAdPlayListener(object : AdPlayListener {
                override fun onAdPlay(adPlayEvent: AdPlayEvent) {
                    playerCallbacks.onAdPlay(adPlayEvent)
                    sendReport(VIDEO_VPAID_START, gatewayResponse)
                }
            })
            view.addOnAdCompleteListener(object : AdCompleteListener {
                override fun onAdComplete(adCompleteEvent: AdCompleteEvent) {
                    playerCallbacks.onAdComplete(adCompleteEvent)
                    sendReport(VIDEO_VPAID_COMPLETED, gatewayResponse)
                }
            })

            view.addOnAdClickListener(object : AdClickListener {
                override fun onAdClick(adClickEvent: AdClickEvent) {
                    playerCallbacks.onAdClick(adClickEvent, clickThroughUrl)
                    sendReport(VIDEO_VPAID_CLICKED, gatewayResponse)
                }
            })

            view.addOnAdTimeListener(object : AdTimeListener {
                override fun onAdTime(adTimeEvent: AdTimeEvent) {
                    playerCallbacks.onAdTime(adTimeEvent)
                    val position = adTimeEvent.position
                    val duration = adTimeEvent.duration

                    // Report the quartile milestones of the ad playback
                    val quarter = duration / 4
                    // Example: duration 20 gives marks at 5, 10 and 15; updates at 4.8, 5.1 and
                    // 10.2 send the first quartile at 5.1 and the midpoint at 10.2.
                    val mid = quarter * 2
                    val thirdQuart = quarter * 3

                    // A milestone is reported once, on the first update whose position reaches
                    // its mark. Because the branches are exclusive, at most one milestone is sent
                    // per update.
                    if (quartilesReported == 0 && duration > 0 && position >= quarter) {
                        // Requiring duration > 0 stops a zero duration, where every mark is 0,
                        // from reporting on the first update; the later branches are reached only
                        // after this one has moved the count past 0. If position jumps straight to
                        // 16, the remaining marks go out one per following update.
                        sendReport(VIDEO_VPAID_FIRST_QUARTILE, gatewayResponse)
                        quartilesReported = 1
                    } else if (quartilesReported == 1 && position >= mid) {
                        sendReport(VIDEO_VPAID_MIDLE_POINT, gatewayResponse)
                        quartilesReported = 2
                    } else if (quartilesReported == 2 && position >= thirdQuart) {
                        sendReport(VIDEO_VPAID_THIRD_QUARTILE, gatewayResponse)
                        // At 3 no branch matches, so later updates send nothing until the next
                        // impression resets the count; the end of the ad is reported by the
                        // complete listener instead.
                        quartilesReported = 3
                    }
                }
            })

            view.addOnAdImpressionListener(object : AdImpressionListener {
                override fun onAdImpression(adImpressionEvent: AdImpressionEvent) {
                    // Resetting here lets each new ad report its own three quartiles.
                    quartilesReported = 0
                    val adClickThroughUrl = adImpressionEvent.clickThroughUrl
                    if (adClickThroughUrl != null) {
                        clickThroughUrl = adClickThroughUrl
                    }
                }
            })
            // Set only after every listener is attached.
            callbacksAdded = true
        }
    }

    /**
     * Returns the gateway's tag unchanged, except for the single provider checked below, which
     * gets four extra query parameters. Example: tag "t?a=1" becomes
     * "t?a=1&srcPageUrl=<package>&deviceId=<id>&playerWidth=1080&playerHeight=1920".
     */
    private fun enrichAdTag() : String {

        var adTag = gatewayResponse.vpaidAdtag

        // Exact, case-sensitive string match; any other provider value skips the enrichment.
        if(gatewayResponse.provider == "TELARIA") {
            val displayMetrics = DisplayMetrics()
            // The size comes from the default display's metrics in pixels, not from the player
            // view's own size.
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

            val height = displayMetrics.heightPixels
            val width = displayMetrics.widthPixels
            val deviceId = AdvertisingIdHolder.getInstance().advertisingId
            adTag = adTag + "&srcPageUrl=" + activity.applicationContext.packageName
            adTag = adTag + "&deviceId=" + deviceId
            adTag = adTag + "&playerWidth=" + width
            adTag = adTag + "&playerHeight=" + height

            Timber.i("Ad provider is TELARIA. Adding rich url parameters. New tag: $adTag")
        }

        return adTag
    }

    /**
     * Takes the response as a parameter so the start-load report can pass the body directly; the
     * listeners pass gatewayResponse.
     */
    private fun sendReport(eventName: String, response: VpaidGatewayResponse) {

        adReportManager.sendReport(
                response.requestId,
                response.provider,
                response.cId,
                response.adId,
                eventName,
                response.reportUrl
        )
    }

    /**
     * Returns as soon as the request is queued; the result arrives only through the Retrofit
     * callback below and through playerCallbacks.
     */
    fun play(vpaidUrl: String) {
        val attributesUser = AttributesUser().createAttributesUser(activity)
        val post = VpaidGatewayPost(attributesUser)

        try {
            val uri = URI(vpaidUrl)
            val scheme = uri.scheme
            val host = uri.host

            AdServerClientFactory.create("$scheme://$host/")
                    .create(VpaidServiceRespository::class.java)
                    .getVpaidAdTag(uri.toString(), post)
                    .enqueue(object: Callback<VpaidGatewayResponse> {

                        override fun onResponse(call: Call<VpaidGatewayResponse>, response: Response<VpaidGatewayResponse>) {

                            try {
                                if(response.isSuccessful) {
                                    // A successful response with a null body skips the whole
                                    // block, and no callback is made.
                                    response.body()?.apply {
                                        gatewayResponse = this

                                        Timber.i("vpaid tag: %s", vpaidAdtag)

                                        // Checked in order: first whether it is enabled, then
                                        // whether the tag is non-empty, each with its own error
                                        // message.
                                        if(isVpaidEnabled) {
                                            Timber.i("Vpaid video ad is enabled")

                                            if(!TextUtils.isEmpty(vpaidAdtag)) {
                                                val adTag = enrichAdTag()

                                                // Registered before setup and load, so the first
                                                // events of this playback reach the listeners.
                                                addCallbackHandlers(player, playerCallbacks, activity)

                                                // "pre" schedules the VAST tag as a single ad break
                                                // before the content item.
                                                val adBreak = AdBreak("pre", AdSource.VAST, adTag)
                                                val adBreaks = ArrayList<AdBreak>()
                                                adBreaks.add(adBreak)

                                                // Placeholder content that carries the pre-roll ad
                                                val item = PlaylistItem("http://playertest.longtailvideo.com/adaptive/bipbop/gear4/prog_index.m3u8")
                                                item.setAdSchedule(adBreaks)

                                                val playlist = ArrayList<PlaylistItem>()
                                                playlist.add(item)

                                                // Starts playing on its own, with controls hidden
                                                // and sound on.
                                                val configBuilder = PlayerConfig.Builder()
                                                configBuilder.playlist(playlist)
                                                configBuilder.autostart(true)
                                                configBuilder.controls(false)
                                                configBuilder.mute(false)
                                                val config = configBuilder.build()

                                                player.setup(config)
                                                player.load(playlist)
                                                // Sent once the playlist has been handed to the
                                                // player, before any playback event.
                                                sendReport(VIDEO_VPAID_START_LOAD, this)
                                            } else {
                                                playerCallbacks.onVpaidPlayError("Empty vpaid tag")
                                            }
                                        } else {
                                            playerCallbacks.onVpaidPlayError("Vpaid is disabled")
                                        }
                                    }
                                } else {
                                    playerCallbacks.onVpaidPlayError("Vpaid request was not successful")
                                }
                            } catch(e: Exception) {
                                // Catches anything thrown while handling the body, including
                                // enrichAdTag and the player setup, and reduces it to one message.
                                playerCallbacks.onVpaidPlayError("Exception treating vpaid response")
                            }
                        }

                        override fun onFailure(call: Call<VpaidGatewayResponse>, t: Throwable) {
                            // Called for network or conversion failures, where no HTTP response
                            // was handled.
                            playerCallbacks.onVpaidPlayError("Adserver request failure")
                        }
                    })
        } catch(e : Exception) {
            // Covers exceptions thrown while building or queuing the request, such as URI parsing
            // or client creation.
            playerCallbacks.onVpaidPlayError("Error creating adserver http request")
        }
    }

    /**
     * Event names are passed unchanged as eventName to the report sender, so editing a value
     * changes what is reported.
     */
    companion object {
        const val VIDEO_VPAID_START_LOAD = "VIDEO_VPAID_START_LOAD"
        const val VIDEO_VPAID_COMPLETED = "VIDEO_VPAID_COMPLETED"
        const val VIDEO_VPAID_CLICKED = "VIDEO_VPAID_CLICKED"
        const val VIDEO_VPAID_START = "VIDEO_VPAID_START"
        const val VIDEO_VPAID_FAILED = "VIDEO_VPAID_FAILED"
        const val VIDEO_VPAID_SKIPED = "VIDEO_VPAID_SKIPED"
        const val VIDEO_VPAID_FIRST_QUARTILE = "VIDEO_VPAID_FIRST_QUARTILE"
        const val VIDEO_VPAID_MIDLE_POINT = "VIDEO_VPAID_MIDLE_POINT"
        const val VIDEO_VPAID_THIRD_QUARTILE = "VIDEO_VPAID_THIRD_QUARTILE"
    }
}
