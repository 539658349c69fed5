/*
 * Foreground service that keeps a connected-network notification on screen. start packs the
 * notification id, SSID and campaign into an intent and launches the service with
 * startForegroundService. onStartCommand shows the notification only when FacebookCredentialStore
 * reports credentials. Otherwise it promotes itself and at once tears itself down. stop ends it
 * through stopService.
 */
package br.com.bellalio.wifi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import br.com.bellalio.wifi.domain.Campaign;
import br.com.bellalio.wifi.notification.NetworkNotifier;
import br.com.bellalio.wifi.notification.NotificationConfigSingleton;
import br.com.bellalio.wifi.util.FacebookCredentialStore;

import timber.log.Timber;

public class NotificationForegroundService extends Service {

	public static final String KEY_CAMPAIGN = "key_campaign";
	public static final String KEY_SSID_NAME = "key_ssid_name";
	public static final String KEY_NOTIFICATION_ID = "key_notification_id";
	private NetworkNotifier notificationHelper;

	public static void start(final Context context, final int notificationId, final String ssid, final Campaign campaign) {
		final Intent intent = new Intent(context.getApplicationContext(), NotificationForegroundService.class);
		intent.putExtra(KEY_NOTIFICATION_ID, notificationId);
		intent.putExtra(KEY_CAMPAIGN, campaign);
		intent.putExtra(KEY_SSID_NAME, ssid);
		ContextCompat.startForegroundService(context, intent);
	}

	public static void stop(final Context context) {
		final Intent intent = new Intent(context.getApplicationContext(), NotificationForegroundService.class);
		context.stopService(intent);
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationHelper = NotificationConfigSingleton.get(getApplicationContext());
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		Timber.d("onStartCommand");
		if (FacebookCredentialStore.getInstance(getBaseContext()).hasCredentials()) {
			showNotification(intent);
			// With START_STICKY the system may recreate the service with a null intent, which
			// showNotification covers with its defaults.
			return START_STICKY;
		}
		// A service started through startForegroundService must call startForeground soon after,
		// so the no-credentials path still posts a placeholder notification with id 1 on channel
		// backgroundProcess. It then removes that notification and stops itself.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplication(), "backgroundProcess");
		notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_sync);
		startForeground(1, notificationBuilder.build());
		stopForeground(true);
		stopSelf();
		return START_NOT_STICKY;
	}

	private void showNotification(final Intent intent) {
		int notificationId = 1;
		String ssidName = "";
		Campaign campaign = null;
		if (intent != null) {
			// Example: a null intent gives id 1, an empty SSID and no campaign. An intent without
			// the id extra also gives id 1.
			notificationId = intent.getIntExtra(KEY_NOTIFICATION_ID, 1);
		}
		if (intent != null) {
			ssidName = intent.getStringExtra(KEY_SSID_NAME);
			campaign = intent.getParcelableExtra(KEY_CAMPAIGN);
		}
		// A campaign adds a sponsored notification, posted through the callback under the same id.
		// The connected notification built below is passed to startForeground with that id in
		// every case.
		if (campaign != null) {
            final int id = notificationId;
			notificationHelper.sendSponsoredNotification(id, ssidName, campaign, notification -> {
				final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
				notificationManager.notify(id, notification);
			});
		}
		startForeground(notificationId, notificationHelper.buildConnectedNotification(notificationId, ssidName, null));
	}
}
