/*
 * Single-method callback that receives an UpdateEvent through onUpdate.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.UpdateEvent;

/**
 * Interface for update listener
 */
public interface UpdateListener {
    void onUpdate(UpdateEvent event);
}
