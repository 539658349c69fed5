package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' RewardItem.
 * play-services-ads is served, but it is an ad service: its ads come from Google's ad servers,
 * which this host doesn't reach, so no real ad is loaded or shown here.
 * The reward a watched video earns.
 */
public interface RewardItem {
    String getType();

    int getAmount();
}
