package log.core;

import android.util.Log;

/**
 * Stand-in for the Mobioda library's tagged logger (the library's core is not in the tree and
 * served nowhere): writes to the Android log.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "Mobioda";

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public void log(String message) {
        Log.d(tag, message);
    }

    public static void d(String message, Throwable throwable) {
        Log.d(DEFAULT_TAG, message, throwable);
    }
}
