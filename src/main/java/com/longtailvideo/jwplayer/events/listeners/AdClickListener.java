package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.AdClickEvent;

/**
 * Interface for ad click listener
 */
public interface AdClickListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onAdClick(AdClickEvent event);
}
