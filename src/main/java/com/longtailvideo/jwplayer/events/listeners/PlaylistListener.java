/*
 * Single-method callback interface that receives a PlaylistEvent through onPlaylist.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.PlaylistEvent;

/**
 * Interface for playlist listener
 */
public interface PlaylistListener {
    void onPlaylist(PlaylistEvent event);
}
