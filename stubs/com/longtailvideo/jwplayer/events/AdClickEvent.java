package com.longtailvideo.jwplayer.events;

/** Stand-in for JW Player's AdClickEvent (the JW Player SDK is not served here): fired by the stand-in JWPlayerView for the ad tag it plays. */
public class AdClickEvent {

    private final String tag;

    public AdClickEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
