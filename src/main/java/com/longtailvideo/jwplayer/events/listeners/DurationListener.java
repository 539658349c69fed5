/*
 * Single-method callback interface that receives a DurationEvent through onDuration.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.DurationEvent;

/**
 * Interface for duration listener
 */
public interface DurationListener {
    void onDuration(DurationEvent event);
}
