package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ViewEvent;

/**
 * Interface for view listener
 */
public interface ViewListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onView(ViewEvent event);
}
