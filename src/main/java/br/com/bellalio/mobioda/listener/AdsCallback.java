package br.com.bellalio.mobioda.listener;

/**
 * Stand-in for the Mobioda library's interstitial callback (the library's core is not in the tree
 * and served nowhere): told when the interstitial screen closes on its timeout.
 */
public interface AdsCallback {
    void onTimeout();
}
