/*
 * Helpers for runtime permissions and the system write-settings permission. Below Android 6.0 (API
 * 23) permissions are granted at install, so there the permission checks report everything granted
 * and nothing denied. checkWifiHandler and requestWriteSettings cover the separate write-settings
 * grant, which the user gives in a system settings screen.
 */
package br.com.bellalio.wifi.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public enum Operators {
        AND,
        OR
    }

    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    // AND: every permission must be granted; OR: at least one must be granted
    public static boolean hasPermissions(Context context, Operators operator, String... perms) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // An empty list skips the loop and returns true for either operator. Example with OR:
            // [A denied, B granted] returns true at B. Example with AND: [A granted, B denied]
            // returns false at B.
            if (perms.length > 0) {
                for (String p : perms) {
                    switch (operator) {
                        case AND:
                            if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(context, p)) {
                                return false;
                            }
                            break;
                        case OR:
                            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, p)) {
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // OR reaches this point only when no permission was granted.
                if (operator == Operators.OR) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean hasAllPermissions(Context context, String... perms) {
        return hasPermissions(context, Operators.AND, perms);
    }

    public static String[] getDeniedPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissions = new ArrayList<>();
            for (String perm : perms) {
                if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(context, perm)) {
                    deniedPermissions.add(perm);
                }
            }
            // Keeps the order of perms, holding only those currently denied; the array is empty
            // when all are granted.
            return deniedPermissions.toArray(new String[deniedPermissions.size()]);
        } else {
            return new String[0];
        }
    }

    public static boolean checkWifiHandler(Context context) {
        boolean result = true;
        // Only devices flagged by isAndroid6Device need the write-settings grant checked; all
        // others pass.
        if (WifiHandlerUtils.Companion.isAndroid6Device()) {
            result = WifiHandlerUtils.Companion.canModifySystemSettings(context);
        }
        return result;
    }

    public static void requestWriteSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // Opens the system screen where the user allows this package to modify system
            // settings. The outcome arrives in the activity's onActivityResult with request code
            // 125. Nothing happens below API 23.
            intent.setData(Uri.parse("package:br.com.bellalio.net.wifi"));
            activity.startActivityForResult(intent, 125);
        }
    }
}
