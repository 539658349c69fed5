/*
 * Caches the device's advertising id in its own private preference file for up to seven days.
 * initialize must be called first: it creates the singleton and, when the cache is missing or
 * stale, fetches a new id on a background thread. getAdvertisingId only reads the cache. It
 * returns null until the first fetch succeeds and may return the previous id while a refresh is
 * pending.
 */
package br.com.bellalio.wifi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import timber.log.Timber;

import java.util.concurrent.TimeUnit;

public class AdvertisingIdHolder {

    private static AdvertisingIdHolder instance;

    private static final long CACHE_DURATION_MS = TimeUnit.DAYS.toMillis(7);
    private static final String KEY_AD_ID = "kAdId";
    private static final String KEY_AD_ID_UPDATED = "kAdIdUpd";
    private Context appContext;
    private SharedPreferences prefs;

    private AdvertisingIdHolder(Context context) {
        this.appContext = context.getApplicationContext();
        this.prefs = context.getSharedPreferences("prefAdId", Context.MODE_PRIVATE);
    }

    public static void initialize(Context context) {
        // Each call replaces the instance and, while the cache is still expired, starts another
        // lookup.
        instance = new AdvertisingIdHolder(context);
        instance.refreshAdvertisingId();
    }

    public static AdvertisingIdHolder getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Please, initialize with AdvertizingIdUtil.initialize() first.");
        }
        return instance;
    }

    private boolean isExpired() {
        long lastUpdate = prefs.getLong(KEY_AD_ID_UPDATED, -1);
        long now = System.currentTimeMillis();
        // A value of -1 means nothing was ever stored. Example: an id stored at time T is expired
        // at T + 7 days + 1 ms, because now then exceeds lastUpdate + CACHE_DURATION_MS.
        return lastUpdate == -1 || now > lastUpdate + CACHE_DURATION_MS;
    }

    private void refreshAdvertisingId() {
        if (isExpired()) {
            // The advertising id lookup blocks, so it runs off the main thread
            AsyncTask.execute(() -> {
                String adId = null;
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                    if (info != null) {
                        adId = info.getId();
                    }
                } catch (Exception ex) {
                    Timber.e(ex);
                }
                // On failure nothing is written, so the timestamp stays old and the next
                // initialize tries again.
                if (adId != null) {
                    prefs.edit()
                            .putString(KEY_AD_ID, adId)
                            .putLong(KEY_AD_ID_UPDATED, System.currentTimeMillis())
                            .apply();
                }
            });
        }
    }

    public String getAdvertisingId() {
        return prefs.getString(KEY_AD_ID, null);
    }
}
