package br.com.bellalio.wifi.library.connection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.evernote.android.job.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import br.com.bellalio.wifi.library.WifiTestBase;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.model.SessionBean;
import app.wifi.connection.SessionBundleUtil;
import wifi.events.payload.NotificationEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log off and disconnect: the connected notification's Disconnect action reaches WifiDisconnector,
 * which logs off at the gateway, leaves the network and ends the session; a session older than the
 * interval the app hands on (the configuration's minutes to notify) asks for feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class DisconnectTest extends WifiTestBase {

    private void logIn(String login) throws Exception {
        addPortalUser("{\"login\":\"" + login + "\",\"password\":\"secret\"}");
        signIn(login, "secret");
        joinWifi(SSID);
        ConnectivityManager.NetworkCallback callback = monitorCallback();
        callback.onAvailable(connectivityManager.getActiveNetwork());
        assertEquals(Job.Result.SUCCESS, runJob("WelrolioAuthenticationJob"));
        assertTrue(portalSession().contains("\"connected\":true"));
    }

    private void disconnectFromTheNotification() {
        app.sendBroadcast(new Intent(app.getPackageName() + ".ACTION_DISCONNECT"));
        waitFor("the gateway logoff", () -> {
            try {
                return portalSession().contains("\"connected\":false");
            } catch (Exception e) {
                return false;
            }
        });
        waitFor("the session ended", () -> app.getSharedPreferences("sessionPref", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void theDisconnectActionLogsOffAndEndsTheSession() throws Exception {
        logIn("gina");
        assertFalse(app.getSharedPreferences("sessionPref", Context.MODE_PRIVATE).getAll().isEmpty());

        disconnectFromTheNotification();
        assertTrue(events.homeHas(State.DISCONNECTING_FROM_WIFI_NETWORK));
        assertFalse("a short session asks no feedback", events.notificationsHave(State.ASK_FOR_FEEDBACK));
    }

    @Test
    public void aSessionOlderThanTheIntervalAsksForFeedback() throws Exception {
        logIn("hugo");
        // Six minutes on: the configuration's minutesToNotify is 5.
        SharedPreferences stored = app.getSharedPreferences("sessionPref", Context.MODE_PRIVATE);
        stored.edit().putLong("connectionDate", stored.getLong("connectionDate", 0) - TimeUnit.MINUTES.toMillis(6)).commit();

        disconnectFromTheNotification();
        waitFor("feedback asked", () -> events.notificationsHave(State.ASK_FOR_FEEDBACK));
        NotificationEvent ask = events.notifications.stream()
                .filter(e -> e.getState() == State.ASK_FOR_FEEDBACK).findFirst().get();
        SessionBean session = SessionBundleUtil.getSession(ReflectionHelpers.getField(ask, "extras"));
        assertEquals("hugo", session.login);
        assertEquals(SSID, session.ssid);
    }
}
