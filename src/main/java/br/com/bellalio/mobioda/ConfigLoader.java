package br.com.bellalio.mobioda;

import android.content.Context;

import br.com.bellalio.mobioda.logging.MobiodaLogger;
import br.com.bellalio.mobioda.model.MobiodaConfig;

/**
 * Where the library's service and screens take their configuration from. load takes in the config
 * the caller set last (Mobioda.getInstance().setConfig); getConfig loads it on first use, and the
 * interstitial renewal job loads it again, so a config the caller changed since is taken in. Null
 * while the caller has set none.
 */
public final class ConfigLoader {

    private static final String TAG = "ConfigLoader";
    private static ConfigLoader instance;

    private final Context context;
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

    public synchronized void load() {
        config = Mobioda.getInstance().getConfig();
        if (config == null) {
            MobiodaLogger.error(TAG, "No MobiodaConfig set in " + context.getPackageName());
        } else {
            MobiodaLogger.debug(TAG, "Loaded: banner providers " + config.getAllAdsProviders().size()
                    + ", interstitial providers " + config.getAllInterstitialProviders().size());
        }
    }

    public synchronized MobiodaConfig getConfig() {
        if (config == null) {
            load();
        }
        return config;
    }
}
