package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ErrorEvent;

/**
 * Interface for error listener
 */
public interface ErrorListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onError(ErrorEvent event);
}
