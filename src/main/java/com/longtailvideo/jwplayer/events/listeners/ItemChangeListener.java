package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ItemChangeEvent;

/**
 * Interface for item change listener
 */
public interface ItemChangeListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onItemChange(ItemChangeEvent event);
}
