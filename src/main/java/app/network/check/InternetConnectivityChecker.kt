package app.network.check

import br.com.bellalio.wifi.util.ConfigWrapper
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings
import io.reactivex.Single
import java.net.URL

/**
 * Exposes the connectivity check as a Single for reactive callers.
 */
class InternetConnectivityChecker {

    /**
     * Checks internet connectivity against the connection check of the configuration (its URL and
     * expected code), not the library's fixed default host.
     */
    fun checkInternetConnectivity(): Single<Boolean> {
        val check = ConfigWrapper.getInstance().connectionCheck ?: return ReactiveNetwork.checkInternetConnectivity()
        val url = URL(check.url)
        return ReactiveNetwork.checkInternetConnectivity(InternetObservingSettings.builder()
            .host(check.url).port(if (url.port > 0) url.port else url.defaultPort).httpResponse(check.expectedCode).build())
    }
}
