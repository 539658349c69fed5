package br.com.bellalio.mobioda.listener;

import br.com.bellalio.mobioda.util.Lifecycle;

/**
 * Receives the lifecycle events a LifecycleActivity forwards. Single abstract method, so a lambda
 * can implement it.
 */
public interface LifecycleListener {
    void onLifecycleEvent(Lifecycle lifecycle);
}
