package com.comscore;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for comScore Analytics.
 * comScore's android-analytics (6.5.0) is served, but it measures in a native core
 * (jni/<abi>/libcomScore.so, built against Android's libc and liblog) that doesn't load on the JVM
 * that hosts the app here.
 * Keeps the publishers that are added and whether measurement was started.
 */
public final class Analytics {

    private static final Configuration CONFIGURATION = new Configuration();
    private static boolean started;

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return CONFIGURATION;
    }

    public static void start(Context context) {
        started = true;
    }

    public static final class Configuration {
        private final List<PublisherConfiguration> clients = new ArrayList<>();

        public void addClient(PublisherConfiguration client) {
            clients.add(client);
        }
    }
}
