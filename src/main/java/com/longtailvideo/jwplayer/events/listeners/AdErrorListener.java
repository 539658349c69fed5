package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.AdErrorEvent;

/**
 * Interface for ad error listener
 */
public interface AdErrorListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onAdError(AdErrorEvent event);
}
