package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

/**
 * Stand-in for Firebase Performance's Trace (served, but not usable here: see FirebasePerformance):
 * measures the time between start and stop and writes it to the log.
 */
public class Trace {

    private final String name;
    private long startMillis = -1;
    private long durationMillis = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startMillis = SystemClock.elapsedRealtime();
        durationMillis = -1;
    }

    public void stop() {
        if (startMillis < 0) {
            return;
        }
        durationMillis = SystemClock.elapsedRealtime() - startMillis;
        startMillis = -1;
        Log.d("FirebasePerformance", "trace " + name + ": " + durationMillis + " ms");
    }
}
