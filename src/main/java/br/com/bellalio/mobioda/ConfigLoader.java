package br.com.bellalio.mobioda;

import android.content.Context;

import br.com.bellalio.mobioda.logging.MobiodaLogger;
import br.com.bellalio.mobioda.model.MobiodaConfig;

/**
 * Stand-in for the Mobioda library's configuration loader (the library's core is not in the tree
 * and served nowhere): the one place its screens and service take their configuration from. The
 * host hands it the configuration (setConfig); load takes in the one handed over last, which
 * getConfig then gives, or null while none was loaded.
 */
public final class ConfigLoader {

    private static ConfigLoader instance;

    private final Context context;
    private MobiodaConfig pending;
    private MobiodaConfig config;

    private ConfigLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConfigLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigLoader(context);
        }
        return instance;
    }

    /** The configuration the host gives the library; it is loaded at once. */
    public synchronized void setConfig(MobiodaConfig config) {
        this.pending = config;
        load();
    }

    /** Loads the configuration last handed over (none: nothing is loaded). */
    public synchronized void load() {
        if (pending == null) {
            MobiodaLogger.error("ConfigLoader", "No configuration to load in " + context.getPackageName());
        }
        config = pending;
    }

    public synchronized MobiodaConfig getConfig() {
        return config;
    }
}
