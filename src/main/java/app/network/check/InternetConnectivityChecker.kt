package app.network.check

import e.b.a.a.a.a.b_2
import io.reactivex.Single

/**
 * Exposes the connectivity check as a Single for reactive callers.
 */
class InternetConnectivityChecker {

    /**
     * Checks internet connectivity.
     */
    fun checkInternetConnectivity(): Single<Boolean> {
        return b_2.a()
    }
}
