/*
 * Reads whether OAuth access was granted, from the "hasAccess" flag in the private "oauthPrefs"
 * preferences; false when never set.
 */
package br.com.bellalio.wifi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class OAuthStorage {

    private SharedPreferences prefs;

    public OAuthStorage(Context context) {
        prefs = context.getSharedPreferences("oauthPrefs", Context.MODE_PRIVATE);
    }

    public boolean hasAccess() {
        return prefs.getBoolean("hasAccess", false);
    }
}
