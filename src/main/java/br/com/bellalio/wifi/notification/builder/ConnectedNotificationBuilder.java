/*
 * Makes the connected-network notification: adds a disconnect button that broadcasts to
 * ConnectedNotificationReceiver and makes the notification ongoing.
 */
package br.com.bellalio.wifi.notification.builder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.library.receiver.PackageNameUtil;
import br.com.bellalio.wifi.receiver.ConnectedNotificationReceiver;

public class ConnectedNotificationBuilder extends BaseNotificationBuilder {

    public ConnectedNotificationBuilder(Context context, String channelId, String title, String message, int smallIcon, int ledColor) {
        super(context, channelId, title, message, smallIcon, ledColor);

        Intent disconnectIntent = new Intent(context, ConnectedNotificationReceiver.class);
        // The action string comes from PackageNameUtil with this suffix, so it differs from the
        // connect action, which shares this receiver and request code 0.
        disconnectIntent.setAction(PackageNameUtil.withPackageSuffix(context, ".ACTION_DISCONNECT"));

        PendingIntent pendingDisconnect = PendingIntent.getBroadcast(context, 0, disconnectIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.addAction(R.drawable.ic_action_profile, context.getString(R.string.notification_action_disconnect), pendingDisconnect);

        // Ongoing, with auto-cancel undone, so neither a swipe nor a tap removes the notification.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(false);

    }
}
