/*
 * Single-method callback that receives a BufferEvent through onBuffer.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.BufferEvent;

/**
 * Interface for buffer listener
 */
public interface BufferListener {
    void onBuffer(BufferEvent event);
}
