/*
 * Makes the known-network notification: on top of the base tap action, a logged-in user gets a
 * connect button that broadcasts the scan result to ConnectedNotificationReceiver.
 */
package br.com.bellalio.wifi.notification.builder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.library.receiver.PackageNameUtil;
import br.com.bellalio.wifi.receiver.ConnectedNotificationReceiver;

public class KnownNetworkNotificationBuilder extends BaseNotificationBuilder {

    public KnownNetworkNotificationBuilder(Context context, String channelId, String title, String message, int smallIcon, int ledColor, ScanResult result) {
        super(context, channelId, title, message, smallIcon, ledColor);

        // se estivermos autenticados, adiciona um botao de conectar, caso contrario, nao.
        if (isLoggedIn) {
            Intent connectIntent = new Intent(context, ConnectedNotificationReceiver.class);
            connectIntent.setAction(PackageNameUtil.withPackageSuffix(context, ".ACTION_CONNECT"));
            // ScanResult is Parcelable, so the scanned network travels to the receiver as an
            // extra.
            connectIntent.putExtra("extraScanResult", result);

            // FLAG_UPDATE_CURRENT puts the newest scan result into the shared PendingIntent; the
            // action string keeps it apart from the disconnect one.
            PendingIntent pendingConnect = PendingIntent.getBroadcast(context, 0, connectIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.addAction(R.drawable.ic_action_home, context.getString(R.string.notification_action_connect), pendingConnect);
        }
    }
}
