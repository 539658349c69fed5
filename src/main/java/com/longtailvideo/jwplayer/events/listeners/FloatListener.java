package com.longtailvideo.jwplayer.events.listeners;

/**
 * Interface for float listener
 */
public interface FloatListener {
    /**
     * Receives a primitive float rather than an event object, so it is never null.
     */
    void onFloat(float event);
}
