package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for Firebase Performance's URLConnection instrumentation (served, but not usable here:
 * see FirebasePerformance): opens the stream or hands the connection back unchanged; no network
 * metrics are collected.
 */
public class FirebasePerfUrlConnection {

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
