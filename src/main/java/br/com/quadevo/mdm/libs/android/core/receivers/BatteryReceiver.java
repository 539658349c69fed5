package br.com.quadevo.mdm.libs.android.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import br.com.quadevo.mdm.libs.android.core.DeviceInfo;

/**
 * Registered by DeviceInfo.init for ACTION_BATTERY_CHANGED: keeps the battery state in DeviceInfo
 * (charging, percentage, temperature in degrees Celsius).
 */
public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

        DeviceInfo.setBatteryCharging(status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL);
        if (level >= 0 && scale > 0) {
            DeviceInfo.setBatteryPercentage(level * 100 / scale);
        }
        // The extra is in tenths of a degree.
        DeviceInfo.setBatteryTemperature(temperature / 10);
    }
}
