/*
 * Appends timestamped text to files in the app's external files directory and assembles JSON error
 * records with device details from DeviceInfo. Which details appear depends on DeviceInfo's state:
 * app, root, storage and memory fields need init to have succeeded, and battery fields need a
 * battery setter to have been called.
 */
package br.com.quadevo.mdm.libs.android.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class MdmLogger {

    public static void appendToFile(String fileName, String text, Context context) {
        try {
            SimpleDateFormat simpleDateFormat = Util.createDateFormat();
            // A null argument to getExternalFilesDir selects the app's top-level external files
            // directory, and the true flag below appends to the file rather than overwriting it.
            File file = new File(context.getExternalFilesDir(null), fileName);
            FileOutputStream fos = new FileOutputStream(file, true);
            try {
                // Each entry starts with two line breaks, then a timestamp from
                // Util.createDateFormat, a space and the text.
                fos.write(("\n\n" + simpleDateFormat.format(new Date()) + " " + text).getBytes());
            } finally {
                fos.close();
            }
        } catch (Throwable t) {
            // A write failure goes only to logError, so it never reaches the caller.
            MdmLogger.logError(new Throwable("Error logging HTTP request to file.", t), "mdm-core", Log.WARN);
        }
    } 

    public static void logHttpRequest(String text, Context context) {
        MdmLogger.appendToFile("log_http.txt", text, context);
    }

    /**
     * logLevel takes android.util.Log level values; callers pass Log.INFO, Log.WARN or the literal
     * 5.
     */
    public static void logError(Throwable throwable, String module, int logLevel) {

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        String stackTrace = sw.toString();
        String timestamp = Util.createDateFormat().format(new Date());

        JSONObject debugInfo = new JSONObject();

        try {
            debugInfo.put("host", "android");
            debugInfo.put("level", logLevel);
            debugInfo.put("message", throwable.getMessage());
            debugInfo.put("dateTime", timestamp);
            debugInfo.put("stackTrace", stackTrace);
            debugInfo.put("moduleName", module);

            debugInfo.put("sdkVersion", DeviceInfo.getSdkVersion());
            debugInfo.put("systemVersion", DeviceInfo.getSystemVersion());
            debugInfo.put("deviceManufacturer", DeviceInfo.getManufacturer());
            debugInfo.put("deviceModel", DeviceInfo.getModel());
            debugInfo.put("deviceCodename", DeviceInfo.getCodename());

            if (DeviceInfo.isInitialized()) {

                debugInfo.put("appPackageName", DeviceInfo.getPackageName());
                debugInfo.put("appVersionName", DeviceInfo.getAppVersionName());
                debugInfo.put("appVersionCode", DeviceInfo.getVersionCode());

                // Booleans are stored as the strings "true" and "false" rather than as JSON
                // booleans.
                debugInfo.put("isRooted", DeviceInfo.isRooted() ? "true" : "false");

                debugInfo.put("storagePercentageFree", DeviceInfo.getStoragePercentFree());
                debugInfo.put("memoryPercentageFree", DeviceInfo.getMemoryPercentFree());

                if (DeviceInfo.isOverridden()) {
                    debugInfo.put("batteryCharging", DeviceInfo.isBatteryCharging() ? "true":"false");
                    debugInfo.put("batteryPercentage", DeviceInfo.getBatteryPercentage());
                    debugInfo.put("batteryTemperature", DeviceInfo.getBatteryTemperature());
                }
            }
        } catch (Throwable t) {
            // A failure while building the record is printed to Logcat only once MdmStarter has
            // started; before that it is silent.
            if (MdmStarter.isStarted()) {
                Log.e("SDK-MDM", "Error getting Debug Info.", t);
            }
        }
    }

}
