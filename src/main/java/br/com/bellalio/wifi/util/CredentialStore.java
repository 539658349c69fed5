/*
 * Base class that stores the user's login in the shared preferences reached through
 * SharedPreferencesWrapper. The save methods write username and password, plus the Facebook
 * authentication type or a realm depending on the variant. hasCredentials checks that both are
 * non-empty, and clearCredentials wipes the login and related profile keys. Subclasses supply the
 * instance, as FacebookCredentialStore does.
 */
package br.com.bellalio.wifi.util;

import android.content.Context;

import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;

public abstract class CredentialStore {

    /**
     * Subclasses read it directly, for example for the stored authentication type.
     */
    protected SharedPreferencesWrapper preferences;

    protected CredentialStore(Context context) {
        this.preferences = new SharedPreferencesWrapper(context);
    }

    /**
     * The authentication type is not touched, so a FACEBOOK type stored by an earlier
     * saveFacebookCredentials stays in place until clearCredentials or resetAuthType removes it.
     */
    public void saveCredentials(String login, String password) {
        preferences.putStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USERNAME, login);
        preferences.putStringPreference(SharedPreferencesWrapper.mobiwifiPreference.PASSWORD, password);
    }

    public void saveFacebookCredentials(String login, String password) {
        preferences.putStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USERNAME, login);
        preferences.putStringPreference(SharedPreferencesWrapper.mobiwifiPreference.PASSWORD, password);
        // This type is what FacebookCredentialStore.isFacebookLogin later reads back through
        // getAuthenticationType.
        preferences.putStringPreference(SharedPreferencesWrapper.mobiwifiPreference.AUTHENTICATION_TYPE, MCareWelrolioBehaviour.AuthenticationType.FACEBOOK.getId());
    }

    public String getUsername() {
        return preferences.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USERNAME);
    }

    public boolean hasCredentials() {
        int loginLength = lengthOf(preferences.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USERNAME));
        int passwordLength = lengthOf(preferences.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.PASSWORD));
        // Example: username "user1" with no stored password gives lengths 5 and 0, so the result
        // is false; both must be non-empty.
        return !(loginLength == 0 || passwordLength == 0);
    }

    public void saveCredentialsWithRealm(String login, String password, String realm) {
        preferences.putStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USERNAME, login);
        preferences.putStringPreference(SharedPreferencesWrapper.mobiwifiPreference.PASSWORD, password);
        preferences.putStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USER_REALM, realm);
    }

    public String getPassword() {
        return preferences.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.PASSWORD);
    }

    /**
     * Only login, profile and authentication keys are removed; settings such as AUTO_AUTH or
     * HAS_SEEN_WIZARD and the terms version are kept.
     */
    public void clearCredentials() {
        preferences.removePreference(SharedPreferencesWrapper.mobiwifiPreference.USERNAME);
        preferences.removePreference(SharedPreferencesWrapper.mobiwifiPreference.PASSWORD);
        preferences.removePreference(SharedPreferencesWrapper.mobiwifiPreference.DISPLAY_NAME);
        preferences.removePreference(SharedPreferencesWrapper.mobiwifiPreference.USER_TOKEN);
        preferences.removePreference(SharedPreferencesWrapper.mobiwifiPreference.USER_COMPLEMENT_TYPE);
        preferences.removePreference(SharedPreferencesWrapper.mobiwifiPreference.USER_INFO_OBJECT);
        preferences.removePreference(SharedPreferencesWrapper.mobiwifiPreference.LOGGED_IN_FROM_FB);
        preferences.removePreference(SharedPreferencesWrapper.mobiwifiPreference.AUTHENTICATION_TYPE);
        preferences.removePreference(SharedPreferencesWrapper.mobiwifiPreference.USER_REALM);
        preferences.removePreference(SharedPreferencesWrapper.mobiwifiPreference.SPONSORED_USER);
        preferences.removePreference(SharedPreferencesWrapper.mobiwifiPreference.USER_REALM);
    }

    /**
     * Treats a missing (null) preference as length zero.
     */
    private int lengthOf(String text) {
        return text != null ? text.length() : 0;
    }

    public String getRealm() {
        return null;
    }
}
