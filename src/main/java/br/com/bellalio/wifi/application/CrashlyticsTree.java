package br.com.bellalio.wifi.application;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

/**
 * A log tree that reports errors carrying an exception to Crashlytics.
 */
public class CrashlyticsTree extends Timber.Tree {

    /**
     * Records only error-priority entries that carry a throwable; every other entry is dropped.
     */
    @Override
    protected void log(int priority, String logTag, String message, Throwable t) {

        // Exception:
        if (priority == Log.ERROR && t != null) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

}
