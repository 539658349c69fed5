package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook Audience Network (not served here): initialize marks the SDK initialized
 * for the application, as the real one does once its set-up is done.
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
