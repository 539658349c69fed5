/*
 * Posts a notification that opens RenewConnectionActivity, at most once per interval.
 * notifySponsoredConnectionRenew reads the Wi-Fi info, then in a background coroutine picks a
 * connectivity check from the matched network behaviour and runs it. It posts only on a known
 * network with working Wi-Fi connectivity. The last post time is kept in default shared
 * preferences as an elapsedRealtime value that gates the next post.
 */
package br.com.bellalio.wifi.advertising.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.SystemClock
import android.preference.PreferenceManager

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import br.com.bellalio.net.wifi.R
import br.com.bellalio.wifi.advertising.activity.RenewConnectionActivity
import br.com.bellalio.wifi.library.connection.api.ConnectionCheck
import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour
import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils
import br.com.bellalio.wifi.library.connection.util.WifiUtil
import br.com.bellalio.wifi.notification.NotificationUtils

import app.wifi.util.NetworkUtil
import wifi.profile.WelrolioBehaviourRegistry
import timber.log.Timber

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each instance builds its PendingIntent when constructed, and build() uses it.
 */
class SponsoredConnectionRenewNotification(private val context: Context) :
    NotificationUtils.NotificationProvider {

    override fun build(): Notification {
        // On Android 8 and later the notification only shows if a channel with this id has been
        // created.
        val notification = NotificationCompat.Builder(context, "sponsoredNavigation").apply {
            setSmallIcon(R.drawable.ic_notification_mini)
            setColor(ContextCompat.getColor(context, R.color.color_primary))
            setPriority(NotificationCompat.PRIORITY_MAX)
            setContentTitle(context.getString(R.string.notification_renovation_title))
            setContentText(context.getString(R.string.notification_renovation_text))
            // pendingIntent is declared below, but property initializers run at construction, so
            // it is set before build() can be called.
            setContentIntent(pendingIntent)
            setVibrate(longArrayOf(100, 100, 100, 100))
            setAutoCancel(true)
        }.build()
        return notification
    }

    /**
     * Request code 0 with an equal intent makes every instance resolve to the same PendingIntent.
     */
    private val pendingIntent =
        Intent(context, RenewConnectionActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }.let {
            PendingIntent.getActivity(context, 0, it, 0)
        }

    companion object {
        private val renewIntervalMillis = TimeUnit.MINUTES.toMillis(1)
        /**
         * Stores the elapsedRealtime of the last post, not wall-clock time.
         */
        private var lastNotificationKey = "lastSponsoredNotificationKey"
        /**
         * Used when no behaviour matches, or the matched one has neither a check nor a non-empty
         * test URL.
         */
        private val defaultConnectionCheck = ConnectionCheck("http://appwifi.example")

        fun notifySponsoredConnectionRenew(context: Context) {
            Timber.i("notifySponsoredConnectionRenew: notify renew connection")

            // Read on the caller's thread before the coroutine starts; if it is null, the check
            // still runs but nothing is posted.
            val wifiInfo = WifiHandlerUtils.getConnectionInfo(context)

            // A fresh scope per call keeps the network check off the calling thread; nothing here
            // cancels it.
            CoroutineScope(Dispatchers.Default).launch {
                val connectionCheck: ConnectionCheck

                val wifiManagerLazy: Lazy<WifiManager?> = lazy {
                    NetworkUtil.getWifiManager(context)
                }

                val behaviour: MCareWelrolioBehaviour? =
                    WelrolioBehaviourRegistry.getInstance()
                        .findBehaviour(context, wifiManagerLazy.value?.connectionInfo)

                // Priority: the behaviour's own check, then its test URL, then the default.
                if (behaviour != null) {
                    Timber.i("notifySponsoredConnectionRenew: behaviour!=null")
                    if (behaviour.connectionCheck != null) {
                        connectionCheck = behaviour.connectionCheck
                    } else if (behaviour.urlConnectTest != null && behaviour.urlConnectTest.isNotEmpty()) {
                        connectionCheck = ConnectionCheck(behaviour.urlConnectTest )
                    } else {
                        connectionCheck = defaultConnectionCheck
                    }
                } else {
                    connectionCheck = defaultConnectionCheck
                }

                Timber.i("connectionCheck: $connectionCheck")
                val networkStatus = WifiUtil.checkConnectivity(context, connectionCheck)
                Timber.i("networkStatus: $networkStatus")

                // A null Wi-Fi info ends the call silently, with no log line.
                if (wifiInfo != null) {

                    val connectedOnKnownNetwork = WifiHandlerUtils.isConnectedToKnownNetwork(wifiInfo)
                    Timber.i("connectedOnKnownNetwork: $connectedOnKnownNetwork")
                    // If either condition fails, only the log line below runs.
                    if (connectedOnKnownNetwork && networkStatus == WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI) {

                        val sp = PreferenceManager.getDefaultSharedPreferences(context)
                        val lastNotificationTime = sp.getLong(lastNotificationKey, -1)
                        // Example: last post at 100000 ms gives 160000; at 150000 nothing is
                        // posted, at 160001 a post is made.
                        val nextNotificationTime = lastNotificationTime + renewIntervalMillis
                        val currenTime = SystemClock.elapsedRealtime()

                        // Notify when never notified, after a reboot reset the clock, or once the interval has passed
                        if (lastNotificationTime == -1L || lastNotificationTime > currenTime || currenTime > nextNotificationTime) {

                            val notificationManager = NotificationManagerCompat.from(context)
                            val notification: Notification =
                                NotificationUtils.buildNotification(SponsoredConnectionRenewNotification(context))

                            // The fixed id makes a new post replace one still showing.
                            notificationManager.notify(2582, notification)

                            // A new elapsedRealtime read is written after posting; apply() saves
                            // it asynchronously.
                            sp.edit()
                                .putLong(lastNotificationKey, SystemClock.elapsedRealtime())
                                .apply()

                            Timber.i("Notificação do timer de renovação executada.")

                        }
                    } else {
                        Timber.i("Falha ao tentar executar notificação do timer de renovação, pois não está conectado a uma rede wifi conhecida.")
                    }
                }
            }
        }
    }
}
