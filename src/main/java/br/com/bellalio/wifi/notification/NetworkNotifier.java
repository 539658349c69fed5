/*
 * Declares the notification operations the app uses for Wi-Fi events: a connected network, a known
 * network found in a scan, a sponsored notification handed to a consumer, a prebuilt connected
 * notification and a session feedback prompt.
 */
package br.com.bellalio.wifi.notification;

import android.app.Notification;
import android.content.Context;
import android.net.wifi.ScanResult;

import br.com.bellalio.wifi.domain.Campaign;
import br.com.bellalio.wifi.library.model.SessionBean;

/**
 * Interface de gateway basica de notificacao de rede wifi.
 */
public interface NetworkNotifier {

    void showConnectedNetwork(Context context, String ssid, Campaign campaign);

    void showKnownNetwork(Context context, ScanResult sr);

    /**
     * The notification is not posted here; the consumer decides what to do with it.
     */
    void sendSponsoredNotification(int id, String notificationText, Campaign campaign, NotificationUtils.NotificationConsumer notificationConsumer);

    Notification buildConnectedNotification(int id, String ssid, Campaign campaign);

    void onSessionUpdated(Context context, SessionBean sessionBean, String ssid);

}
