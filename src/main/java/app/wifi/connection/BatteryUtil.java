/*
 * Returns the battery charge as a whole percentage. On Lollipop and later it reads the
 * BatteryManager capacity property; on older releases it derives the value from the last
 * battery-changed broadcast, and returns -1 when that broadcast or its level or scale extra is
 * missing.
 */
package app.wifi.connection;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

public class BatteryUtil {

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static int getBatteryPropertyApi21(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(
                Context.BATTERY_SERVICE);
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static int getBatteryLevel(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getBatteryPropertyApi21(context);
        } else {
            return getBatteryLevelLegacy(context);
        }
    }

    private static int getBatteryLevelLegacy(Context context) {

        Context applicationContext = context.getApplicationContext();
        // Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent
        // and registers nothing, so there is nothing to unregister afterwards.
        Intent batteryIntent = applicationContext.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = -1;
        int scale = -1;

        if (batteryIntent != null) {
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        if ((level != -1) && (scale != -1)) {
            // The cast applies to level, so the division is done in double before scaling: level 3
            // on scale 4 gives 0.75 * 100 = 75, and the int cast then drops any fraction.
            double actualLevel = (double) level / scale * 100;
            return (int) actualLevel;
        } else {
            return -1;
        }

    }
}
