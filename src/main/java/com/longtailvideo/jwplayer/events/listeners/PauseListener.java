package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.PauseEvent;

/**
 * Interface for pause listener
 */
public interface PauseListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onPause(PauseEvent event);
}
