/*
 * Single-method callback interface that receives a ViewableEvent through onViewable.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ViewableEvent;

/**
 * Interface for viewable listener
 */
public interface ViewableListener {
    void onViewable(ViewableEvent event);
}
