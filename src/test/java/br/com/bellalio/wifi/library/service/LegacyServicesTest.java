package br.com.bellalio.wifi.library.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import br.com.bellalio.wifi.library.WifiTestBase;
import br.com.bellalio.wifi.library.eventmanager.model.State;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legacy services of the manifest, each from its own starter: MCareAuthService logs in,
 * MCareLogOffService logs off and hands on to MCareForgetNetworkService, MCareConnectService
 * checks the signal, MCareNotificationClearService clears the connected notification.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyServicesTest extends WifiTestBase {

    /** Runs the last intent started for the service class, as the system would. */
    private <T extends IntentService> void runStarted(Class<T> service) {
        Intent intent = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(service.getName())) {
                intent = started;
            }
        }
        assertNotNull(service.getSimpleName() + " started", intent);
        Robolectric.buildIntentService(service, intent).create().handleIntent();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theLegacyServicesLogInAndLogOff() throws Exception {
        addPortalUser("{\"login\":\"jane\",\"password\":\"secret\"}");
        signIn("jane", "secret");
        joinWifi(SSID);

        MCareAuthService.startAuthService(app, false, true);
        // The service waits for the Wi-Fi network it requests: the system answers on its own thread.
        Set<ConnectivityManager.NetworkCallback> before = new HashSet<>(shadowOf(connectivityManager).getNetworkCallbacks());
        Network wifi = connectivityManager.getActiveNetwork();
        Thread system = new Thread(() -> {
            for (int i = 0; i < 500; i++) {
                for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivityManager).getNetworkCallbacks())) {
                    if (!before.contains(callback)) {
                        callback.onAvailable(wifi);
                        return;
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        system.start();
        runStarted(MCareAuthService.class);
        system.join();
        assertTrue(portalSession().contains("\"login\":\"jane\""));
        assertTrue(events.homeHas(State.WELROLIO_AUTHENTICATION_SUCCESS));

        MCareLogOffService.startLogOff(app);
        runStarted(MCareLogOffService.class);
        assertTrue(portalSession().contains("\"connected\":false"));
        assertTrue(events.homeHas(State.DISCONNECTING_FROM_WIFI_NETWORK));
        runStarted(MCareForgetNetworkService.class);
        assertTrue("session ended", app.getSharedPreferences("sessionPref", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void theLegacyConnectAndClearServices() {
        // A known hotspot heard well: connected is told 10 s later, which starts the login.
        int lastJob = pending("WelrolioAuthenticationJob").stream().mapToInt(r -> r.getJobId()).max().orElse(-1);
        MCareConnectService.startConnectWithAuth(app, scanResult("BELLALIO-WIFI-5G", -45), true);
        runStarted(MCareConnectService.class);
        assertTrue(events.homeHas(State.CONNECTING_TO_KNOWN_WIFI_NETWORK));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor("the login scheduled", () -> pending("WelrolioAuthenticationJob").stream().anyMatch(r -> r.getJobId() > lastJob));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1206, new Notification());
        MCareNotificationClearService.clearConnectedNotification(app);
        runStarted(MCareNotificationClearService.class);
        assertNull(shadowOf(notifications).getNotification(1206));
        assertTrue(events.notificationsHave(State.CONNECTED_NOTIFICATION_CLEARED));
    }
}
