package app.network.check

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import io.reactivex.Single

/**
 * Exposes the connectivity check as a Single for reactive callers.
 */
class InternetConnectivityChecker {

    /**
     * Checks internet connectivity.
     */
    fun checkInternetConnectivity(): Single<Boolean> {
        return ReactiveNetwork.checkInternetConnectivity()
    }
}
