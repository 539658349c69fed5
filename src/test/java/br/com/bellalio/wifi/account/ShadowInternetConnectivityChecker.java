package br.com.bellalio.wifi.account;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.network.check.InternetConnectivityChecker;
import io.reactivex.Single;

/**
 * The device is online: the answer of the app's connectivity check, which would otherwise ask a
 * fixed outside host (the library's default, clients3.google.com).
 */
@Implements(InternetConnectivityChecker.class)
public class ShadowInternetConnectivityChecker {

    @Implementation
    protected Single<Boolean> checkInternetConnectivity() {
        return Single.just(true);
    }
}
