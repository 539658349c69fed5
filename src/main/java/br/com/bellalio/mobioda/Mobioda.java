package br.com.bellalio.mobioda;

import br.com.bellalio.mobioda.model.MobiodaConfig;

/**
 * The library's entry point for its caller, as NoConfigurationFoundException names it: the caller
 * sets its MobiodaConfig (banner and interstitial providers, window, notification) here before it
 * starts MobiodaService or InterstitialAdsActivity, which take it through ConfigLoader.
 */
public final class Mobioda {

    private static final Mobioda INSTANCE = new Mobioda();

    private MobiodaConfig config;

    private Mobioda() {
    }

    public static Mobioda getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfig(MobiodaConfig config) {
        this.config = config;
    }

    synchronized MobiodaConfig getConfig() {
        return config;
    }
}
