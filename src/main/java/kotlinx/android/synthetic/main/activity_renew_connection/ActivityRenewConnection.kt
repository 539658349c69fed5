/*
 * Extension properties that fetch the views of the renew-connection screen from an Activity by
 * resource id. Nothing is cached: each read calls findViewById again, and the !! turns a missing
 * id into a NullPointerException, so these may be read only once the activity's content view holds
 * this layout.
 */
package kotlinx.android.synthetic.main.activity_renew_connection

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import br.com.bellalio.net.wifi.R
import com.longtailvideo.jwplayer.JWPlayerView

/**
 * The views of layout activity_renew_connection, as the Kotlin Android Extensions plugin would
 * generate them for an activity (looked up by id on each read).
 */
val Activity.jwplayerrenew: JWPlayerView
    get() = findViewById<JWPlayerView>(R.id.jwplayerrenew)!!

/**
 * Like the others, this is resolved anew on every read, so store it in a local when touching it
 * several times in a row.
 */
val Activity.renew_connection_video_load_progress_bar: ProgressBar
    get() = findViewById<ProgressBar>(R.id.renew_connection_video_load_progress_bar)!!

val Activity.renew_connection_activity_wait_text: TextView
    get() = findViewById<TextView>(R.id.renew_connection_activity_wait_text)!!

val Activity.renew_connection_activity_status_text: TextView
    get() = findViewById<TextView>(R.id.renew_connection_activity_status_text)!!

val Activity.renew_connection_activity_status: TextView
    get() = findViewById<TextView>(R.id.renew_connection_activity_status)!!

val Activity.renew_connection_activity_partner_indicator_text: TextView
    get() = findViewById<TextView>(R.id.renew_connection_activity_partner_indicator_text)!!

val Activity.renew_connection_icon: ImageView
    get() = findViewById<ImageView>(R.id.renew_connection_icon)!!
