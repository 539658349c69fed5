package br.com.bellalio.wifi.library.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sends the library's state broadcasts, whose action is the app's package name followed by a
 * suffix such as ".ACTION_CONNECTED". They stay inside the app.
 */
public class BroadcastSender {

    public static void send(Context context, String actionSuffix) {
        send(context, actionSuffix, null);
    }

    public static void send(Context context, String actionSuffix, Bundle extras) {
        Intent intent = new Intent(PackageNameUtil.withPackageSuffix(context, actionSuffix));
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }

    public static void sendAction(Context context, String actionSuffix) {
        send(context, actionSuffix);
    }
}
