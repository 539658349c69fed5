package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.AdImpressionEvent;

/**
 * Interface for ad impression listener
 */
public interface AdImpressionListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onAdImpression(AdImpressionEvent event);
}
