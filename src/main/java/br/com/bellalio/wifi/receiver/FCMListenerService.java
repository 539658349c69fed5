/*
 * Handles Firebase Cloud Messaging callbacks. Incoming MDM messages go to NotificationHelper, and
 * every message triggers a remote config update. New tokens lead to a topic subscription and a
 * token update.
 */
package br.com.bellalio.wifi.receiver;

import br.com.bellalio.wifi.util.RemoteConfigManager;

import app.notification.messaging.NotificationHelper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(NotificationHelper.isMdmMessage(remoteMessage.getData())) NotificationHelper.handleIncomingPush(remoteMessage.getData(), getApplicationContext());
        // The config update is not gated by the MDM check, so it runs for every received message.
        RemoteConfigManager.Companion.updateConfigFromPush();
    }

    // Subscribes to the push topic and hands the received token over
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC");
        NotificationHelper.updatePushToken(token, getApplicationContext());
    }
}
