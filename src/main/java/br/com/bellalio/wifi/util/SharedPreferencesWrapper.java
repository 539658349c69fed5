/*
 * Typed access to the app's shared preferences, obtained from PreferencesUtil. Every key is a
 * constant of the mobiwifiPreference enum, whose getId gives the stored key string. Dedicated
 * getters carry each key's default, while the generic get and put methods work on any key. Generic
 * writes commit synchronously and return whether the write succeeded; the dedicated setters apply
 * in the background without a result.
 */
package br.com.bellalio.wifi.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;

import wifi.prefs.PrefKeys;
import app.wifi.connection.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SharedPreferencesWrapper {

    private SharedPreferences prefs;

    public SharedPreferencesWrapper(Context context) {
        this.prefs = PreferencesUtil.getPrefs(context);
        context.getApplicationContext();
    }

    public void resetAuthType() {
        removePreference(mobiwifiPreference.AUTHENTICATION_TYPE);
    }

    public boolean isAutoAuth() {
        // Defaults to true when never set, unlike most flags here, which default to false.
        return prefs.getBoolean(mobiwifiPreference.AUTO_AUTH.getId(), true);
    }

    public boolean isAutoDisconnection() {
        return prefs.getBoolean(mobiwifiPreference.AUTO_DISCONNECTION.getId(), false);
    }

    public boolean isNetworkPrioritization() {
        return prefs.getBoolean(mobiwifiPreference.NETWORK_PRIORIZATION.getId(), false);
    }

    public long getOfferedFbShareDate() {
        // A value of -1 means the share was never offered; markFbShareOffered stores the current
        // time in milliseconds.
        return prefs.getLong(mobiwifiPreference.OFFERED_FB_SHARE_DATE.getId(), -1);
    }

    public List<String> getPreferredNetworks() {
        Set<String> set = prefs.getStringSet(mobiwifiPreference.PREFERRED_NETWORKS.getId(), null);
        // Returns a fresh list, so callers can change it without touching the stored set; its
        // order follows the set, not any saved order. A missing key yields an empty list, never
        // null.
        return (set != null ? new ArrayList<>(set) : new ArrayList<>());
    }

    public String getSelectedLanguage() {
        // Returns "auto" when no language was chosen.
        return prefs.getString(mobiwifiPreference.SELECTED_LANGUAGE.getId(), "auto");
    }

    public boolean isNotifyWithSound() {
        return prefs.getBoolean(mobiwifiPreference.NOTIFY_WITH_SOUND.getId(), false);
    }

    public int getTermsOfUseLastVersion() {
        return prefs.getInt(mobiwifiPreference.TERMS_OF_USE_LAST_VERSION.getId(), 0);
    }

    public boolean isNotifyWithVibration() {
        return prefs.getBoolean(mobiwifiPreference.NOTIFY_WITH_VIBRATION.getId(), false);
    }

    public boolean isOfferedFbShare() {
        return prefs.getBoolean(mobiwifiPreference.OFFERED_FB_SHARE.getId(), false);
    }

    public boolean hasSeenWizard() {
        return prefs.getBoolean(mobiwifiPreference.HAS_SEEN_WIZARD.getId(), false);
    }

    public boolean hasCredentials() {
        // Missing keys read as "", so absent and empty values both count as length zero.
        int usernameLength = prefs.getString(mobiwifiPreference.USERNAME.getId(), "").length();
        int passwordLength = prefs.getString(mobiwifiPreference.PASSWORD.getId(), "").length();

        return !(usernameLength == 0 || passwordLength == 0);
    }

    public boolean isKnownNetworkNotification() {
        // Defaults to true when never set.
        return prefs.getBoolean(mobiwifiPreference.KNOWN_NETWORK_NOTIFICATION.getId(), true);
    }

    public void markFbShareOffered() {
        prefs.edit().putLong(mobiwifiPreference.OFFERED_FB_SHARE_DATE.getId(), System.currentTimeMillis()).apply();
    }

    public MCareWelrolioBehaviour.AuthenticationType getAuthenticationType() {
        // The contains check makes an unset type return null without consulting lookupById.
        if (!prefs.contains(mobiwifiPreference.AUTHENTICATION_TYPE.getId())) {
            return null;
        } else {
            String authType = prefs.getString(mobiwifiPreference.AUTHENTICATION_TYPE.getId(), null);
            return MCareWelrolioBehaviour.AuthenticationType.lookupById(authType);
        }
    }

    public boolean getBooleanPreference(mobiwifiPreference pref) {
        // The three flags with dedicated getters go through them to keep their own defaults, so
        // AUTO_AUTH reads true when unset; any other key reads false when absent.
        if (pref == mobiwifiPreference.AUTO_AUTH) {
            return isAutoAuth();
        } else if (pref == mobiwifiPreference.NETWORK_PRIORIZATION) {
            return isNetworkPrioritization();
        } else if (pref == mobiwifiPreference.AUTO_DISCONNECTION) {
            return isAutoDisconnection();
        } else {
            return prefs.getBoolean(pref.getId(), false);
        }
    }

    public boolean removePreference(mobiwifiPreference pref) {
        // commit writes synchronously and returns false if the write failed.
        return prefs.edit().remove(pref.getId()).commit();
    }

    public String getStringPreference(mobiwifiPreference pref) {
        // Returns null for an unset key.
        return prefs.getString(pref.getId(), null);
    }

    public void setTermsUpdated(boolean termsUpdated) {
        prefs.edit().putBoolean(mobiwifiPreference.TERMS_OF_USE_WAS_UPDATED.getId(), termsUpdated).apply();
    }

    public boolean putBooleanPreference(mobiwifiPreference pref, boolean value) {
        return prefs.edit().putBoolean(pref.getId(), value).commit();
    }

    public boolean putStringPreference(mobiwifiPreference pref, String value) {
        return prefs.edit().putString(pref.getId(), value).commit();
    }

    public void setOfferedFbShare(boolean offeredFbShare) {
        prefs.edit().putBoolean(mobiwifiPreference.OFFERED_FB_SHARE.getId(), offeredFbShare).apply();
    }

    public void setTermsOfUseLastVersion(int version) {
        // apply returns at once and writes to disk in the background, so no success flag comes
        // back.
        prefs.edit().putInt(mobiwifiPreference.TERMS_OF_USE_LAST_VERSION.getId(), version).apply();
    }

    /**
     * Each constant wraps the key string its value is stored under; some keys come from PrefKeys
     * rather than literals here. Renaming a key string leaves existing stored values unreachable.
     */
    public enum mobiwifiPreference {
        AUTO_AUTH(PrefKeys.autoLogin),
        NETWORK_PRIORIZATION(PrefKeys.privateNetwork),
        USERNAME("preference_username"),
        PASSWORD("preference_password"),
        USER_REALM("preference_user_realm"),
        HAS_SEEN_WIZARD("preference_hasseenwizard"),
        AUTO_DISCONNECTION(PrefKeys.autoDisconnection),
        MOTION_DETECTION("preference_motion_detection"),
        NOTIFY_WITH_SOUND("preference_sound_notification"),
        NOTIFY_WITH_VIBRATION("preference_vibrate_notification"),
        USER_TOKEN("preference_token"),
        DISPLAY_NAME("preference_name"),
        FAQ("preference_faq"),
        TRIED_IMPORT_CREDENTIALS("preference_imported_credentials"),
        USER_COMPLEMENT_TYPE("preference_user_complement_type"),
        SPONSORED_USER("sponsored_user"),
        USER_INFO_OBJECT("preference_user_info_obj"),
        LOGGED_IN_FROM_FB("preference_logged_in_from_fb"),
        AUTHENTICATION_TYPE("authentication_type"),
        SELECTED_LANGUAGE("preference_selected_language"),
        OFFERED_FB_SHARE("preference_offered_fb_share"),
        OFFERED_FB_SHARE_DATE("preference_offered_fb_share_date"),
        KNOWN_NETWORK_NOTIFICATION(PrefKeys.knownNetworkNotification),
        LAST_TIME_VIDEO_WAS_SHOWED("preference_last_time_video_was_showed"),
        PREFERRED_NETWORKS("pref.privateNetworksSelected"),
        TERMS_OF_USE_LAST_VERSION("pref.termsOfUseLastVersion"),
        TERMS_OF_USE_WAS_UPDATED("pref.termsOfUseShowBadge");

        private String mId;

        mobiwifiPreference(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }
}
