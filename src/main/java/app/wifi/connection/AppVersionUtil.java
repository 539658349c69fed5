package app.wifi.connection;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name, as the reports carry it.
 */
public class AppVersionUtil {

    /**
     * Returns "" when the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logWarn("AppVersionUtil", "Nao foi possivel obter a versao do app.");
            return "";
        }
    }
}
