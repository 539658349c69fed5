/*
 * Single-method callback that receives a DisplayEvent through onDisplay.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.DisplayEvent;

/**
 * Interface for display listener
 */
public interface DisplayListener {
    void onDisplay(DisplayEvent event);
}
