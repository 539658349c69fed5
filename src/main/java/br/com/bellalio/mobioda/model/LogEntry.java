/*
 * One log record with priority, tag, message, optional throwable and a creation timestamp.
 * getLogTypeName labels it from logType when set, else from the android.util.Log priority, and
 * toString combines timestamp, label, tag, message and the throwable's message into one line.
 */
package br.com.bellalio.mobioda.model;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogEntry {

    /**
     * Captured when the entry is constructed, in milliseconds since the epoch.
     */
    private long date = System.currentTimeMillis();
    private String tag, message;
    private Throwable throwable;
    private int priority;
    private LogEntry.Type logType;

    public LogEntry(int priority, String tag, String message, Throwable throwable) {
        this.tag = tag;
        this.message = message;
        this.throwable = throwable;
        this.priority = priority;
    }

    public LogEntry(int priority, String tag, String message) {
        this.tag = tag;
        this.message = message;
        this.priority = priority;
    }

    public long getDate() {
        return date;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Example: with logType null and priority Log.WARN the result is WARN; a priority outside the
     * five cases gives UNKNOWN.
     */
    public String getLogTypeName() {
        if (logType != null) {
            return logType.name();
        }
        int priority = this.priority;
        switch (priority) {
            case Log.INFO:
                return "INFO";
            case Log.DEBUG:
                return "DEBUG";
            case Log.VERBOSE:
                return "VERBOSE";
            case Log.WARN:
                return "WARN";
            case Log.ERROR:
                return "ERROR";
            default:
                return "UNKNOWN";
        }
    }

    @Override
    public String toString() {
        Date date = new Date(getDate());
        // Formats in the default locale and time zone, e.g. 05/03/2024 14:07:09.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String formatted = df.format(date);
        // Appends the throwable's message only when a throwable was given.
        return formatted + " " + getLogTypeName() + " " + tag + " - " + message + (throwable != null ? " Throwable: " + throwable.getMessage() : "");
    }

    public enum Type {
        INFO,
        DEBUG,
        WARN,
        ERROR
    }
}
