/*
 * Builds and throttles a notification that opens the reward screen. scheduleIfDue posts it only
 * when no earlier post is recorded, when the device has rebooted since the last post, or when more
 * than a minute of uptime has passed since it. It keeps the last post time in the default shared
 * preferences. It produces the notification by passing a new instance to NotificationUtils, which
 * uses build().
 */
package br.com.bellalio.wifi.advertising.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.advertising.activity.RewardActivity;
import br.com.bellalio.wifi.notification.NotificationUtils;

import java.util.concurrent.TimeUnit;

public class RewardNotification implements NotificationUtils.NotificationProvider {

    private Context context;
    private PendingIntent contentIntent;

    private static final long INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(1);

    public RewardNotification(Context context) {
        this.context = context;
        Intent intent = new Intent(context, RewardActivity.class);
        // These flags start the reward screen in a fresh task and clear anything already in that
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
    }

    @Override
    public Notification build() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "sponsoredNavigation");

        builder.setSmallIcon(R.drawable.ic_notification_mini);
        builder.setColor(ContextCompat.getColor(context, R.color.color_primary));
        builder.setPriority(Notification.PRIORITY_MAX);

        builder.setContentTitle(context.getString(R.string.reward_notification_title));

        builder.setContentText(context.getString(R.string.reward_notification_text));

        builder.setContentIntent(contentIntent);

        // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
        // delay.
        builder.setVibrate(new long[]{100, 100, 100, 100});
        builder.setAutoCancel(true);

        return builder.build();
    }

    public static void scheduleIfDue(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored value of -1 means nothing has been posted yet.
        long lastNotifiedAt = prefs.getLong("lastSponsoredNotificationKey", -1);

        // Times come from elapsedRealtime, which restarts at zero on boot, so a stored time above
        // the current uptime means a reboot. Example: posted at 100000 ms gives a deadline of
        // 160000, so it posts again at an uptime of 170000 but not at 150000.
        long deltaMillis = lastNotifiedAt + INTERVAL_MILLIS;
        long systemUptimeMillis = SystemClock.elapsedRealtime();

        if (lastNotifiedAt == -1
                || lastNotifiedAt > systemUptimeMillis // Device rebooted since the last notification.
                || systemUptimeMillis > deltaMillis
        ) {
            // The fixed id 2580 makes each post replace the previous reward notification instead
            // of adding another.
            NotificationManagerCompat.from(context).notify(2580, NotificationUtils.buildNotification(new RewardNotification(context)));

            // Stores the uptime read after posting, so the next one-minute interval is measured
            // from this moment.
            prefs.edit().putLong("lastSponsoredNotificationKey", SystemClock.elapsedRealtime()).apply();
        }
    }
}
