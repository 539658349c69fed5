package br.com.bellalio.mobioda.listener;

/**
 * An interstitial provider's callback: told when InterstitialAdsActivity closes on the provider's
 * timeout.
 */
public interface AdsCallback {
    void onTimeout();
}
