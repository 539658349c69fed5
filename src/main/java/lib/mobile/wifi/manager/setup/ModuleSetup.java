package lib.mobile.wifi.manager.setup;

import android.app.Application;

import lib.mobile.wifi.manager.setup.options.ApplicationOptions;

import timber.log.Timber;

/**
 * Sets up the library's modules for the host application. In a debuggable application the log
 * module writes to Logcat as well.
 */
public final class ModuleSetup {

    private static boolean initialized;

    private ModuleSetup() {
    }

    /**
     * Runs once per process; later calls do nothing.
     */
    public static synchronized void initialize(Application application, ApplicationOptions options) {
        if (initialized) {
            return;
        }
        initialized = true;
        if (options.isDebuggable()) {
            Timber.plant(new Timber.DebugTree());
        }
        Timber.d("Modules set up for %s", application.getPackageName());
    }
}
