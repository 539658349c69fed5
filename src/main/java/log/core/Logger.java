package log.core;

import android.util.Log;

import br.com.bellalio.mobioda.logging.LogStore;
import br.com.bellalio.mobioda.model.LogEntry;

/**
 * The Mobioda library's tagged logger: Logger.tag(tag).log(message), and Logger.d for a message
 * with its throwable under the library's tag. Each goes to the Android log at debug level and is
 * kept in the LogStore, which LogViewer lists.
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
        LogStore.getInstance().add(new LogEntry(Log.DEBUG, tag, message));
    }

    public static void d(String message, Throwable throwable) {
        Log.d(DEFAULT_TAG, message, throwable);
        LogStore.getInstance().add(new LogEntry(Log.DEBUG, DEFAULT_TAG, message, throwable));
    }
}
