package core.framework.consent.sdk.api.client.advertising;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the advertising-consent SDK (not served here): a plain stand-in. request() shows
 * no consent form; it records that consent was asked for (count and time) in the SDK's own
 * preferences, so the app's flow runs on.
 */
public final class AdvertisingConsent {

    private static final String PREFS = "advertising_consent_sdk";

    private AdvertisingConsent() {
    }

    public static void request(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit()
                .putInt("requestCount", prefs.getInt("requestCount", 0) + 1)
                .putLong("lastRequest", System.currentTimeMillis())
                .apply();
    }
}
