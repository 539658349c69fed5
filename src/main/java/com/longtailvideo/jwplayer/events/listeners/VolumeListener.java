/*
 * Single-method callback that receives a VolumeEvent through onVolume.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.VolumeEvent;

/**
 * Interface for volume listener
 */
public interface VolumeListener {
    void onVolume(VolumeEvent event);
}
