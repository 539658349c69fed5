package framework.android.common.mvp.core;

/**
 * A listener for an event that carries one value.
 */
public interface IntListener<T> {

    void onEvent(T value);
}
