/*
 * Handles a notification tap. When both are present, it tracks the callback action under the
 * tracking id. For a READ action it also opens the URL from the notification_action_url extra,
 * removes the notification and closes system dialogs. Broadcasts without extras or without an
 * action are ignored.
 */
package br.com.bellalio.ngt.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import br.com.bellalio.ngt.builder.McareNgtRequestBuilder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ngt.tracking.NotificationTracker;

public class NotificationOpenBroadcastReceiver extends BroadcastReceiver {

    private NotificationManager notificationManager;

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because a receiver context is not an Activity. If the
     * activity fails to start, for example because no app handles the URI, the exception goes to
     * Crashlytics instead of crashing the receiver.
     */
    private void openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(toHttpUri(url));
            try {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (intent != null && intent.getExtras() != null) {
            String trackinkId = intent.getExtras().getString("TRAKING_ID", "");
            McareNgtRequestBuilder.McareNgtNotificationAction callbackAction = (McareNgtRequestBuilder.McareNgtNotificationAction) intent.getExtras().getSerializable("callback_action");
            if (callbackAction != null) {
                if (!TextUtils.isEmpty(trackinkId)) {
                    NotificationTracker notificationTracker = new NotificationTracker(context);
                    notificationTracker.trackNotification(trackinkId, callbackAction);
                }
                // Only READ goes beyond tracking; any other action is tracked and nothing else
                // happens.
                if (callbackAction.equals(McareNgtRequestBuilder.McareNgtNotificationAction.READ)) {
                    openUrl(context, intent.getExtras().getString("notification_action_url"));
                    // The notification id is the hash of its tracking id
                    notificationManager.cancel(trackinkId.hashCode());
                    // This broadcast asks the system to collapse the notification shade so the
                    // opened page is visible.
                    context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                }
            }
        }
    }

    private Uri toHttpUri(String uri) {
        if (uri != null) {
            if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                return Uri.parse("http://" + uri);
            }
            return Uri.parse(uri);
        }
        return null;
    }
}
