package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.SetupErrorEvent;

/**
 * Interface for setup error listener
 */
public interface SetupErrorListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onSetupError(SetupErrorEvent event);
}
