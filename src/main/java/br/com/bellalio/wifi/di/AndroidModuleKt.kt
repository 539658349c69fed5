/*
 * Katana module that binds Android framework objects obtained from the context registered as
 * "APPLICATION_CONTEXT", plus one shared AndroidSchedulerProvider exposed as DomainSchedulers.
 */
package br.com.bellalio.wifi.di

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import br.com.bellalio.domain.DomainSchedulers
import br.com.bellalio.wifi.util.AndroidSchedulerProvider
import org.rewedigital.katana.createModule
import org.rewedigital.katana.factory
import org.rewedigital.katana.singleton

val androidModule = createModule {

    // A factory binding re-resolves the context and reads its resources on every request instead
    // of caching one instance.
    factory<Resources> {
        get<Context>("APPLICATION_CONTEXT").resources
    }

    singleton<DomainSchedulers> {
        AndroidSchedulerProvider()
    }

    // The cast is needed because getSystemService returns a plain object for a service-name
    // string.
    singleton<ConnectivityManager> {
        get<Context>("APPLICATION_CONTEXT").getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
    }
}
