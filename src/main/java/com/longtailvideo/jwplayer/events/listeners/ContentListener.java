/*
 * Single-method callback that receives a ContentEvent through onContent.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ContentEvent;

/**
 * Interface for content listener
 */
public interface ContentListener {
    void onContent(ContentEvent event);
}
