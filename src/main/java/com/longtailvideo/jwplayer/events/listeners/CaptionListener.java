/*
 * Single-method callback that receives a CaptionEvent through onCaption.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.CaptionEvent;

/**
 * Interface for caption listener
 */
public interface CaptionListener {
    void onCaption(CaptionEvent event);
}
