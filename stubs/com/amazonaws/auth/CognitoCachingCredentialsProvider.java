package com.amazonaws.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.regions.Regions;

import java.util.UUID;

/**
 * Stand-in for Amazon Cognito's caching credentials provider (the AWS Android SDK is not served
 * here): gives this app instance an identity in the identity pool ("region:id") and keeps it in
 * the app's preferences, so the same identity is used across restarts, as the caching provider
 * does. The Kinesis recorder stand-in signs its requests with that identity.
 */
public class CognitoCachingCredentialsProvider {

    private static final String PREFS = "com.amazonaws.android.auth";

    private final Context context;
    private final String identityPoolId;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.context = context.getApplicationContext();
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    public synchronized String getIdentityId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = identityPoolId + ".identityId";
        String identityId = prefs.getString(key, null);
        if (identityId == null) {
            identityId = region.getName() + ":" + UUID.randomUUID();
            prefs.edit().putString(key, identityId).apply();
        }
        return identityId;
    }

    /** The context the provider was made with; the recorder reads its endpoint setting there. */
    public Context getContext() {
        return context;
    }
}
