/*
 * Single-method callback that receives a ResizeEvent through onResize.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ResizeEvent;

/**
 * Interface for resize listener
 */
public interface ResizeListener {
    void onResize(ResizeEvent event);
}
