package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' hit builders.
 * play-services-analytics 17.0.0 is served, but it holds only Analytics' receiver and services:
 * GoogleAnalytics, Tracker and HitBuilders are in play-services-analytics-impl, which it depends
 * on and which no registry here serves; and Analytics sends its hits to Google's servers.
 * Each builder here builds the parameter map of one hit, with the measurement-protocol keys ("&t"
 * hit type, "&ec" category, "&ea" action).
 */
public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            params.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("&ea", action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> params = new HashMap<>();
            params.put("&t", "screenview");
            return params;
        }
    }
}
