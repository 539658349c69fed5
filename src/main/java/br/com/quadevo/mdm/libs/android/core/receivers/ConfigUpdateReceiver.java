package br.com.quadevo.mdm.libs.android.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.quadevo.mdm.libs.android.core.MDMConfig;

/**
 * The alarm MDMConfig.scheduleConfigUpdate sets: fetches the config again, which sets the next
 * alarm.
 */
public class ConfigUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MDMConfig.loadRemoteConfig(context);
    }
}
