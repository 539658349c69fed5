/*
 * Caches device and app facts in static fields for the logger. OS level, maker, model and codename
 * are read at class load. init fills package data, root state and the storage and memory
 * percentages once, and registers a receiver for battery broadcasts. Battery fields change only
 * through the three setters, and each setter also raises the overridden flag that MdmLogger checks
 * before reporting battery data.
 */
package br.com.quadevo.mdm.libs.android.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.receivers.BatteryReceiver;

public final class DeviceInfo {

    private static boolean initialized = false;

    private static String packageName;
    private static String versionName;
    private static int versionCode;

    /**
     * Reported in every log record and compared by MdmStarter with the SDK version stored for the
     * user, so changing it makes started users run the start request again.
     */
    private static String sdkVersion = "3.5.2";
    private static String systemVersion = Integer.toString(android.os.Build.VERSION.SDK_INT);
    private static String manufacturer = android.os.Build.MANUFACTURER;
    private static String model = android.os.Build.MODEL;
    private static String codename = android.os.Build.DEVICE;

    private static boolean rooted;

    private static int storagePercentFree;

    private static int memoryPercentFree;

    private static boolean overridden = false;
    private static boolean batteryCharging = false;
    private static int batteryPercentage = 0;
    private static int batteryTemperature = 0;

    /**
     * Succeeds at most once. initialized is set only at the end, so an exception from package
     * lookup, receiver registration or the storage and memory reads leaves it false, and a later
     * call repeats the whole sequence.
     */
    public static void init(Context context) {

        if (DeviceInfo.initialized) {
            return;
        }

        // The application context is used so the registered receiver is tied to the app rather
        // than to a caller's activity.
        Context applicationContext = context.getApplicationContext();

        try {
            DeviceInfo.packageName = applicationContext.getPackageName();
            DeviceInfo.versionName = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionName;
            DeviceInfo.versionCode = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionCode;

            IntentFilter intentfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            applicationContext.registerReceiver(new BatteryReceiver(), intentfilter);

            // This check has its own catch, so a failure only sets rooted to false and never
            // aborts init. When canLoadNativeLibrary() returns false, the event is logged at level 5, the value of
            // Log.WARN.
            try {
                if (new com.scottyab.rootbeer.RootBeer(applicationContext).canLoadNativeLibrary()) {
                    DeviceInfo.rooted = new com.scottyab.rootbeer.RootBeer(applicationContext).isRooted();
                } else {
                    DeviceInfo.rooted = false;
                    MdmLogger.logError(new Throwable("Cannot verify if device is rooted."), "mdm-core", 5);
                }
            } catch (Throwable e) {
                DeviceInfo.rooted = false;
                MdmLogger.logError(new Throwable("Cannot verify if device is rooted.", e), "mdm-core", Log.INFO);
            }

            DeviceInfo.updateStorageInfo();
            DeviceInfo.updateMemoryInfo(applicationContext);

            DeviceInfo.initialized = true;
        } catch (Exception e) {
            DeviceInfo.initialized = false;
        }
    }

    public static String getAppVersionName() { return DeviceInfo.versionName; }

    public static int getBatteryPercentage() {
        return DeviceInfo.batteryPercentage;
    }

    public static int getBatteryTemperature() { return DeviceInfo.batteryTemperature; }

    public static String getCodename() {
        return DeviceInfo.codename;
    }

    public static String getManufacturer() {
        return DeviceInfo.manufacturer;
    }

    public static String getModel() {
        return DeviceInfo.model;
    }

    public static int getMemoryPercentFree() { return DeviceInfo.memoryPercentFree; }

    public static String getSdkVersion() {
        return DeviceInfo.sdkVersion;
    }

    public static int getStoragePercentFree() {
        return DeviceInfo.storagePercentFree;
    }

    public static String getSystemVersion() {
        return DeviceInfo.systemVersion;
    }

    public static boolean isBatteryCharging() { return DeviceInfo.batteryCharging; }

    public static boolean isOverridden() { return DeviceInfo.overridden; }

    public static boolean isRooted() { return DeviceInfo.rooted; }

    public static boolean isInitialized() {
        return DeviceInfo.initialized;
    }

    public static String getPackageName() { return DeviceInfo.packageName; }

    public static void setBatteryCharging(boolean batteryCharging) {
        DeviceInfo.overridden = true;
        DeviceInfo.batteryCharging = batteryCharging;
    }

    public static void setBatteryPercentage(int batteryPercentage) {
        DeviceInfo.overridden = true;
        DeviceInfo.batteryPercentage = batteryPercentage;
    }

    public static int getVersionCode() {
        return DeviceInfo.versionCode;
    }

    public static void setBatteryTemperature(int batteryTemperature) {
        DeviceInfo.overridden = true;
        DeviceInfo.batteryTemperature = batteryTemperature;
    }

    /**
     * Throws when there is no ActivityManager, letting init's catch leave the class uninitialized.
     * The percentage is truncated: 1.5 GB free of 4 GB gives 37.
     */
    private static void updateMemoryInfo(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            throw new NullPointerException();
        }
        activityManager.getMemoryInfo(mi);
        double availableMegs = mi.availMem;
        double totalMegs = mi.totalMem;

        DeviceInfo.memoryPercentFree = (int)((availableMegs / totalMegs) * 100);
    }

    private static void updateStorageInfo() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();

        // The block products are computed as long before widening to double. For example,
        // 4096-byte blocks with 1,000,000 total and 250,000 available give 25.
        double totalMemorySize = blockSize * totalBlocks;
        double availableSize = (blockSize * stat.getAvailableBlocks());

        DeviceInfo.storagePercentFree = (int) ((availableSize / totalMemorySize) * 100.);
    }
}
