package com.comscore;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for comScore Analytics (the served library needs its native core, which doesn't load
 * here): keeps the publishers that are added and whether measurement was started.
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
