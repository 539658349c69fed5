/*
 * Builds and posts the app's Wi-Fi notifications under fixed ids: 1205 for the known-network
 * prompt and 1207 for the session feedback prompt, while the connected state goes to
 * NotificationForegroundService with id 1206. On Android N and later, titles come from fixed
 * strings. Older versions use the configured display name, or the app name when that is empty.
 * Message texts come from ConfigWrapper. The connected notification is built by
 * ConnectedNotificationBuilder and is either returned, or passed to a consumer after an analytics
 * event for sponsored texts. All posting goes through one NotificationManagerCompat bound to the
 * application context.
 */
package br.com.bellalio.wifi.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.domain.Campaign;
import br.com.bellalio.wifi.feedback.activity.RatingActivity;
import br.com.bellalio.wifi.library.model.SessionBean;
import br.com.bellalio.wifi.notification.builder.BaseNotificationBuilder;
import br.com.bellalio.wifi.notification.builder.ConnectedNotificationBuilder;
import br.com.bellalio.wifi.notification.builder.KnownNetworkNotificationBuilder;
import br.com.bellalio.wifi.service.NotificationForegroundService;
import br.com.bellalio.wifi.util.ConfigWrapper;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

/**
 *
 * Essa classe eh responsavel por mostrar as notificacoes de rede WiFi.
 * 
 */
public class NetworkNotifierImpl implements NetworkNotifier {

	/**
	 * Like the other fields, this is created from the application context, so none of them holds
	 * on to the Context passed to the constructor.
	 */
	private NotificationManagerCompat notificationManager;
	private Context appContext;
	private ConfigWrapper configuration;
	private SharedPreferencesWrapper preferences;

	public NetworkNotifierImpl(Context context) {
		this.appContext = context.getApplicationContext();
		this.notificationManager = NotificationManagerCompat.from(appContext);
		this.configuration = ConfigWrapper.getInstance();
		this.preferences = new SharedPreferencesWrapper(appContext);
	}

	/**
	 * This id is given to NotificationForegroundService for the connected-network notification; it
	 * differs from 1205, so the known-network notification is not replaced by it.
	 */
	public int getForegroundNotificationId() {
		return 1206;
	}

	/**
	 * This is the id of the known-network notification. BaseNotificationBuilder puts the same 1205
	 * in its launch intent as the id to cancel, and the settings screen cancels 1205 when the
	 * known-network or auto-auth settings change.
	 */
	public int getNotificationId() {
		return 1205;
	}

	@Override
	public void showConnectedNetwork(Context context, String ssid, Campaign campaign) {
		// Placeholder SSIDs start no service. ssid must not be null because equals is called on
		// it. The service is started with null as its last argument.
		if(!ssid.equals("<unknown ssid>") && !ssid.equals("0x"))
			NotificationForegroundService.start(context, getForegroundNotificationId(), ssid, null);
	}

	/**
	 * The feedback notification (id 1207, which RatingActivity cancels) with the text the feedback
	 * config gives: a tap opens the thumbs rating of the session, its buttons answer it at once.
	 */
	@Override
	public void onSessionUpdated(Context context, SessionBean sessionBean, String session) {
		// A non-empty configured display name is used as the title; otherwise the app name string
		// is used.
		String title = resolveText(context, R.string.app_name, configuration.getDisplayName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "feedback")
				.setContentTitle(title)
				.setContentText(session)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(session))
				.setSmallIcon(R.drawable.ic_notification_mini)
				.setColor(ContextCompat.getColor(context, R.color.notification_color))
				.setAutoCancel(true)
				.setContentIntent(ratingIntent(context, sessionBean, null, 0))
				.addAction(0, context.getString(R.string.rating_like), ratingIntent(context, sessionBean, "positive", 1))
				.addAction(0, context.getString(R.string.rating_dislike), ratingIntent(context, sessionBean, "negative", 2));
		// The fixed id 1207 means a newer session update replaces any feedback notification still
		// showing.
		notificationManager.notify(1207, builder.build());
	}

	/**
	 * RatingActivity reads the rating type, the session and the action (none is "neutral").
	 */
	private PendingIntent ratingIntent(Context context, SessionBean sessionBean, String action, int requestCode) {
		// The action is null for a tap on the body, and "positive" or "negative" for the buttons.
		// NEW_TASK is added because the context may not be an activity.
		Intent intent = new Intent(context, RatingActivity.class)
				.setAction(action)
				.putExtra("xtraRatingType", "thumbs")
				.putExtra("xtraSession", sessionBean)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The request codes 0, 1 and 2 keep the three PendingIntents apart. With
		// FLAG_UPDATE_CURRENT, a repeat call with the same code overwrites the stored extras, so
		// the newest session replaces an older one.
		return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Mostra notificacao de uma rede conhecida a portas.
	 *
	 * @param sr      Objeto ScanResult
	 */
	@Override
	public void showKnownNetwork(Context context, ScanResult sr) {
		String title;
        String message;
		// On N and later the title is a fixed string; before N it is the configured display name,
		// or the app name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			title = context.getString(R.string.notification_nougat_title_network_found);
		} else {
			title = resolveText(context, R.string.app_name, configuration.getDisplayName());
		}

		// se nao estamos logados, pedimos para clicar pra fazer login
		if (preferences.hasCredentials()) {
			message = configuration.getNetworkFoundMessage();
		} else {
			message = configuration.getNeedUserAuthMessage();
		}

		// The connect button is added only when FacebookCredentialStore has credentials, which is
		// checked separately from preferences.hasCredentials above.
		BaseNotificationBuilder builder = new KnownNetworkNotificationBuilder(context, "knownNetwork", title, message, R.drawable.ic_notification_mini, R.color.notification_color, sr);

		// Posting under the same id replaces an earlier known-network notification instead of
		// adding a second one.
		notificationManager.notify(getNotificationId(), builder.getNotification());
	}

	@Override
	public Notification buildConnectedNotification(int id, String ssid, Campaign campaign) {
		String title;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			title = appContext.getString(R.string.notification_nougat_title_connected);
		} else {
			title = resolveText(appContext, R.string.app_name, configuration.getDisplayName());
		}
		// Every "{ssid}" in the configured success message is replaced, e.g. "Connected to {ssid}"
		// with ssid "Cafe" becomes "Connected to Cafe".
		String message = configuration.getConnectionSuccessMessage();
		message = message.replace("{ssid}", ssid);
		
		// The result is ongoing and carries a disconnect action; it is returned unposted, so the
		// caller decides where it goes.
		BaseNotificationBuilder builder = new ConnectedNotificationBuilder(appContext, "connectedNetwork", title, message, R.drawable.ic_notification_mini, R.color.notification_color);
		return builder.build();
	}

	@Override
	public void sendSponsoredNotification(int id, String notificationText, Campaign campaign,
										  NotificationUtils.NotificationConsumer notificationConsumer) {
		// The event is tracked before the notification is built, so it is recorded whatever the
		// consumer then does.
		CompositeTracker.getInstance(appContext).trackEvent(AnalyticsEvents.Events.SPONSORED_NOTIFICATION);
		// notificationText takes the place of the SSID, so it is substituted into "{ssid}" in the
		// success message.
		notificationConsumer.accept(buildConnectedNotification(id, notificationText, campaign));
	}

	/**
	 * A null or empty value falls back to the string resource resId.
	 */
	private String resolveText(Context context, int resId, String value) {
		if (value != null && value.length() > 0) {
			return value;
		}
		return context.getString(resId);
	}

}
