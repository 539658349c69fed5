/*
 * Single-method callback interface that receives a ProgressEvent through onProgress.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ProgressEvent;

/**
 * Interface for progress listener
 */
public interface ProgressListener {
    void onProgress(ProgressEvent event);
}
