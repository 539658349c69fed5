package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Crashlytics. firebase-crashlytics is served (18.4.3), but the app turns
 * collection on at its start (setCrashlyticsCollectionEnabled(true), which overrides the manifest
 * flag), and with collection on the real SDK fetches its settings from and sends its reports to
 * Google's Crashlytics servers; it also needs firebase-common 20.3 and Play services 18 against
 * this app's 17. This stand-in keeps the exceptions and log lines that the app records, in memory
 * and in the log, in place of sending them. Collection is on unless the app turns it off; while
 * it is off nothing is kept.
 */
public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Throwable> exceptions = new ArrayList<>();
    private final List<String> logs = new ArrayList<>();
    private volatile boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null value was passed to recordException. Ignoring.");
            return;
        }
        if (collectionEnabled) {
            synchronized (exceptions) {
                exceptions.add(throwable);
            }
            Log.e(TAG, "non-fatal exception recorded", throwable);
        }
    }

    public void log(String message) {
        if (collectionEnabled) {
            synchronized (logs) {
                logs.add(message);
            }
            Log.d(TAG, message);
        }
    }
}
