/*
 * Stores the time the app was last opened, in milliseconds since the epoch, in the private
 * "imalivePref" preferences, behind one lazily created shared instance. recordAppOpened overwrites
 * the stored time and getLastOpenedTime reads it back.
 */
package br.com.bellalio.wifi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AliveTracker {

    private static final String LAST_APP_OPENED_PREF = "last_app_opened";

    private static AliveTracker instance;

    private SharedPreferences prefs;

    private AliveTracker(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("imalivePref", Context.MODE_PRIVATE);
    }

    public static AliveTracker getInstance(Context context) {
        if(instance == null) {
            instance = new AliveTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void recordAppOpened() {
        prefs.edit()
                .putLong(LAST_APP_OPENED_PREF, System.currentTimeMillis())
                .apply();
    }

    public long getLastOpenedTime() {
        // Gives 0 when recordAppOpened has never run on this install.
        return prefs.getLong(LAST_APP_OPENED_PREF, 0);
    }
}
