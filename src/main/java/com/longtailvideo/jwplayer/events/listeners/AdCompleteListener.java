package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.AdCompleteEvent;

/**
 * Interface for ad complete listener
 */
public interface AdCompleteListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onAdComplete(AdCompleteEvent event);
}
