package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ScrubEvent;

/**
 * Interface for scrub listener
 */
public interface ScrubListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onScrub(ScrubEvent event);
}
