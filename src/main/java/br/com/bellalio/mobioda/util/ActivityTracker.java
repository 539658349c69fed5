package br.com.bellalio.mobioda.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the library's screen created last (MobiodaActivity tracks each one), without keeping
 * it alive.
 */
public final class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private WeakReference<Activity> current = new WeakReference<>(null);

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void track(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
