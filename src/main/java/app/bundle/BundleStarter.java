package app.bundle;

import android.app.Application;

import br.com.bellalio.wifi.analytics.CompositeTracker;

/**
 * Starts the analytics bundle: the composite tracker and the trackers it fans out to are made
 * once, from the application, before any screen tracks.
 */
public final class BundleStarter {

    private BundleStarter() {
    }

    public static void start(Application application) {
        CompositeTracker.getInstance(application);
    }
}
