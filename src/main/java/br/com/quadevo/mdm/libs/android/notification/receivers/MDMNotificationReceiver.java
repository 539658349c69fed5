/*
 * Handles taps on notifications. It takes the web page either from an MDMData extra, which is
 * first marked opened, or from a direct web view extra, and does nothing when neither yields one.
 * Inbox notifications open MDMInboxActivity with the web view object. Other notifications bring
 * the app's launcher activity forward and then open the resolved URL in a Custom Tab.
 */
package br.com.quadevo.mdm.libs.android.notification.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import br.com.quadevo.mdm.libs.android.notification.activities.MDMInboxActivity;
import br.com.quadevo.mdm.libs.android.notification.activities.MDMWebViewActivity;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;

import app.notification.messaging.NotificationHelper;

public class MDMNotificationReceiver
extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getExtras() == null) {
			return;
		}

		MDMWebView webview = null;
		boolean hasInboxFeature = false;

		if (NotificationHelper.hasDataExtra(intent)) {
			final MDMData data = NotificationHelper.getDataExtra(intent);

			NotificationHelper.markOpened(data, null, context);

			webview = data.getContent().getWebView();
			hasInboxFeature = data.hasFeature(MDMData.Feature.INBOX);
		} else if (NotificationHelper.hasWebViewExtra(intent)) {
			webview = NotificationHelper.getWebViewExtra(intent);
			hasInboxFeature = NotificationHelper.isInboxIntent(intent);
		}

		if (webview == null) {
			return;
		}

		// The redirect is resolved and the advertising id appended before branching, but only the
		// Custom Tabs branch uses finalUrl; the inbox branch passes the original web view.
		final String resolvedUrl = MDMWebViewActivity.resolveRedirect(webview.getUrl());
		final String finalUrl = MDMWebViewActivity.appendAdvertisingId(context.getApplicationContext(), resolvedUrl);
		if (hasInboxFeature) {

			Intent mdmIntent = new Intent(context.getApplicationContext(), MDMInboxActivity.class);
			mdmIntent.putExtra("webview_intent_key", webview);
			// NEW_TASK is required because a receiver's context is not an Activity.
			mdmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(mdmIntent);

		} else {
			final Intent intentApp = context.getApplicationContext()
					.getPackageManager()
					.getLaunchIntentForPackage(context.getApplicationContext().getPackageName());

			// This is null when the package has no launcher activity; the tab still opens.
			if (intentApp != null) {
				intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentApp);
			}

			final CustomTabsIntent tabsIntent = new CustomTabsIntent.Builder().build();
			tabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			tabsIntent.launchUrl(context, Uri.parse(finalUrl));
		}
	}
}
