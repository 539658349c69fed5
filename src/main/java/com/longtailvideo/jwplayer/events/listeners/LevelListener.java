package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.LevelEvent;

/**
 * Interface for level listener
 */
public interface LevelListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onLevel(LevelEvent event);
}
