/*
 * Base for the app's Wi-Fi notifications. The constructor reads the vibration and sound choices
 * and the login state. It then fills a NotificationCompat builder with the title, a big-text
 * message, the icon, the color and a tap action that opens BaseDrawerActivity. Subclasses call
 * super and then add actions to the protected builder. build or getNotification turns the builder
 * into a Notification.
 */
package br.com.bellalio.wifi.notification.builder;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.notification.NotificationUtils;
import br.com.bellalio.wifi.util.FacebookCredentialStore;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

public abstract class BaseNotificationBuilder implements NotificationUtils.NotificationProvider {
    protected NotificationCompat.Builder notificationBuilder;
    protected Intent launchIntent;
    protected SharedPreferencesWrapper preferences;
    protected boolean vibrateEnabled;
    protected boolean soundEnabled;
    protected boolean isLoggedIn;

    public BaseNotificationBuilder(Context context, String channelId, String title, String message, int smallIcon, int ledColor) {
        this.preferences = new SharedPreferencesWrapper(context);

        this.vibrateEnabled = preferences.isNotifyWithVibration();
        this.soundEnabled = preferences.isNotifyWithSound();
        // Login state comes from FacebookCredentialStore, not from the preferences above. It
        // decides the login-screen extra here and the connect button in
        // KnownNetworkNotificationBuilder.
        this.isLoggedIn = FacebookCredentialStore.getInstance(context.getApplicationContext()).hasCredentials();

        this.notificationBuilder = new NotificationCompat.Builder(context, channelId);
        this.notificationBuilder.setContentTitle(title);
        this.notificationBuilder.setContentText(message);
        this.notificationBuilder.setSmallIcon(smallIcon);
        this.notificationBuilder.setAutoCancel(true);
        this.notificationBuilder.setColor(ContextCompat.getColor(context, ledColor));

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(message);

        launchIntent = new Intent(context, BaseDrawerActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The opened activity receives 1205, the known-network id, as the notification to cancel,
        // whichever subclass built this notification.
        launchIntent.putExtra("kIntentNotificationIdToCancel",
                1205);
        // Only a user who is not logged in gets the flag that opens BaseDrawerActivity on the
        // login screen.
        if (!isLoggedIn) {
            launchIntent.putExtra("kIntentStartOnLoginFragment",
                    true);
        }
        // Request code 0 with an equal intent means all these tap actions share one PendingIntent,
        // so the latest built notification's extras apply to earlier ones still shown.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        this.notificationBuilder.setContentIntent(pendingIntent);

        notificationBuilder.setStyle(bigTextStyle);

        if (vibrateEnabled) {
            // The pattern waits 100 ms, then vibrates for 100 ms.
            notificationBuilder.setVibrate(new long[]{100, 100});
        }

        if (soundEnabled) {
            // Uses the system default sound; on Android O and later the channel's settings govern
            // sound and vibration instead.
            notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        }
    }

    /**
     * build and getNotification build the same way, and each call creates a new Notification.
     */
    @Override
    public Notification build() {
        return notificationBuilder.build();
    }

    public Notification getNotification() {
        return notificationBuilder.build();
    }
}
