package br.com.bellalio.wifi.library.job;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.evernote.android.job.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import app.network.check.InternetConnectivityChecker;
import app.wifi.connection.PreferencesUtil;
import br.com.bellalio.wifi.library.WifiTestBase;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.ping.PingService;
import wifi.prefs.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connection check: RequestStatusJob (as the reward screen schedules it) asks for the status, and
 * the authentication job's connection check tells a captive hotspot from one that lets the
 * device through; InternetConnectivityChecker answers from the same check; PingService turns
 * Wi-Fi off when the ping gives no answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionCheckTest extends WifiTestBase {

    private void requestStatus() {
        RequestStatusJob.Companion.scheduleStatusJob(1, 15);
        assertEquals(Job.Result.SUCCESS, runJob("RequestStatusJob"));
        assertEquals(Job.Result.SUCCESS, runJob("WelrolioAuthenticationJob"));
    }

    @Test
    public void theStatusRequestTellsWhetherTheHotspotLetsTheDeviceThrough() throws Exception {
        addPortalUser("{\"login\":\"ivan\",\"password\":\"secret\"}");
        signIn("ivan", "secret");
        joinWifi(SSID);

        requestStatus();
        waitFor("CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED", () -> events.homeHas(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED));
        assertFalse(new InternetConnectivityChecker().checkInternetConnectivity().blockingGet());
        assertTrue("a status request does not log in", portalSession().contains("\"connected\":false"));

        // The user logs in on the portal page.
        postForm("/portal/login", "UserName=ivan&Password=secret");
        requestStatus();
        waitFor("CONNECTED_ON_KNOWN_WIFI_NETWORK", () -> events.homeHas(State.CONNECTED_ON_KNOWN_WIFI_NETWORK));
        assertTrue(new InternetConnectivityChecker().checkInternetConnectivity().blockingGet());
    }

    @Test
    public void aPingWithoutAnswerTurnsWifiOffAndKeepsPinging() throws Exception {
        PreferencesUtil.getPrefs(app).edit().putBoolean(PrefKeys.autoDisconnection, true).apply();
        PingService.scheduleNextPing(app, 2);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent ping = shadowOf(alarm.operation).getSavedIntent();

        // With Wi-Fi on but on no network, it stays on.
        Robolectric.buildIntentService(PingService.class, ping).create().handleIntent();
        assertTrue(wifiManager.isWifiEnabled());

        joinWifi("BELLALIO-WIFI-5G");
        Robolectric.buildIntentService(PingService.class, ping).create().handleIntent();
        assertFalse(wifiManager.isWifiEnabled());
        assertNotNull("the next ping", shadowOf(alarms).peekNextScheduledAlarm());
    }
}
