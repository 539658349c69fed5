/*
 * On every broadcast it is sent, whatever the intent's action or extras, forwards only the context
 * to AppBehaviorManager.handleBroadcast.
 */
package br.com.quadevo.mdm.libs.android.appbehavior.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.mdm.appbehavior.AppBehaviorManager;

public class MDMAppBehaviorReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppBehaviorManager.handleBroadcast(context);
	}
}
