package framework.android.common.mvp.core;

/**
 * A listener for an event that carries no value.
 */
public interface CountdownListener {

    void onFinish();
}
