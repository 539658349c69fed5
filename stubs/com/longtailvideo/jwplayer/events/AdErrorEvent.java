package com.longtailvideo.jwplayer.events;

/** Stand-in for JW Player's AdErrorEvent (the JW Player SDK is not served here): an ad tag that could not be played. */
public class AdErrorEvent {

    private final String tag;
    private final String message;

    public AdErrorEvent(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }
}
