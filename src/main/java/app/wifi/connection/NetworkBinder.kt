/*
 * Holds one process-wide Network reference, which callers set and clear, and returns its socket
 * factory only while WifiHandlerUtils reports binding both enabled and active; otherwise callers
 * get null.
 */
package app.wifi.connection

import android.content.Context
import android.net.Network
import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils
import javax.net.SocketFactory

object NetworkBinder {

    @JvmStatic
    var boundNetwork: Network? = null

    @JvmStatic
    fun clearBoundNetwork() {
        boundNetwork = null
    }

    @JvmStatic
    fun getBoundSocketFactory(context: Context): SocketFactory? {
        return if (WifiHandlerUtils.isBindingEnabled() && WifiHandlerUtils.isBindingActive(context)) {
            boundNetwork?.socketFactory
        } else {
           null
        }
    }

}
