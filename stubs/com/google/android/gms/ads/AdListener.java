package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener.
 * play-services-ads is served, but it is an ad service: its ads come from Google's ad servers,
 * which this host doesn't reach, so no real ad is loaded or shown here.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
