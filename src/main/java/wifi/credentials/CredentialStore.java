package wifi.credentials;

import android.content.Context;

import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;

import app.wifi.connection.PreferencesUtil;
import wifi.prefs.PrefKeys;

/**
 * Credential keys are built from the behaviour's simple class name, e.g.
 * "br.com.bellalio.wifi.library_Foo_password". Renaming the class loses the stored values. A
 * missing value gives "".
 */
public class CredentialStore {

    public static String getPassword(Context context, Class<? extends MCareWelrolioBehaviour> clazz) {
        return PreferencesUtil.getStringPrefByKey(context, "br.com.bellalio.wifi.library" + "_" + clazz.getSimpleName() + "_password", "");
    }

    public static String getUsername(Context context, Class<? extends MCareWelrolioBehaviour> clazz) {
        return PreferencesUtil.getStringPrefByKey(context, "br.com.bellalio.wifi.library" + "_" + clazz.getSimpleName() + "_username", "");
    }

    public static String getLogOffUrl(Context context) {
        return PreferencesUtil.getStringPrefByKey(context, PrefKeys.logOffUrl, "");
    }
}
