package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ReadyToPlayEvent;

/**
 * Interface for ready to play listener
 */
public interface ReadyToPlayListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onReadyToPlay(ReadyToPlayEvent event);
}
