package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.StateEvent;

/**
 * Interface for state listener
 */
public interface StateListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onState(StateEvent event);
}
