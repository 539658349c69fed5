package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.PlayEvent;

/**
 * Interface for play listener
 */
public interface PlayListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onPlay(PlayEvent event);
}
