/*
 * Firebase entry point that forwards each push's data map and each refreshed token to
 * NotificationHelper with the application context. Any Throwable is caught and logged, so a
 * failure never escapes the callback.
 */
package br.com.quadevo.mdm.libs.android.notification.services;

import android.content.Context;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.notification.messaging.NotificationHelper;

public class MDMMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		try {
			super.onMessageReceived(remoteMessage);

			// Only the data map is passed on; the message's notification part is not.
			NotificationHelper.handleIncomingPush(remoteMessage.getData(), this.getApplicationContext());
		} catch (Throwable e) {
			MdmLogger.logError(e, "mdm-notification", Log.INFO);
		}
	}

	/**
	 * super.onNewToken runs first; failures are logged and swallowed, as in onMessageReceived.
	 */
	@Override
	public void onNewToken(String s) {
		try {
			super.onNewToken(s);

			Context context = this.getApplicationContext();

			NotificationHelper.updatePushToken(s, context);
		} catch (Throwable e) {
			MdmLogger.logError(e, "mdm-notification", Log.INFO);
		}
	}
}
