package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase core's FirebaseApp (not served here): keeps the default app, made once
 * from the application context by initializeApp. The other Firebase stand-ins work without it.
 */
public class FirebaseApp {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final Object LOCK = new Object();
    private static FirebaseApp defaultApp;

    private final Context applicationContext;
    private final String name;

    private FirebaseApp(Context applicationContext, String name) {
        this.applicationContext = applicationContext;
        this.name = name;
    }

    /** Makes the default app on the first call and returns it on every call. */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (LOCK) {
            if (defaultApp == null) {
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                defaultApp = new FirebaseApp(appContext, DEFAULT_APP_NAME);
            }
            return defaultApp;
        }
    }
}
