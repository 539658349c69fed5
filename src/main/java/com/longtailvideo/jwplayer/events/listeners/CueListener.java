package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.CueEvent;

/**
 * Interface for cue listener
 */
public interface CueListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onCue(CueEvent event);
}
