package com.longtailvideo.jwplayer.events;

/** Stand-in for JW Player's SetupErrorEvent (the JW Player SDK is not served here): a config the player cannot set up. */
public class SetupErrorEvent {

    private final String message;

    public SetupErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
