package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.BufferChangeEvent;

/**
 * Interface for buffer change listener
 */
public interface BufferChangeListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onBufferChange(BufferChangeEvent event);
}
