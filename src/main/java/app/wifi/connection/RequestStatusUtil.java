/*
 * Reads the boolean "isRequestStatus" extra and returns false for a null intent, a missing extra
 * or a value of another type.
 */
package app.wifi.connection;

import android.content.Intent;

public class RequestStatusUtil {

    public static boolean isRequestStatus(Intent intent) {
        boolean isRequestStatus = false;
        if (intent != null) {
            if (intent.hasExtra("isRequestStatus")) {
                isRequestStatus = intent.getBooleanExtra("isRequestStatus", false);
            }
        }
        return isRequestStatus;
    }
}
