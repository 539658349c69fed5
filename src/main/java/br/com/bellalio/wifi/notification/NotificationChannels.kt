/*
 * Registers the app's seven notification channels with the system on Android 8.0 and later; on
 * older versions it does nothing, because channels do not exist there. Each id string must match
 * the channel id passed to notification builders elsewhere, such as backgroundProcess in the Wi-Fi
 * service. Titles come from string resources, so they follow the device locale at the time of the
 * call.
 */
package br.com.bellalio.wifi.notification

import android.annotation.SuppressLint
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import br.com.bellalio.net.wifi.R

object NotificationChannels {

    @SuppressLint("NewApi")
    @JvmStatic
    fun createChannels(application: Application) {
        // The NewApi lint warning is suppressed because every use of the channel API sits inside
        // this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Throws if the system returns no NotificationManager.
            val nm = application.getSystemService(NotificationManager::class.java)!!

            val connectedChannel = NotificationChannel(
                "connectedNetwork",
                application.getString(R.string.notification_channel_connected_title),
                NotificationManager.IMPORTANCE_HIGH
            )

            val knownChannel = NotificationChannel(
                "knownNetwork",
                application.getString(R.string.notification_channel_known_networks_title),
                NotificationManager.IMPORTANCE_DEFAULT
            )

            // Low importance keeps the background-service notification quiet and without a
            // heads-up alert. Connected, sponsored and authenticating use high importance; the
            // rest use default.
            val backgroundChannel = NotificationChannel(
                "backgroundProcess",
                application.getString(R.string.notification_channel_background_title),
                NotificationManager.IMPORTANCE_LOW
            )

            val pushChannel = NotificationChannel(
                "pushMessages",
                application.getString(R.string.notification_channel_push_title),
                NotificationManager.IMPORTANCE_DEFAULT
            )

            val feedbackChannel = NotificationChannel(
                "feedback",
                application.getString(R.string.notification_channel_feedback_title),
                NotificationManager.IMPORTANCE_DEFAULT
            )

            val sponsoredChannel = NotificationChannel(
                "sponsoredNavigation",
                application.getString(R.string.notification_channel_sponsored_navigation_title),
                NotificationManager.IMPORTANCE_HIGH
            )

            val authChannel = NotificationChannel(
                "authenticating",
                application.getString(R.string.notification_channel_authenticating_title),
                NotificationManager.IMPORTANCE_HIGH
            )

            // Creating a channel that already exists is allowed and updates its name, but the
            // importance already stored for that channel is not changed, so this can run on every
            // start.
            nm.createNotificationChannel(connectedChannel)
            nm.createNotificationChannel(knownChannel)
            nm.createNotificationChannel(backgroundChannel)
            nm.createNotificationChannel(pushChannel)
            nm.createNotificationChannel(feedbackChannel)
            nm.createNotificationChannel(sponsoredChannel)
            nm.createNotificationChannel(authChannel)
        }
    }
}
