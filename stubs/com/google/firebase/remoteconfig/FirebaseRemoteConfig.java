package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Remote Config. firebase-config is served (21.5.0), but it fetches the
 * values from Google's Remote Config servers, a fixed outside host. This stand-in keeps the in-app
 * defaults read from an XML resource (a defaultsMap of key/value entries); fetches the values from
 * the config endpoint whose URL is the app's string resource "firebase_remote_config_url" (a JSON
 * object whose "entries" map keys to values, with ETag / 304 support); activate makes the last
 * fetched values the ones getString returns. Fetched and active values and the fetch time are kept in
 * SharedPreferences, so they outlive the process as the real ones do.
 */
public class FirebaseRemoteConfig {

    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static final String PREFS = "frc_stand_in";
    private static final String KEY_ACTIVE = "active";
    private static final String KEY_FETCHED = "fetched";
    private static final String KEY_ETAG = "etag";
    private static final String KEY_LAST_FETCH = "lastFetch";

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final Executor executor = Executors.newSingleThreadExecutor();
    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Reads the defaults at once, so getString sees them as soon as this returns.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (type == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (type == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value == null ? "" : value);
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    /** The active value, else the default, else "". */
    public String getString(String key) {
        String value = entries(KEY_ACTIVE).get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? DEFAULT_VALUE_FOR_STRING : value;
    }

    /** Fetches with the interval of the settings. */
    public Task<Void> fetch() {
        return fetch(settings.getMinimumFetchIntervalInSeconds());
    }

    /**
     * Asks the config endpoint for the values unless the last fetch is younger than the interval
     * (0 always asks). The result waits for activate.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.call(executor, () -> {
            long last = prefs.getLong(KEY_LAST_FETCH, 0);
            if (last > 0 && System.currentTimeMillis() - last < minimumFetchIntervalInSeconds * 1000) {
                return null;
            }
            download();
            return null;
        });
    }

    /**
     * True when values fetched since the last activation became active.
     */
    public Task<Boolean> activate() {
        return Tasks.call(executor, () -> {
            String fetched = prefs.getString(KEY_FETCHED, null);
            if (fetched == null) {
                return false;
            }
            prefs.edit().putString(KEY_ACTIVE, fetched).remove(KEY_FETCHED).commit();
            return true;
        });
    }

    public Task<Boolean> fetchAndActivate() {
        return fetch().onSuccessTask(executor, ignored -> activate());
    }

    private void download() throws IOException {
        int id = context.getResources().getIdentifier("firebase_remote_config_url", "string", context.getPackageName());
        if (id == 0) {
            throw new IOException("No string resource firebase_remote_config_url");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(id)).openConnection();
        try {
            String etag = prefs.getString(KEY_ETAG, null);
            if (etag != null && prefs.contains(KEY_ACTIVE)) {
                connection.setRequestProperty("If-None-Match", etag);
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                prefs.edit().putLong(KEY_LAST_FETCH, System.currentTimeMillis()).commit();
                return;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Config fetch answered " + code);
            }
            JSONObject body = new JSONObject(read(connection.getInputStream()));
            JSONObject entries = body.optJSONObject("entries");
            prefs.edit()
                    .putString(KEY_FETCHED, (entries == null ? new JSONObject() : entries).toString())
                    .putString(KEY_ETAG, connection.getHeaderField("ETag"))
                    .putLong(KEY_LAST_FETCH, System.currentTimeMillis())
                    .commit();
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    private Map<String, String> entries(String prefKey) {
        Map<String, String> map = new ConcurrentHashMap<>();
        String json = prefs.getString(prefKey, null);
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, object.getString(key));
                }
            } catch (org.json.JSONException e) {
                // A broken store reads as no values, so the defaults apply.
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
