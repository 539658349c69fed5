/*
 * Receives Wi-Fi on/off broadcasts through one shared receiver instance and handles each state on
 * a background thread. register subscribes only when WifiHandlerUtils.shouldListenWifiState allows
 * it. unregister catches the IllegalArgumentException that Android throws for a receiver that was
 * never registered, so it can be called either way. Each broadcast becomes a WifiStateChangeTask:
 * disabling goes to the disconnect handling, disabled triggers the Wi-Fi-disabled notification,
 * and enabled starts authentication through WifiNetworkStateHandler.
 */
package br.com.bellalio.wifi.library.connection.handler

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper

import timber.log.Timber

class WifiStateHandler: BroadcastReceiver() {
    
    companion object {

        private val instance: WifiStateHandler =
            WifiStateHandler()

        private val wifiStateFilter: IntentFilter = IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)

        fun register(context: Context) {
            if (WifiHandlerUtils.shouldListenWifiState()) context.registerReceiver(instance, wifiStateFilter)
        }

        fun unregister(context: Context) {
            try {
                context.unregisterReceiver(instance)
            } catch (e: IllegalArgumentException) {
                Timber.e(e)
            }
        }
    }

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            Timber.e("Context or Intent null. This isn't expected. Aborting.")
            return
        }

        //executa em background
        AsyncTask.execute(
            WifiStateChangeTask(
                intent,
                context
            )
        )
    }

    /**
     * Handles a received wifi state change
     */
    private class WifiStateChangeTask(
        private val intent: Intent,
        private val context: Context
    ) : Runnable {
        override fun run() {
            // A broadcast with no extras is treated as WIFI_STATE_UNKNOWN, which only logs.
            val state = intent.extras?.getInt(WifiManager.EXTRA_WIFI_STATE)
                ?: WifiManager.WIFI_STATE_UNKNOWN

            var message = "Received a new wifi state: "
            when(state) {
                WifiManager.WIFI_STATE_DISABLING -> {
                    message += "WIFI_STATE_DISABLING"

                    WifiHandlerUtils.handleDisconnect(context)
                }
                WifiManager.WIFI_STATE_DISABLED -> {
                    message += "WIFI_STATE_DISABLED"

                    WifiHandlerUtils.notifyWifiDisabled()
                }
                // ENABLING only logs; authentication starts once the state reaches ENABLED.
                WifiManager.WIFI_STATE_ENABLING -> {
                    message += "WIFI_STATE_ENABLING"
                }
                WifiManager.WIFI_STATE_ENABLED -> {
                    message += "WIFI_STATE_ENABLED"

                    WifiNetworkStateHandler.startAuthentication(context)
                }
                WifiManager.WIFI_STATE_UNKNOWN -> {
                    message += "WIFI_STATE_UNKNOWN"
                }
            }
            // Logged after the action for every state. A value that matches no branch logs only
            // the bare prefix.
            Timber.i(message)
        }
    }
}
