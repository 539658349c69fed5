package com.longtailvideo.jwplayer.events;

/** Stand-in for JW Player's AdImpressionEvent (the JW Player SDK is not served here): an ad shown, with its click-through URL. */
public class AdImpressionEvent {

    private final String tag;
    private final String clickThroughUrl;

    public AdImpressionEvent(String tag, String clickThroughUrl) {
        this.tag = tag;
        this.clickThroughUrl = clickThroughUrl;
    }

    public String getTag() {
        return tag;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }
}
