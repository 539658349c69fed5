package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.AudioTrackEvent;

/**
 * Interface for audio track listener
 */
public interface AudioTrackListener {
    /**
     * Single abstract method, so a lambda or method reference can implement this.
     */
    void onAudioTrack(AudioTrackEvent event);
}
