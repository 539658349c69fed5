package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.TrackEvent;

/**
 * Interface for track listener
 */
public interface TrackListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onTrack(TrackEvent event);
}
