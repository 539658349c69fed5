/*
 * Both addListener overloads append to the same per-enum list, so the two listener kinds share one
 * order. They are called in the order they were added, synchronously on the notifying thread, and
 * a listener added twice is called twice.
 */
package mobile.app.core.view.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import framework.android.common.mvp.core.CountdownListener;
import framework.android.common.mvp.core.IntListener;

/**
 * Keeps listeners per event type and calls them when that event is notified. A CountdownListener
 * is called without the value, an IntListener with it.
 */
public abstract class BaseView {

    private final Map<Enum<?>, List<Object>> listeners = new HashMap<>();

    public void addListener(CountdownListener listener, Enum<?> type) {
        listenersOf(type).add(listener);
    }

    public <T> void addListener(IntListener<T> listener, Enum<?> type) {
        listenersOf(type).add(listener);
    }

    public void notifyListener(Enum<?> type) {
        // IntListeners registered for the type receive null.
        notifyListener(type, null);
    }

    @SuppressWarnings("unchecked")
    public void notifyListener(Enum<?> type, Object value) {
        // Iterating a copy means a listener that adds another for the same type during the call
        // causes no ConcurrentModificationException; the new one is first called on the next
        // notification.
        for (Object listener : new ArrayList<>(listenersOf(type))) {
            if (listener instanceof CountdownListener) {
                ((CountdownListener) listener).onFinish();
            } else {
                ((IntListener<Object>) listener).onEvent(value);
            }
        }
    }

    private List<Object> listenersOf(Enum<?> type) {
        List<Object> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        return list;
    }
}
