package br.com.bellalio.mobioda.logging;

import br.com.bellalio.mobioda.model.LogEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the library's log entries (MobiodaLogger adds each) and pushes the whole list to its
 * listeners, such as LogViewer, when it changes or when they ask.
 */
public final class LogStore {

    /** Told the whole list of entries whenever it changes or is asked for. */
    public interface LogListener {
        void onLogsChanged(List<LogEntry> logEntries);
    }

    private static final LogStore INSTANCE = new LogStore();

    private final List<LogEntry> entries = new ArrayList<>();
    private final List<LogListener> listeners = new CopyOnWriteArrayList<>();

    private LogStore() {
    }

    public static LogStore getInstance() {
        return INSTANCE;
    }

    public void add(LogEntry entry) {
        synchronized (entries) {
            entries.add(entry);
        }
        notifyListeners();
    }

    public void addListener(LogListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LogListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners() {
        List<LogEntry> copy;
        synchronized (entries) {
            copy = new ArrayList<>(entries);
        }
        for (LogListener listener : listeners) {
            listener.onLogsChanged(copy);
        }
    }
}
