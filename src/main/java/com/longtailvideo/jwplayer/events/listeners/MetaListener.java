package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.MetaEvent;

/**
 * Interface for meta listener
 */
public interface MetaListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onMeta(MetaEvent event);
}
