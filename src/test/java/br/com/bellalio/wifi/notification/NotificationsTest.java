/*
 * Drives the app's notifications through broadcasts, library events and session changes, then acts
 * on them through their PendingIntents. The tests check the known-network offer 1205, the
 * connected notification 1206 held by the foreground service, and the feedback request 1207.
 * connectedNotification picks the foreground service's start from the started-service queue and
 * runs it, so it must follow a connection event or a portal login that made the app start that
 * service. The feedback test shifts the session's connectionDate back six minutes before the
 * second log-off, so that this session counts as long.
 */
package br.com.bellalio.wifi.notification;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.evernote.android.job.Job;

import app.wifi.connection.PreferencesUtil;
import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.advertising.Hotspot;
import br.com.bellalio.wifi.feedback.activity.RatingActivity;
import br.com.bellalio.wifi.home.MainScreen;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.eventmanager.model.WifiConnectionInfo;
import br.com.bellalio.wifi.library.job.WelrolioAuthenticationJob;
import br.com.bellalio.wifi.service.NotificationForegroundService;
import wifi.events.payload.WifiEvent;
import wifi.prefs.PrefKeys;

import static br.com.bellalio.wifi.home.MainScreen.scanResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends LocalServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Fires the intent and then idles the main looper, so whatever the receiver posted has run
     * before the next check.
     */
    private static void send(PendingIntent intent) throws PendingIntent.CanceledException {
        intent.send();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aKnownNetworkInReachIsNotifiedAndItsConnectActionConnects() throws Exception {
        MainScreen.signIn();
        // Automatic login off: the app offers the network instead of connecting by itself.
        PreferencesUtil.putBooleanPrefByKey(app, PrefKeys.autoLogin, false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainScreen.setScanResults(scanResult("CAFE", "00:11:22:33:55:09", -40),
                scanResult("BELLALIO-WIFI-5G", "00:11:22:33:55:02", -50));
        List<State> published = MainScreen.recordStates();

        // The scan-results broadcast makes the app look for known networks in reach.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        MainScreen.await("the known-network notification", () -> shadowOf(notifications).getNotification(1205) != null);
        Notification known = shadowOf(notifications).getNotification(1205);
        assertEquals("knownNetwork", known.getChannelId());
        // The first action is the connect button, titled in Portuguese.
        assertEquals("Conectar", known.actions[0].title.toString());

        send(known.actions[0].actionIntent);
        MainScreen.await("WifiConnector connects", () -> published.contains(State.CONNECTING_TO_KNOWN_WIFI_NETWORK));
        // Starting the connection also withdraws notification 1205.
        MainScreen.await("the offer is withdrawn", () -> shadowOf(notifications).getNotification(1205) == null);
    }

    @Test
    public void theConnectedNotificationHoldsTheServiceAndItsDisconnectActionLogsOff() throws Exception {
        MainScreen.signIn();
        MainScreen.connectTo("\"BELLALIO-WIFI\"", "00:11:22:33:55:01");

        // The library tells of the connection to a known network.
        new WifiEvent.WifiEventBuilder().withState(State.CONNECTED_ON_KNOWN_WIFI_NETWORK)
                .addDelivery(EventDelivery.NOTIFICATION)
                .withPayload(WifiConnectionInfo.fromCurrentConnection(app)).build().publish();
        Notification connected = connectedNotification();
        assertEquals("connectedNetwork", connected.getChannelId());
        // The text names the SSID without the quotes that were passed to connectTo.
        assertEquals("You are connected to BELLALIO-WIFI.", connected.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The request count before the tap, so only requests made after it are searched.
        int before = server.requests().size();
        send(connected.actions[0].actionIntent);

        MainScreen.await("the portal's logoff", () -> {
            List<String> requests = server.requests();
            return requests.subList(before, requests.size()).contains("GET /portal/logoff");
        });
    }

    /** The foreground service the app started for the connection, and its notification 1206. */
    private Notification connectedNotification() {
        // A one-element array lets the lambda store the intent it finds.
        Intent[] started = new Intent[1];
        MainScreen.await("the service started", () -> {
            // Drains every queued start; the last one for the foreground service is kept.
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(NotificationForegroundService.class.getName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        // create followed by startCommand runs the service as the system would, so it can post its
        // foreground notification.
        NotificationForegroundService service = Robolectric.buildService(NotificationForegroundService.class, started[0])
                .create().startCommand(0, 1).get();
        // 1206 is the foreground id under which the service posts the connected notification.
        assertEquals(1206, shadowOf(service).getLastForegroundNotificationId());
        return shadowOf(service).getLastForegroundNotification();
    }

    @Test
    public void aSessionEndedPastTheMinimumAsksForFeedbackWhichIsSent() throws Exception {
        SharedPreferences session = app.getSharedPreferences("sessionPref", Context.MODE_PRIVATE);
        // Signs in and joins the hotspot before either portal login.
        Hotspot.signIn("lia", "secret", false);
        Hotspot.join();

        // A session ended within the configured 5 minutes asks nothing.
        loginAtThePortal();
        // Disconnecting straight after the login ends a session well under the 5 minutes.
        send(connectedNotification().actions[0].actionIntent);
        // The session is over once connectionDate has left the session preferences.
        MainScreen.await("the session ended", () -> !session.contains("connectionDate"));
        ShadowLooper.idleMainLooper();
        // Idled once more so that a late feedback notification would already exist.
        assertNull(shadowOf(notifications).getNotification(1207));

        loginAtThePortal();
        // Six minutes on the hotspot.
        session.edit().putLong("connectionDate", session.getLong("connectionDate", 0) - TimeUnit.MINUTES.toMillis(6)).commit();
        // The second log-off ends a session that is now six minutes old.
        send(connectedNotification().actions[0].actionIntent);
        MainScreen.await("the feedback notification", () -> shadowOf(notifications).getNotification(1207) != null);
        Notification feedback = shadowOf(notifications).getNotification(1207);
        assertEquals("feedback", feedback.getChannelId());
        assertEquals("Como foi sua conexão? Conte para a gente.", feedback.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The intent saved in the content PendingIntent, which opens the rating screen.
        Intent rating = shadowOf(feedback.contentIntent).getSavedIntent();
        assertEquals("thumbs", rating.getStringExtra("xtraRatingType"));
        // Built with the notification's own intent, so the activity sees the thumbs rating type.
        RatingActivity shown = Robolectric.buildActivity(RatingActivity.class, rating).setup().get();
        assertNull("the notification is gone", shadowOf(notifications).getNotification(1207));
        // A like saves the feedback report that the report job posts below.
        shown.findViewById(R.id.rating_like_button).performClick();
        ShadowLooper.idleMainLooper();

        // Sent when the device next charges on Wi-Fi.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(Job.Result.SUCCESS, Hotspot.runJobs("SendWifiReportsJob"));
        // The posted feedback carries the SSID of the network the session ran on.
        assertTrue(Hotspot.get("/report/feedback").contains("\"ssid\":\"BELLALIO-WIFI\""));
    }

    private static void loginAtThePortal() {
        // Schedules the auth job and runs it at once; it must succeed, and each
        // connectedNotification call in the feedback test follows such a login.
        WelrolioAuthenticationJob.Companion.scheduleAuthJob(false, false);
        assertEquals(Job.Result.SUCCESS, Hotspot.runJobs("WelrolioAuthenticationJob"));
    }
}
