package lib.mobile.wifi.data.provider.setup;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.security.ProviderInstaller;

import timber.log.Timber;

/**
 * Sets up the security provider that the HTTPS calls of the app and of its Wi-Fi library use.
 * Google Play services updates it when the device's own one is outdated; without Play services the
 * device's provider stays in use.
 */
public final class ProviderSetup {

    private ProviderSetup() {
    }

    /**
     * Runs the update in the background; it must be called on the main thread.
     */
    public static void initialize(Application application) {
        ProviderInstaller.installIfNeededAsync(application, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                Timber.i("Security provider is up to date");
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                Timber.w("Security provider not updated (error %d); the device's provider is used", errorCode);
            }
        });
    }
}
