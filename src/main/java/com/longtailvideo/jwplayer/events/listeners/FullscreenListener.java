/*
 * Single-method callback interface that receives a FullscreenEvent through onFullscreen.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.FullscreenEvent;

/**
 * Interface for fullscreen listener
 */
public interface FullscreenListener {
    void onFullscreen(FullscreenEvent event);
}
