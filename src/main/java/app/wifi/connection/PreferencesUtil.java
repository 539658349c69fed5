/*
 * Reads and writes the app's default SharedPreferences. Keys are given either as a string resource
 * id, resolved with context.getString, or as a raw string. Every access goes through getPrefs,
 * which caches one SharedPreferences per application Context in a static HashMap. Writes use
 * apply(), so a new value is visible to reads at once and reaches disk in the background. Named
 * helpers cover fixed keys (login URL, offer code, sponsored extra, disconnect URL, sponsored
 * flag, logcat capture), with empty-string or boolean defaults.
 */
package app.wifi.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.res.ResourceKeys;
import wifi.prefs.PrefKeys;
import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;

public class PreferencesUtil {

    /**
     * Entries are keyed by the application Context, so all callers share one entry for the
     * default preferences file.
     */
    private static Map<Context, SharedPreferences> cache = new HashMap<>();

    /**
     * The resource id is resolved to its key string on every call; an unknown id makes getString
     * throw Resources.NotFoundException.
     */
    public static boolean getBooleanPref(Context context, int preferenceResId, boolean defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(context.getString(preferenceResId), defaultValue);
    }

    public static void putStringPref(Context context, int preferenceResId, String prefValue) {
        SharedPreferences.Editor prefs = getPrefs(context).edit();
        // SharedPreferences treats a null prefValue as removing the key, so readers then get their
        // default.
        prefs.putString(context.getString(preferenceResId), prefValue);
        prefs.apply();
    }

    public static void saveLoginUrl(Context context, String url) {
        putStringPref(context, ResourceKeys.mcareWifi_pref_login_url, url);
        // The full URL is written to the debug log.
        LogUtil.logInfo("Preferences", "loginURL saved (" + url + ")");
    }

    /**
     * The first call caches the default preferences of the application Context, and later calls
     * reuse them.
     */
    public static SharedPreferences getPrefs(Context context) {
        // Working from the application Context makes calls from activities and services share the
        // same cache entry.
        Context appContext = context.getApplicationContext();
        SharedPreferences prefs = cache.get(appContext);
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            cache.put(appContext, prefs);
        }
        return prefs;
    }

    /**
     * Salva a url de desconexão.
     * Utilizada pela lógica de desconexão, para poder realizar a requisição da url.
     *
     * @param context Contexto da aplicação
     * @param value   url de desconexão.
     */

    public static void saveFonDisconnectUrl(Context context, String value) {
        // Read back by getFonDisconnectUrl, which WifiDisconnector uses for the portal logoff
        // before deleting it.
        int key = ResourceKeys.mcareWifi_pref_fon_disconnect_url;
        putStringPref(context, key, value);
    }

    public static void saveSponsoredExtra(Context context, String value) {
        int key = ResourceKeys.mcareWifi_pref_user_sponsored_extra;
        putStringPref(context, key, value);
    }

    /**
     * Reads the autoLogin key and is true when it was never set.
     */
    public static boolean isAutoLoginEnabled(Context context) {
        // The key is a raw string from PrefKeys, not a resource id, so the by-key reader is used;
        // true is returned until the key is written.
        String key = PrefKeys.autoLogin;
        boolean defaultValue = true;
        return PreferencesUtil.getBooleanPrefByKey(context, key, defaultValue);
    }

    public static boolean isLogcatCaptureEnabled(Context context) {
        int key = ResourceKeys.mcareWifi_pref_logcat_capture;
        // Stays false until setLogcatCapture(true) writes the key.
        boolean defaultValue = false;
        return PreferencesUtil.getBooleanPref(context, key, defaultValue);
    }

    public static void deleteFonDisconnectUrl(Context context) {
        int key = ResourceKeys.mcareWifi_pref_fon_disconnect_url;
        // removePref edits only when the key exists, so deleting an absent URL writes nothing; the
        // warning is logged either way.
        PreferencesUtil.removePref(context, key);
        Timber.w("Fon Disconnect URL Deleted!");
    }

    public static void deleteSponsoredExtra(Context context) {
        int key = ResourceKeys.mcareWifi_pref_user_sponsored_extra;
        PreferencesUtil.removePref(context, key);
        Timber.w("Sponsored Extra Value Deleted!");
    }

    public static boolean getBooleanPrefByKey(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        // Reading a key that was stored with another type makes SharedPreferences throw
        // ClassCastException.
        return prefs.getBoolean(key, defaultValue);
    }

    public static String getSponsoredExtra(Context context) {
        int key = ResourceKeys.mcareWifi_pref_user_sponsored_extra;
        // The empty default means callers cannot tell a missing extra from one saved as an empty
        // string.
        return PreferencesUtil.getStringPref(context, key, "");
    }

    public static String getStringPref(Context context, int preferenceResId, String defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(context.getString(preferenceResId), defaultValue);
    }

    public static String getOfferCode(Context context) {
        LogUtil.logInfo("Preferences", "getOfferCode");
        return getStringPref(context, ResourceKeys.mcareWifi_pref_offer_code, "");
    }

    public static String getStringPrefByKey(Context context, String key, String defValue) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(key, defValue);
    }

    public static void saveOfferCode(Context context, String code) {
        putStringPref(context, ResourceKeys.mcareWifi_pref_offer_code, code);
        LogUtil.logInfo("Preferences", "OfferCode saved (" + code + ")");
    }

    public static void putBooleanPref(Context context, int preferenceResId, Boolean prefValue) {
        SharedPreferences.Editor prefs = getPrefs(context).edit();
        // The Boolean is unboxed for putBoolean, so a null prefValue throws NullPointerException.
        prefs.putBoolean(context.getString(preferenceResId), prefValue);
        prefs.apply();
    }

    public static void putStringPrefByKey(Context context, String key, String value) {
        SharedPreferences.Editor prefs = getPrefs(context).edit();
        prefs.putString(key, value);
        prefs.apply();
    }

    public static void putBooleanPrefByKey(Context context, String key, Boolean value) {
        SharedPreferences.Editor prefs = getPrefs(context).edit();
        prefs.putBoolean(key, value);
        prefs.apply();
    }

    public static void setLogcatCapture(Context context, boolean activate) {
        int key = ResourceKeys.mcareWifi_pref_logcat_capture;
        PreferencesUtil.putBooleanPref(context, key, activate);
    }

    public static String getLoginUrl(Context context) {
        return getStringPref(context, ResourceKeys.mcareWifi_pref_login_url, "");
    }

    public static void removePref(Context context, int key) {
        SharedPreferences prefs = getPrefs(context);
        String prefKey = context.getString(key);
        // The contains check skips opening an editor when there is nothing to remove.
        if (prefs.contains(prefKey)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(prefKey);
            editor.apply();
        }
    }

    public static void removePrefByKey(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        // Same as removePref, but for a raw key string that needs no resource lookup.
        if (prefs.contains(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    public static void setUserSponsored(Context context, boolean sponsored) {
        int key = ResourceKeys.mcareWifi_pref_is_user_sponsored;
        PreferencesUtil.putBooleanPref(context, key, sponsored);
    }

    public static String getFonDisconnectUrl(Context context) {
        int key = ResourceKeys.mcareWifi_pref_fon_disconnect_url;
        // Returns an empty string when no URL is saved or the URL was deleted, which makes callers
        // use their next fallback.
        return PreferencesUtil.getStringPref(context, key, "");
    }
}
