package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ClickEvent;

/**
 * Interface for click listener
 */
public interface ClickListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onClick(ClickEvent event);
}
