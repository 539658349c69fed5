package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID's result (not served here): the push token of this app
 * instance.
 */
public interface InstanceIdResult {

    String getToken();
}
