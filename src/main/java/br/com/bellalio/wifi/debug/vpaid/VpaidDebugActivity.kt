/*
 * Debug screen that plays a VAST ad through VpaidManager in the layout's jw_player view and
 * reports player events as toasts. onCreate reads the homolog flag from Hawk, shows it on a switch
 * and wires the buttons before it builds the manager, so vpaidManager is usable only after
 * onCreate. play_current shows the progress bar and passes the configured ad unit to the manager.
 * onPlaylist then hides the bar and starts playback, and onPause always stops the player.
 */
package br.com.bellalio.wifi.debug.vpaid

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import br.com.bellalio.net.wifi.R
import br.com.bellalio.wifi.advertising.activity.RewardActivity
import br.com.bellalio.wifi.advertising.manager.providers.vpaid.VpaidManager
import br.com.bellalio.wifi.domain.CWifiAdType
import br.com.bellalio.wifi.util.ConfigWrapper

import com.longtailvideo.jwplayer.events.AdClickEvent
import com.longtailvideo.jwplayer.events.AdCompleteEvent
import com.longtailvideo.jwplayer.events.AdErrorEvent
import com.longtailvideo.jwplayer.events.AdPlayEvent
import com.longtailvideo.jwplayer.events.AdSkippedEvent
import com.longtailvideo.jwplayer.events.AdTimeEvent
import com.longtailvideo.jwplayer.events.ErrorEvent
import com.longtailvideo.jwplayer.events.PlaylistEvent
import com.longtailvideo.jwplayer.events.SetupErrorEvent

import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.activity_vpaid_debug.*

import timber.log.Timber

class VpaidDebugActivity : AppCompatActivity() {

    /**
     * Read once in onCreate from the is_homolog_vpaid_version key. The switch listener writes to
     * Hawk but leaves this field unchanged.
     */
    private var homologVersionEnabled = false
    lateinit var vpaidManager: VpaidManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vpaid_debug)

        homologVersionEnabled = Hawk.get<Boolean>("is_homolog_vpaid_version")

        initViews()
        setupListeners()
        
        val playerCallbacks = createPlayerCallbacks()
        vpaidManager = VpaidManager(
            this,
            jw_player,
            playerCallbacks
        )
    }
    
    private fun createPlayerCallbacks(): VpaidManager.PlayerCallbacks {
        return object : VpaidManager.PlayerCallbacks {
            /**
             * For a non-empty URL, this stops the player, opens the URL with ACTION_VIEW and
             * closes the screen. An empty URL only shows the toast.
             */
            override fun onAdClick(event: AdClickEvent, url: String) {
                showMessage("vpaid on click")
                if (TextUtils.isEmpty(url).not()) {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    jw_player.stop()
                    startActivity(browserIntent)
                    finish()
                }
            }
            
            override fun onAdComplete(event: AdCompleteEvent) {
                showMessage("vpaid ad complete")
                jw_player.stop()
            }

            override fun onAdError(event: AdErrorEvent) {
                Timber.e(event.message)
                showMessage("vpaid erro load ad")
            }

            override fun onAdPlay(event: AdPlayEvent) {
                showMessage("vpaid play ad")
            }

            /**
             * Skipping both stops playback and closes the screen, whereas completion only stops
             * the player.
             */
            override fun onAdSkipped(event: AdSkippedEvent) {
                showMessage("vpaid skip")
                jw_player.stop()
                finish()
            }

            /**
             * For a duration of 20, the marks are 5, 10 and 15, and a toast appears only for a
             * time event whose position equals one of them exactly.
             */
            override fun onAdTime(event: AdTimeEvent) {
                val videoTime = event.position
                val videoDuration = event.duration
                val videoFirstQuartile = videoDuration / 4
                val videoSecondQuartile = 2 * videoFirstQuartile
                val videoThirdQuartile = 3 * videoFirstQuartile

                when (videoTime) {
                    videoFirstQuartile -> {
                        showMessage("vpaid first quartile")
                    }
                    videoSecondQuartile -> {
                        showMessage("vpaid midle point")
                    }
                    videoThirdQuartile -> {
                        showMessage("vpaid third quartile")
                    }
                }
            }

            override fun onError(event: ErrorEvent) {
                Timber.e(event.message)
                showMessage("vpaid erro")
            }

            /**
             * Playback starts only once this playlist event arrives, and the spinner shown by
             * play_current is hidden here.
             */
            override fun onPlaylist(event: PlaylistEvent) {
                showMessage("vpaid loading event")
                progress_bar.visibility = View.INVISIBLE
                jw_player.play()
            }

            override fun onSetupError(event: SetupErrorEvent) {
                showMessage("vpaid erro")
                jw_player.stop()
            }

            /**
             * Failures reported by the manager also hide the spinner, so the screen does not stay
             * stuck on loading.
             */
            override fun onVpaidPlayError(message: String) {
                showMessage(message)
                progress_bar.visibility = View.INVISIBLE
            }
        }
    }

    private fun initViews() {
        syncHomologSwitch()
    }

    private fun syncHomologSwitch() {
        homolog_version_enable.isChecked = homologVersionEnabled
    }

    private fun setupListeners() {
        homolog_version_enable.setOnCheckedChangeListener(HomologCheckListener)

        renewal_play.setOnClickListener { RewardActivity.startReward(this, true) }
        play_current.setOnClickListener {
            progress_bar.visibility = View.VISIBLE
            playVpaidAd()
        }
    }

    /**
     * As a singleton object it holds no reference to the activity. It only stores the new checked
     * state under the same Hawk key that onCreate reads.
     */
    private object HomologCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            Hawk.put("is_homolog_vpaid_version", isChecked)
        }
    }
    
    private fun playVpaidAd() {
        // Takes the adUnit of the first waterfall provider whose type is VAST. It falls back to an
        // empty string when no provider matches or the adUnit is null.
        val vpaidAdTagUrl = ConfigWrapper.getInstance().advertising.adWaterfallConfig.providerList.firstOrNull { it.type == CWifiAdType.VAST }?.adUnit ?: ""
        vpaidManager.play(vpaidAdTagUrl)
    }

    private fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
    
    /**
     * Stops the player whenever the screen leaves the foreground, for example when renewal_play
     * starts RewardActivity.
     */
    override fun onPause() {
        super.onPause()
        jw_player.stop()
    }

    companion object Starter {
        /**
         * Opens this screen from any activity using an explicit intent with no extras.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, VpaidDebugActivity::class.java))
        }
    }
}
