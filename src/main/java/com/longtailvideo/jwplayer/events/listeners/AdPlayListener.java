package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.AdPlayEvent;

/**
 * Interface for ad play listener
 */
public interface AdPlayListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onAdPlay(AdPlayEvent event);
}
