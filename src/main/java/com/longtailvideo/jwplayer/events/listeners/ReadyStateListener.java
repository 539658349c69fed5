package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ReadyStateEvent;

/**
 * Interface for ready state listener
 */
public interface ReadyStateListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onReadyState(ReadyStateEvent event);
}
