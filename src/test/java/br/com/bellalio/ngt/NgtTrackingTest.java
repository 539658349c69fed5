/*
 * Checks that the NGT notification receivers report each action to the local server's callback
 * endpoint. The test first initializes NGT as the app's start would, then sends intents to the
 * open receiver and to the action receiver. awaitCallback polls /ngt/callbacks until a record with
 * the wanted campaignId appears. Only the open receiver is expected to open a link and dismiss the
 * notification.
 */
package br.com.bellalio.ngt;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.bellalio.ngt.builder.McareNgtRequestBuilder.McareNgtNotificationAction;
import br.com.bellalio.ngt.receiver.NotificationActionBroadcastReceiver;
import br.com.bellalio.ngt.receiver.NotificationOpenBroadcastReceiver;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.quadevo.mdm.libs.android.MdmTests;
import ngt.init.NgtInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NGT tracking: once NgtInitializer has stored the NGT call (NgtInitializer.initialize, the line
 * the start part adds to ApplicationDelegateImpl.onAppCreate; called here as that line will), the
 * notification receivers post each action to the NGT callback.
 */
@RunWith(RobolectricTestRunner.class)
public class NgtTrackingTest extends LocalServerTest {

    @Test
    public void notificationActionsArePostedToTheCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's Android id, which Robolectric leaves unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        NgtInitializer.initialize(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = new NotificationCompat.Builder(app, "ngt").setSmallIcon(android.R.drawable.ic_dialog_info).build();
        // The notification is posted under the hashCode of the tracking id, so the open receiver
        // has one to dismiss.
        notifications.notify("trk-read".hashCode(), shown);

        // Read: tracked, the link opened, the notification dismissed.
        app.sendBroadcast(new Intent(app, NotificationOpenBroadcastReceiver.class)
                .putExtra("TRAKING_ID", "trk-read")
                .putExtra("callback_action", McareNgtNotificationAction.READ)
                .putExtra("notification_action_url", "127.0.0.1:8089/ngt/page"));
        // The tracking id sent as TRAKING_ID comes back as campaignId in the server's record.
        JSONObject read = awaitCallback("trk-read");
        assertEquals("READ", read.getString("action"));
        // userId is expected to be the app's package name.
        assertEquals(app.getPackageName(), read.getString("userId"));
        assertEquals("DEVICE", read.getString("notification"));
        assertEquals("http://127.0.0.1:8089/ngt/page", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // A button of the notification: tracked only.
        app.sendBroadcast(new Intent(app, NotificationActionBroadcastReceiver.class)
                .putExtra("TRAKING_ID", "trk-button")
                .putExtra("callback_action", McareNgtNotificationAction.PUSH_BT_LEFT));
        // The action receiver only reports PUSH_BT_LEFT; no link or dismissal is checked here.
        assertEquals("PUSH_BT_LEFT", awaitCallback("trk-button").getString("action"));
    }

    /**
     * A one-element array holds the match because the lambda can only capture effectively final
     * locals. If several records share the campaignId, the last one in the list wins.
     */
    private static JSONObject awaitCallback(String campaignId) throws Exception {
        JSONObject[] found = new JSONObject[1];
        MdmTests.await("the NGT callback of " + campaignId, () -> {
            try {
                JSONArray callbacks = new JSONArray(MdmTests.get("/ngt/callbacks"));
                for (int i = 0; i < callbacks.length(); i++) {
                    if (campaignId.equals(callbacks.getJSONObject(i).getString("campaignId"))) {
                        found[0] = callbacks.getJSONObject(i);
                    }
                }
            } catch (Exception e) {
                // JSON and network errors are rethrown unchecked, since the await lambda cannot
                // throw checked exceptions.
                throw new IllegalStateException(e);
            }
            return found[0] != null;
        });
        return found[0];
    }
}
