/*
 * Declares Katana modules that each provide singletons: a Moshi instance, an OkHttp client, a
 * connectivity checker, a named service URL, and a NetCmRestService built from them. Dependencies
 * resolve lazily when first requested, so apiModule only works when the modules supplying its
 * dependencies are loaded alongside it.
 */
package br.com.bellalio.wifi.di.module

import app.network.check.InternetConnectivityChecker
import app.shared.data.network.remote.http.client.OkHttpClientBuilder
import br.com.bellalio.wifi.data.net.remote.api.NetCmRestService
import br.com.bellalio.wifi.domain.ConfigServiceEntity
import br.com.bellalio.wifi.util.ConfigWrapper
import com.squareup.moshi.Moshi
import org.rewedigital.katana.createModule
import org.rewedigital.katana.singleton

val moshiModule =
    createModule("moshiModule") {
        singleton { Moshi.Builder().build() }
    }

val okhttpModule =
    createModule("okhttpModule") {
        singleton { OkHttpClientBuilder().build() }
    }

val apiModule =
    createModule("apiModule") {
        singleton {
            NetCmRestService(
                get("serviceUrl"),
                get(),
                get(),
                get<InternetConnectivityChecker>(),
            )
        }
    }

val urlModule =
    createModule("urlModule") {
        singleton(name = "serviceUrl") {
            // Takes the ARTEMIS_SERVICE entry's URL, with the default URL passed to getUrl. If
            // findService returns null, the same default URL is used.
            ConfigWrapper.getInstance().findService(ConfigServiceEntity.ARTEMIS_SERVICE)
                ?.getUrl("https://api.wifi-service.example/") ?: "https://api.wifi-service.example/"
        }
    }

val connectUtilModule =
    createModule {
        singleton {
            InternetConnectivityChecker()
        }
    }
