/*
 * Preference key names used with PreferencesUtil; changing a string makes values stored under the
 * old key unreadable.
 */
package wifi.prefs;

public class PrefKeys {

    public static String autoLogin = "mcareWiFi_pref_autoLogin";
    public static String logOffUrl = "mcareWiFi_pref_logOffUrl";
    public static String privateNetwork = "pref.privateNetwork";
    public static String autoDisconnection = "pref.autoDisconnection";
    public static String knownNetworkNotification = "preference_known_network_notification";
}
