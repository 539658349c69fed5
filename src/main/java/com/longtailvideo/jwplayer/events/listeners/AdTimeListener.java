package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.AdTimeEvent;

/**
 * Interface for ad time listener
 */
public interface AdTimeListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onAdTime(AdTimeEvent event);
}
