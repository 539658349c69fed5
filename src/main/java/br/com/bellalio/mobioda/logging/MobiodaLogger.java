package br.com.bellalio.mobioda.logging;

import android.util.Log;

import br.com.bellalio.mobioda.model.LogEntry;

/**
 * The library's logger: writes to the Android log and keeps each entry in the LogStore, which
 * LogViewer lists.
 */
public final class MobiodaLogger {

    private MobiodaLogger() {
    }

    public static void debug(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void info(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    public static void error(String tag, String message) {
        log(Log.ERROR, tag, message);
    }

    private static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
        LogStore.getInstance().add(new LogEntry(priority, tag, message));
    }
}
