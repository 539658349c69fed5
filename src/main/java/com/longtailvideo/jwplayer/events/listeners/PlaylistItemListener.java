package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.PlaylistItemEvent;

/**
 * Interface for playlist item listener
 */
public interface PlaylistItemListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onPlaylistItem(PlaylistItemEvent event);
}
