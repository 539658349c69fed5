package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.SeekEndEvent;

/**
 * Interface for seek end listener
 */
public interface SeekEndListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onSeekEnd(SeekEndEvent event);
}
