package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Messaging's entry point. firebase-messaging is served and used (pom.xml:
 * its service, RemoteMessage and receiver run for real), but subscribing to a topic needs this
 * instance's push token, which Google Play services and Firebase Installations on Google's servers
 * issue, so this class replaces the library's own. Nothing here reaches the library's classes that
 * call into the real one: its registrar is not in the manifest, and the delivery-metrics export in
 * MessagingAnalytics is off. This stand-in keeps the topics this app instance subscribed to, which
 * decide what the sender may push to it.
 */
public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }
}
