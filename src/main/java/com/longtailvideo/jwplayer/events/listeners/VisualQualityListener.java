package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.VisualQualityEvent;

/**
 * Interface for visual quality listener
 */
public interface VisualQualityListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onVisualQuality(VisualQualityEvent event);
}
