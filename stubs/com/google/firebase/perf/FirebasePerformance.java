package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

/**
 * Stand-in for Firebase Performance Monitoring. firebase-perf is served (22.0.5), but it reads its
 * settings through firebase-config from Google's Remote Config servers (calling members of
 * FirebaseRemoteConfig that the app's Remote Config stand-in, kept for the same reason, lacks) and
 * sends its traces to Google's servers; it also needs firebase-common 22, Play services 18,
 * Kotlin 2 and OkHttp 4 against this app's 17, 1.9 and 3.14. This stand-in hands out named traces
 * that measure their own duration on this device; nothing is uploaded.
 */
public class FirebasePerformance {

    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    private FirebasePerformance() {
    }

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public Trace newTrace(String traceName) {
        return new Trace(traceName);
    }
}
