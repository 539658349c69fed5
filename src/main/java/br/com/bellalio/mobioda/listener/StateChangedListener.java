package br.com.bellalio.mobioda.listener;

/**
 * Told the floating window's state: 1 started, 2 hidden, 3 rendering, 4 destroyed.
 */
public interface StateChangedListener {
    void onStateChanged(int state);
}
