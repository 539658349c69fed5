package br.com.bellalio.mobioda.listener;

/**
 * Stand-in for the Mobioda library's state listener (the library's core is not in the tree and
 * served nowhere): the floating window's state, 1 started, 2 hidden, 3 rendering, 4 destroyed.
 */
public interface StateChangedListener {
    void onStateChanged(int state);
}
