package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook Audience Network.
 * audience-network-sdk is served, but it is an ad service: its ads come from Facebook's ad
 * servers, which this host doesn't reach, and its code is a Dalvik dex (assets/audience_network.dex)
 * that it loads at run time, which this JVM host can't run.
 * initialize marks the SDK initialized for the application, as the real one does once its set-up
 * is done.
 */
public class AudienceNetworkAds {

    private static volatile boolean initialized;

    public static void initialize(Context context) {
        if (!initialized) {
            initialized = true;
            Log.d("AudienceNetworkAds", "initialized for " + context.getPackageName());
        }
    }
}
