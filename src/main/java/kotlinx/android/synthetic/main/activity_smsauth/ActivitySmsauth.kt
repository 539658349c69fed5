@file:JvmName("ActivitySmsauthKt")

package kotlinx.android.synthetic.main.activity_smsauth

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import br.com.bellalio.net.wifi.R

/**
 * View accessors of layout activity_smsauth (what kotlin-android-extensions would generate, in
 * their plainest form).
 */
val Activity.smsauth_toolbar: Toolbar
    get() = findViewById(R.id.smsauth_toolbar)!!
