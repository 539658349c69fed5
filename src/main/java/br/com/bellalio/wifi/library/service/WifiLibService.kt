/*
 * Background service that starts the connection handlers and has saved networks joined when it is
 * created, and can promote itself to the foreground. bindAndStart binds with auto-create, which
 * triggers onCreate, then asks the bound instance for the notification and unbinds straight away.
 * The notification's text, link, color and icon are looked up by resource name at runtime, and
 * built-in text is kept when a string lookup fails. The notification uses the backgroundProcess
 * channel, which must already exist.
 */
package br.com.bellalio.wifi.library.service

import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.wifi.util.getIdentifierForColor
import app.wifi.util.getIdentifierForDrawable
import app.wifi.util.getIdentifierForString
import br.com.bellalio.wifi.library.connection.handler.WifiConnectionHandlers
import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils
import wifi.profile.WifiAutoConnector
import timber.log.Timber

class WifiLibService : Service() {

    private val binder = LocalBinder()

    fun showForegroundNotification() {
        // When the background service setting is off, nothing is built or started.
        if (WifiHandlerUtils.isBackgroundServiceEnabled()) {
            val color = getIdentifierForColor("color_primary")

            val colorCompat = ContextCompat.getColor(this, color)

            // Icon
            val icon = getIdentifierForDrawable("ic_notification_mini")

            // Link
            var link = ""
            // Each lookup is wrapped so that a missing resource keeps the default value instead of
            // stopping the notification.
            try {
                link = getString(getIdentifierForString("background_service_link"))
            } catch (ex: Exception) {
                // Do nothing.
            }

            // Short description
            var text = "Clique aqui para entender essa notificação."
            try {
                text = getString(getIdentifierForString("background_service_text"))
            } catch (ex: Exception) {
                // Do nothing.
            }

            // Long description
            var bigText = "Para desativar esta notificação, pressione por alguns instantes aqui e você verá uma opção para desativar as notificações de atividades em segundo plano."
            try {
                bigText = getString(getIdentifierForString("background_service_big_text"))
            } catch (ex: Exception) {
                // Do nothing.
            }

            val builder = NotificationCompat.Builder(applicationContext, "backgroundProcess")
            builder.setSmallIcon(icon)
            builder.setColor(colorCompat)

            // Only a found link makes the notification tappable; otherwise both branches set the
            // same text and expanded style.
            if (link.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(link))
                builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                builder.setContentText(text)
                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(bigText)
                builder.setStyle(bigTextStyle)
            } else {
                builder.setContentText(text)
                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(bigText)
                builder.setStyle(bigTextStyle)
            }

            val notification = builder.build()

            // Starting the service as well as binding it keeps the service alive after
            // bindAndStart unbinds; startForeground must then follow promptly.
            ContextCompat.startForegroundService(this, Intent(this, WifiLibService::class.java))
            startForeground(1337, notification)
            Timber.d("Started foreground")
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        binder.setService(this)
        return binder
    }

    override fun onCreate() {
        super.onCreate()

        // This runs for each new instance, including a sticky restart, so the handlers start and
        // saved networks are handled again each time.
        WifiConnectionHandlers.startAll(applicationContext)
        // Saves the open profiles of the priority behaviours, so the system joins them by itself.
        WifiAutoConnector.getInstance(applicationContext).connectSavedNetworks()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("onStartCommand")
        // If the process is killed, the system recreates the service and calls this again with a
        // null intent.
        return Service.START_STICKY
    }

    companion object {
        @JvmStatic
        fun bindAndStart(context: Context) {
            context.bindService(
                Intent(context, WifiLibService::class.java),
                object : ServiceConnection {

                    override fun onServiceDisconnected(name: ComponentName?) {
                    }

                    // Only an in-process LocalBinder leads to the notification. The binding is
                    // released right after, since it serves just to reach the instance once.
                    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                        if (service is LocalBinder) {
                            service.getService()?.showForegroundNotification()
                        }
                        context.unbindService(this)
                    }
                },
                Context.BIND_AUTO_CREATE
            )
        }
    }
}
