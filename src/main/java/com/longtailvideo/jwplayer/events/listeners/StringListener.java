package com.longtailvideo.jwplayer.events.listeners;

/**
 * Interface for string listener
 */
public interface StringListener {
    /**
     * Receives a plain String rather than an event object, so it may be null.
     */
    void onString(String event);
}
