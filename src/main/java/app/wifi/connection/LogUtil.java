/*
 * Wraps Timber so every line carries the "#### WIFI_LIB" marker and the tag; info and feature
 * messages log at debug level, warnings and exceptions at error level.
 */
package app.wifi.connection;

import timber.log.Timber;

import java.util.Date;

public class LogUtil {

    public static void logInfo(String tag, String message) {
        Timber.d("#### WIFI_LIB " + tag + " : " + message);
    }

    public static void logWarn(String tag, String message) {
        Timber.e("#### WIFI_LIB " + tag + " : " + message);
    }

    public static void logFeature(String tag, String featureName, String message) {
        // Only this method adds the current Date, taken at call time.
        Timber.d("#### WIFI_LIB " + new Date() + " > " + tag + " [FEATURE:] " + featureName + " > " + message);
    }

    public static void logFeatureWarn(String tag, String featureName, String message) {
        Timber.e("#### WIFI_LIB " + tag + " : " + featureName + " > " + message);
    }

    public static void logException(String tag, String message, Throwable t){
        Timber.e(t,"#### WIFI_LIB " + tag + " : " + message);
    }
}
