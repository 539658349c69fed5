package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics.
 * play-services-analytics 17.0.0 is served, but it holds only Analytics' receiver and services:
 * GoogleAnalytics, Tracker and HitBuilders are in play-services-analytics-impl, which it depends
 * on and which no registry here serves; and Analytics sends its hits to Google's servers.
 * This one builds trackers from their XML configuration (ga_trackingId, ga_autoActivityTracking)
 * and keeps every hit they send, in order, instead of uploading it. With auto activity tracking,
 * reportActivityStart sends a screen view named after the activity.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private final List<Tracker> trackers = new ArrayList<>();
    private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<>());

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    public synchronized Tracker newTracker(int configResId) {
        String trackingId = null;
        boolean autoActivityTracking = false;
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            String name = null;
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (type == XmlPullParser.TEXT && name != null) {
                    String value = parser.getText().trim();
                    if ("ga_trackingId".equals(name)) {
                        trackingId = value;
                    } else if ("ga_autoActivityTracking".equals(name)) {
                        autoActivityTracking = Boolean.parseBoolean(value);
                    }
                } else if (type == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read tracker configuration " + configResId, e);
        }
        Tracker tracker = new Tracker(this, trackingId, autoActivityTracking);
        trackers.add(tracker);
        return tracker;
    }

    public void reportActivityStart(Activity activity) {
        for (Tracker tracker : new ArrayList<>(trackers)) {
            if (tracker.isAutoActivityTracking()) {
                Map<String, String> hit = new HitBuilders.ScreenViewBuilder().build();
                hit.put("&cd", activity.getClass().getName());
                tracker.send(hit);
            }
        }
    }

    public void reportActivityStop(Activity activity) {
        // Hits are kept at once, so there is nothing to dispatch when an activity stops.
    }

    void keep(Map<String, String> hit) {
        hits.add(hit);
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getHits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }
}
