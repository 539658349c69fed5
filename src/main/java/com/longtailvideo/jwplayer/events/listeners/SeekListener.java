package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.SeekEvent;

/**
 * Interface for seek listener
 */
public interface SeekListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onSeek(SeekEvent event);
}
