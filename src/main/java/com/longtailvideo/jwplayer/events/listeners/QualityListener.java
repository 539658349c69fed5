/*
 * Single-method callback that receives a QualityEvent through onQuality.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.QualityEvent;

/**
 * Interface for quality listener
 */
public interface QualityListener {
    void onQuality(QualityEvent event);
}
