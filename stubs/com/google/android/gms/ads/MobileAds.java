package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Google Mobile Ads' MobileAds.
 * play-services-ads is served, but it is an ad service: its ads come from Google's ad servers,
 * which this host doesn't reach, so no real ad is loaded or shown here.
 * It remembers the app id it was initialized with and hands out the rewarded video ad of a
 * context.
 */
public class MobileAds {

    private static String applicationId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        applicationId = applicationCode;
    }

    static boolean isInitialized() {
        return applicationId != null && !applicationId.isEmpty();
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
