/*
 * When a broadcast arrives with both a tracking id and a callback action among its extras, it
 * reports that action to the notification tracker; otherwise it does nothing.
 */
package br.com.bellalio.ngt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import br.com.bellalio.ngt.builder.McareNgtRequestBuilder;

import ngt.tracking.NotificationTracker;

public class NotificationActionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String trackinkId = intent.getExtras().getString("TRAKING_ID", "");
        McareNgtRequestBuilder.McareNgtNotificationAction callbackAction = (McareNgtRequestBuilder.McareNgtNotificationAction) intent.getExtras().getSerializable("callback_action");
        // A missing id falls back to the empty default and is skipped, and so is a missing action.
        if (callbackAction != null && !TextUtils.isEmpty(trackinkId)) {
            NotificationTracker notificationTracker = new NotificationTracker(context);
            notificationTracker.trackNotification(trackinkId, callbackAction);
        }
    }
}
