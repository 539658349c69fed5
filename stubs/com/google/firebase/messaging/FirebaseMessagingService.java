package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Messaging's service (not served here). The manifest names a subclass with
 * the MESSAGING_EVENT filter; an intent with that action (its extras are the push) reaches
 * onMessageReceived, an intent with NEW_TOKEN and the extra "token" reaches onNewToken. As in the
 * real service, both run on a worker thread, one at a time, and the service stops itself when its
 * work is done.
 */
public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
                        onNewToken(intent.getStringExtra("token"));
                    } else if (intent != null) {
                        onMessageReceived(new RemoteMessage(intent.getExtras()));
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
