package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.MuteEvent;

/**
 * Interface for mute listener
 */
public interface MuteListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onMute(MuteEvent event);
}
