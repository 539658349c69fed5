package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.LoadEvent;

/**
 * Interface for load listener
 */
public interface LoadListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onLoad(LoadEvent event);
}
