package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.PlaybackRateEvent;

/**
 * Interface for playback rate listener
 */
public interface PlaybackRateListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onPlaybackRate(PlaybackRateEvent event);
}
