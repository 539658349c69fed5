/*
 * Binder handed to local clients; it holds only a weak reference back to the service.
 */
package br.com.bellalio.wifi.library.service

import android.os.Binder
import java.lang.ref.WeakReference

class LocalBinder : Binder() {

    private var service: WeakReference<WifiLibService>? = null

    fun setService(service: WifiLibService) {
        this.service = WeakReference(service)
    }

    fun getService() = service?.get()
}
