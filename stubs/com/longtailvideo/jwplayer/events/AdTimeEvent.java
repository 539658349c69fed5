package com.longtailvideo.jwplayer.events;

/** Stand-in for JW Player's AdTimeEvent (the JW Player SDK is not served here): the ad's position and duration, in seconds. */
public class AdTimeEvent {

    private final double position;
    private final double duration;

    public AdTimeEvent(double position, double duration) {
        this.position = position;
        this.duration = duration;
    }

    public double getPosition() {
        return position;
    }

    public double getDuration() {
        return duration;
    }
}
