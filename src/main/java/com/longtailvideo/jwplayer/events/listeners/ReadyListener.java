package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ReadyEvent;

/**
 * Interface for ready listener
 */
public interface ReadyListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onReady(ReadyEvent event);
}
