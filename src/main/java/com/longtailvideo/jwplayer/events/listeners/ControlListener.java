/*
 * Single-method callback that receives a ControlEvent through onControl.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ControlEvent;

/**
 * Interface for control listener
 */
public interface ControlListener {
    void onControl(ControlEvent event);
}
