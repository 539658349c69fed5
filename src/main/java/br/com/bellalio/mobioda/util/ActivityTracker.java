package br.com.bellalio.mobioda.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the Mobioda library's activity tracker (the library's core is not in the tree and
 * served nowhere): remembers the last activity of the library that was created.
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
