package com.longtailvideo.jwplayer.media.playlists;

import com.longtailvideo.jwplayer.media.ads.AdBreak;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for JW Player's PlaylistItem (the JW Player SDK is not served here): a media file and
 * the ad breaks scheduled on it.
 */
public class PlaylistItem {

    private String file;
    private List<AdBreak> adSchedule = new ArrayList<>();

    public PlaylistItem() {
    }

    public PlaylistItem(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    public List<AdBreak> getAdSchedule() {
        return adSchedule;
    }

    public void setAdSchedule(List<AdBreak> adSchedule) {
        this.adSchedule = adSchedule == null ? new ArrayList<>() : adSchedule;
    }

    public static class Builder {
        private String file;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(file);
        }
    }
}
