/*
 * Singleton credential store that also tells whether the saved login came from Facebook, based on
 * the stored authentication type.
 */
package br.com.bellalio.wifi.util;

import android.content.Context;

import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;

public class FacebookCredentialStore extends CredentialStore {

    private static FacebookCredentialStore instance = null;

    protected FacebookCredentialStore(Context context) {
        super(context);
    }

    public static FacebookCredentialStore getInstance(Context context) {
        // Created lazily on the first call; later calls ignore their context and return the same
        // instance.
        if (instance == null) {
            instance = new FacebookCredentialStore(context);
        }
        return instance;
    }

    public boolean isFacebookLogin() {
        MCareWelrolioBehaviour.AuthenticationType authType = preferences.getAuthenticationType();
        // An absent key yields null and so false; only the FACEBOOK type gives true.
        return authType != null && authType == MCareWelrolioBehaviour.AuthenticationType.FACEBOOK;
    }

    /**
     * This version sells no pass (the drawer's openPassPurchase does nothing), so the drawer keeps
     * the purchase option hidden.
     */
    public boolean isPassPurchaseEnabled() {
        return false;
    }
}
