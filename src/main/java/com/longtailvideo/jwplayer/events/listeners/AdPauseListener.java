package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.AdPauseEvent;

/**
 * Interface for ad pause listener
 */
public interface AdPauseListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onAdPause(AdPauseEvent event);
}
