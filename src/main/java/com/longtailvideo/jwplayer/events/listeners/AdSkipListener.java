package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.AdSkippedEvent;

/**
 * Interface for ad skip listener
 */
public interface AdSkipListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onAdSkipped(AdSkippedEvent event);
}
