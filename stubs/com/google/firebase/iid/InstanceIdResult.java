package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID's result (served, but the token comes from Google Play
 * services: see FirebaseInstanceId): the push token of this app instance.
 */
public interface InstanceIdResult {

    String getToken();
}
