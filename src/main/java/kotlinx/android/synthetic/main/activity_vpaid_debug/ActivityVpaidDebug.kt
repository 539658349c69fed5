package kotlinx.android.synthetic.main.activity_vpaid_debug

import android.app.Activity
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Switch
import br.com.bellalio.net.wifi.R
import com.longtailvideo.jwplayer.JWPlayerView

/**
 * The views of layout activity_vpaid_debug, as the Kotlin Android Extensions plugin would generate
 * them for an activity (looked up by id on each read).
 */
val Activity.jw_player: JWPlayerView
    get() = findViewById<JWPlayerView>(R.id.jw_player)!!

val Activity.progress_bar: ProgressBar
    get() = findViewById<ProgressBar>(R.id.progress_bar)!!

val Activity.homolog_version_enable: Switch
    get() = findViewById<Switch>(R.id.homolog_version_enable)!!

val Activity.renewal_play: Button
    get() = findViewById<Button>(R.id.renewal_play)!!

val Activity.play_current: Button
    get() = findViewById<Button>(R.id.play_current)!!
