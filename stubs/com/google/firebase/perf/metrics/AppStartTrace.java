package com.google.firebase.perf.metrics;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Performance's app start trace (served, but not usable here: see
 * FirebasePerformance): keeps the time at which each launcher activity was created, started and
 * resumed.
 */
public class AppStartTrace {

    private static final Map<String, Long> TIMES = new ConcurrentHashMap<>();

    public static void setLauncherActivityOnCreateTime(String activity) {
        TIMES.put(activity + ":onCreate", SystemClock.elapsedRealtime());
    }

    public static void setLauncherActivityOnStartTime(String activity) {
        TIMES.put(activity + ":onStart", SystemClock.elapsedRealtime());
    }

    public static void setLauncherActivityOnResumeTime(String activity) {
        TIMES.put(activity + ":onResume", SystemClock.elapsedRealtime());
    }
}
