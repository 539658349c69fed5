package com.verizon.ads.edition;

import android.app.Application;

/**
 * Stand-in for Verizon Ads' StandardEdition (the Verizon Ads SDK is not served here): initializes
 * the SDK for a site id; placements load only after it.
 */
public final class StandardEdition {

    private static String siteId;

    private StandardEdition() {
    }

    public static boolean initialize(Application application, String siteId) {
        if (application == null || siteId == null || siteId.isEmpty()) {
            return false;
        }
        StandardEdition.siteId = siteId;
        return true;
    }

    public static boolean isInitialized() {
        return siteId != null;
    }
}
