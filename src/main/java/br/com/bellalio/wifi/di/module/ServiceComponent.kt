/*
 * Holds a lazily built, process-wide Katana component for the networking modules, which depends on
 * the application component.
 */
package br.com.bellalio.wifi.di.module

import br.com.bellalio.wifi.di.KatanaApplication
import org.rewedigital.katana.Component
import org.rewedigital.katana.createComponent

class ServiceComponent {
    companion object {
        /**
         * Built on first access, so KatanaApplication.onCreate must already have assigned
         * applicationComponent, or the lateinit read throws.
         */
        val serviceComponent: Component by lazy {
            createComponent(
                listOf(
                    apiModule,
                    urlModule,
                    moshiModule,
                    connectUtilModule,
                    okhttpModule
                ),
                listOf(KatanaApplication.applicationComponent)
            )
        }
    }
}
