package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase core's FirebaseApp (not served here): keeps the default app, made once
 * from the application context by initializeApp; the other Firebase stand-ins take the context from it.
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

    /** The default app; initializeApp must have run before. */
    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            if (defaultApp == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                        + "Make sure to call FirebaseApp.initializeApp(Context) first.");
            }
            return defaultApp;
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
