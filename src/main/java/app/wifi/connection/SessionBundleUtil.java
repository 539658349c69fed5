/*
 * Stores and reads session arguments in a Bundle under fixed keys: SSID, BSSID, payload and a
 * serializable SessionBean. Every accessor accepts a null Bundle: the string getters then return
 * an empty string, getSession returns null, and the setters do nothing.
 */
package app.wifi.connection;

import android.os.Bundle;

import br.com.bellalio.wifi.library.model.SessionBean;

public class SessionBundleUtil {

    private static String getStringArg(Bundle args, String argName, String defaultValue) {
        return args != null ? args.getString(argName, defaultValue) : defaultValue;
    }

    private static void putStringArg(Bundle args, String argName, String argValue) {
        // A null value is skipped rather than written, so any entry already under that key is
        // kept.
        if (args != null && argValue != null) {
            args.putString(argName, argValue);
        }
    }

    public static String getSsid(Bundle args) {
        return getStringArg(args, "argSsid", "");
    }

    public static void setBssid(Bundle args, String bssid) {
        putStringArg(args, "argBssid", bssid);
    }

    public static void setSsid(Bundle args, String ssid) {
        putStringArg(args, "argSsid", ssid);
    }

    public static void setPayload(Bundle args, String payload) {
        putStringArg(args, "argPayload", payload);
    }

    public static String getBssid(Bundle args) {
        return getStringArg(args, "argBssid", "");
    }

    public static SessionBean getSession(Bundle args) {
        // The cast throws ClassCastException if a Serializable of another type is stored under
        // "argSession".
        return args != null ? (SessionBean) args.getSerializable("argSession") : null;
    }

    public static void setSession(Bundle args, SessionBean sessionBean) {
        if (args != null) {
            args.putSerializable("argSession", sessionBean);
        }
    }
}
