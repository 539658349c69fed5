package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.SizeEvent;

/**
 * Interface for size listener
 */
public interface SizeListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onSize(SizeEvent event);
}
