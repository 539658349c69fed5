/*
 * Single-method callback interface that receives a ComponentEvent through onComponent.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ComponentEvent;

/**
 * Interface for component listener
 */
public interface ComponentListener {
    void onComponent(ComponentEvent event);
}
