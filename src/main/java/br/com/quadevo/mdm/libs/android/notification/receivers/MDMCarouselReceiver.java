package br.com.quadevo.mdm.libs.android.notification.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notification.messaging.CarouselNotification;

import br.com.quadevo.mdm.libs.android.notification.models.MDMCarousel;

/**
 * Receives the clicks of a carousel notification (the PendingIntents CarouselNotification makes)
 * and hands the action and the carousel state they carry back to a CarouselNotification.
 */
public class MDMCarouselReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getExtras() == null) {
			return;
		}

		int type = intent.getIntExtra("CarouselItemClicked", 0);
		MDMCarousel carousel = (MDMCarousel) intent.getSerializableExtra("CAROUSEL_SET_UP_KEY");

		if (carousel != null) {
			new CarouselNotification().handleAction(type, carousel, context);
		}
	}
}
