/*
 * Single-method callback interface that receives a ViewportEvent through onViewport.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ViewportEvent;

/**
 * Interface for viewport listener
 */
public interface ViewportListener {
    void onViewport(ViewportEvent event);
}
