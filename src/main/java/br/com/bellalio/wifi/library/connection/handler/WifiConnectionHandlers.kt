/*
 * Starts or stops ScanResultHandler, WifiNetworkStateHandler and WifiStateHandler as one group.
 * stopAll calls the matching unregister or stop of each, in the same order that startAll used.
 */
package br.com.bellalio.wifi.library.connection.handler

import android.content.Context

class WifiConnectionHandlers {

    companion object {

        fun startAll(context: Context) {
            ScanResultHandler.register(context)
            WifiNetworkStateHandler.start(context)
            WifiStateHandler.register(context)
        }

        fun stopAll(context: Context) {
            ScanResultHandler.unregister(context)
            WifiNetworkStateHandler.stop(context)
            WifiStateHandler.unregister(context)
        }

    }

}
