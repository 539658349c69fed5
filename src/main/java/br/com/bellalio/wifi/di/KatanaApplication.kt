/*
 * Base application that builds the app-wide Katana component at startup and sends Katana's log
 * messages to Timber. The component lives in a companion lateinit field, so reading it before
 * onCreate has run throws.
 */
package br.com.bellalio.wifi.di

import br.com.bellalio.wifi.library.application.WifiLibraryApplication
import org.rewedigital.katana.Component
import org.rewedigital.katana.Katana
import org.rewedigital.katana.android.modules.createApplicationModule
import org.rewedigital.katana.createComponent
import timber.log.Timber

abstract class KatanaApplication: WifiLibraryApplication() {

    companion object {
        lateinit var applicationComponent: Component
    }

    override fun onCreate() {
        super.onCreate()
        // The logger is installed before the component is created, so messages from that creation
        // also go through Timber.
        Katana.setLogger(TimberLogger())

        // Combines the module Katana creates for this application with androidModule;
        // ServiceComponent later uses this component as a dependency.
        applicationComponent = createComponent(createApplicationModule(this), androidModule)
    }

    class TimberLogger: Katana.Logger {
        override fun error(msg: String, e: Throwable?) {
            Timber.e(e, msg)
        }

        override fun warn(msg: String) {
            Timber.w(msg)
        }

        override fun info(msg: String) {
            Timber.i(msg)
        }

        override fun debug(msg: String) {
            Timber.d(msg)
        }
    }
}
