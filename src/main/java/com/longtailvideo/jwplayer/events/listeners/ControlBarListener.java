package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ControlBarEvent;

/**
 * Interface for control bar listener
 */
public interface ControlBarListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onControlBar(ControlBarEvent event);
}
