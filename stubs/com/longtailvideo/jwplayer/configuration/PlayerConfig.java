package com.longtailvideo.jwplayer.configuration;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for JW Player's PlayerConfig (the JW Player SDK is not served here): the playlist and
 * the playback flags a player is set up with.
 */
public class PlayerConfig {

    /**
     * This stub keeps only the playlist, autostart, mute, controls and captions settings, while JW
     * Player's PlayerConfig also carries further options such as the image, repeat and stretching
     * settings.
     */
    private final List<PlaylistItem> playlist;
    private final boolean autostart;
    private final boolean mute;
    private final boolean controls;
    private CaptionsConfig captionsConfig;

    private PlayerConfig(Builder builder) {
        this.playlist = builder.playlist;
        this.autostart = builder.autostart;
        this.mute = builder.mute;
        this.controls = builder.controls;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public boolean getAutostart() {
        return autostart;
    }

    public boolean getMute() {
        return mute;
    }

    public boolean getControls() {
        return controls;
    }

    public CaptionsConfig getCaptionsConfig() {
        return captionsConfig;
    }

    public void setCaptionsConfig(CaptionsConfig captionsConfig) {
        this.captionsConfig = captionsConfig;
    }

    public static class Builder {
        private List<PlaylistItem> playlist = new ArrayList<>();
        private boolean autostart;
        private boolean mute;
        private boolean controls = true;

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = playlist;
            return this;
        }

        public Builder autostart(Boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        public Builder mute(Boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder controls(Boolean controls) {
            this.controls = controls;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
