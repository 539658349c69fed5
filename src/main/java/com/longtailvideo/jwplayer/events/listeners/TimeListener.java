package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.TimeEvent;

/**
 * Interface for time listener
 */
public interface TimeListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onTime(TimeEvent event);
}
