package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Google Analytics tracker.
 * play-services-analytics 17.0.0 is served, but it holds only Analytics' receiver and services:
 * GoogleAnalytics, Tracker and HitBuilders are in play-services-analytics-impl, which it depends
 * on and which no registry here serves; and Analytics sends its hits to Google's servers.
 * This one adds its tracking id and the current screen name ("&cd") to each hit and hands it to
 * GoogleAnalytics, which keeps it.
 */
public class Tracker {

    private final GoogleAnalytics analytics;
    private final String trackingId;
    private final boolean autoActivityTracking;
    private String screenName;

    Tracker(GoogleAnalytics analytics, String trackingId, boolean autoActivityTracking) {
        this.analytics = analytics;
        this.trackingId = trackingId;
        this.autoActivityTracking = autoActivityTracking;
    }

    /** Stays set for every later hit of this tracker. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (trackingId != null) {
            hit.put("&tid", trackingId);
        }
        if (screenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", screenName);
        }
        analytics.keep(hit);
    }

    public String getTrackingId() {
        return trackingId;
    }

    boolean isAutoActivityTracking() {
        return autoActivityTracking;
    }
}
