/*
 * Lazily creates the process-wide NetworkNotifier on the first get call; the context from that
 * first call is the one it keeps.
 */
package br.com.bellalio.wifi.notification

import android.content.Context

/**
 * Holds one NetworkNotifier for the process.
 */
object NotificationConfigSingleton {

    private lateinit var config: NetworkNotifier

    @JvmStatic
    fun get(context: Context): NetworkNotifier {
        if (!this::config.isInitialized) {
            config = NetworkNotifierImpl(context)
        }

        return config
    }
}
