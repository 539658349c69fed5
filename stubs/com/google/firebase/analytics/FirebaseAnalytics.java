package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics. firebase-analytics is served (17.4.0), but its events only go on
 * through its AppMeasurementService, which uploads them to Google's servers (without it the SDK
 * reports "Unable to use remote or local measurement implementation" and passes no event on), and
 * its documented switch against that, firebase_analytics_collection_enabled=false, drops them.
 * This stand-in is one instance per process that keeps every event logged and every user property
 * set, in order, instead of uploading them.
 */
public final class FirebaseAnalytics {

    /** One logged event: its name and a copy of its parameters. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final String TAG = "FA";
    private static FirebaseAnalytics instance;

    private final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Event(name, params == null ? new Bundle() : new Bundle(params)));
        Log.v(TAG, "Logging event: " + name);
    }

    /** A null value removes the property. */
    public void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    /** The events logged so far, oldest first. */
    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public Map<String, String> getUserProperties() {
        synchronized (userProperties) {
            return new HashMap<>(userProperties);
        }
    }
}
