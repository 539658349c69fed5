package com.longtailvideo.jwplayer.events;

/** Stand-in for JW Player's ErrorEvent (the JW Player SDK is not served here): a playback error. */
public class ErrorEvent {

    private final String message;

    public ErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
