/*
 * Single-method callback interface that receives a ManifestEvent through onManifest.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ManifestEvent;

/**
 * Interface for manifest listener
 */
public interface ManifestListener {
    void onManifest(ManifestEvent event);
}
