/*
 * Static logging front end that writes to the Android log under one fixed tag, only when the
 * LogUtil singleton reports the matching level enabled. Each message is written as
 * context:message.
 */
package logging;

import android.util.Log;

public class LogWriter {

    private static final String TAG = "b";

    public static void logDebug(String context, String message) {

        if (LogUtil.getInstance().isDebugEnabled()) {
            Log.d(TAG, nullToText(context) + ":" + nullToText(message));
        }
    }

    public static void logError(String context, String message) {
        if (LogUtil.getInstance().isErrorEnabled()) {
            Log.e(TAG, nullToText(context) + ":" + nullToText(message));
        }
    }

    public static void logErrorWithThrowable(String context, String message, Throwable throwable) {
        if (LogUtil.getInstance().isErrorEnabled()) {
            // Passing the throwable makes Log.e append its stack trace after the message.
            Log.e(TAG, nullToText(context) + ":" + nullToText(message), throwable);
        }
    }

    /**
     * Null parts are shown as the literal text, so logDebug(null, "x") writes null:x.
     */
    private static String nullToText(String text) {
        if (text == null) {
            return "null";
        }
        return text;
    }
}
