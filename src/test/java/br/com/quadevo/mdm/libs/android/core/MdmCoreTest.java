/*
 * Runs the MDM core's start against the local server and checks what it leaves on disk and in the
 * alarm manager. One test follows the start through the stored user, the config fetch and its
 * daily alarm. It then changes the served config with a PUT and fires the alarm: the new settings
 * are kept, and a refused fetch keeps them. Another writes a user with an euid the server no
 * longer knows and waits for a new euid. The third fills the send queue and checks what is sent on
 * mobile data, what on Wi-Fi, and the hourly retry alarm.
 */
package br.com.quadevo.mdm.libs.android.core;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.notification.messaging.InAppManager;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.quadevo.mdm.libs.android.MdmTests;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;
import br.com.quadevo.mdm.libs.android.core.receivers.ConfigUpdateReceiver;
import br.com.quadevo.mdm.libs.android.core.receivers.QueueReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The MDM core as the app's start runs it (InAppManager.initializeDefault in
 * ApplicationDelegateImpl.onAppCreate, run again once the test has given the advertising id that Play
 * services would): the start on the server, the settings from its config endpoint with the alarm
 * that fetches them again, the device behaviour start.
 */
@RunWith(RobolectricTestRunner.class)
public class MdmCoreTest extends LocalServerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startFetchesTheConfigAndItsAlarmFetchesItAgain() throws Exception {
        // Seeded here and not in setUp, because the refused-euid test writes its own stored user.
        MdmTests.seedAdvertisingId(app);
        // The count before the start is the baseline, so older behaviour-start requests in the
        // server's log can't end the await below.
        int behaviourStarts = Collections.frequency(server.requests(), "POST /mdm/device-behavior/start");

        InAppManager.initializeDefault(app);

        // The start runs asynchronously, so loadUser is polled until the stored user says started.
        MdmTests.await("the start", () -> MdmStarter.loadUser(app).isStarted());
        MDMUser user = MdmStarter.loadUser(app);
        assertTrue(user.getEuid().length() > 0);
        assertEquals(MdmTests.AD_ID, user.getAdvertisingId());
        assertEquals("http://127.0.0.1:8089/mdm/config", user.getEndpoints().getConfigEndpoint().getUrl(app));
        // The server's settings (3 attempts) replace the SDK's default (1).
        MdmTests.await("the config", () -> MDMConfig.getLastUpdateDate(app) != null);
        assertEquals(3, MDMConfig.getAttemptsToSendQueueItem(app));
        MdmTests.await("the device behaviour start", () -> Collections.frequency(server.requests(), "POST /mdm/device-behavior/start") > behaviourStarts);

        // The alarm is set a day (daysToUpdateConfig) after the update.
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(ConfigUpdateReceiver.class);
        // Compared in whole seconds: the trigger time is the last update plus 86400 s, so an
        // update at 1000 s gives 87400 s.
        assertEquals(MDMConfig.getLastUpdateDate(app).getTime() / 1000 + TimeUnit.DAYS.toSeconds(1), alarm.getTriggerAtMs() / 1000);

        // When it goes off, the server's new settings are fetched.
        String defaults = getConfig(user.getEuid());
        // Two fields change, to 12 and 10. Seeing them through the getters proves that a new fetch
        // was stored.
        put("/mdm/config", new JSONObject(defaults).put("hoursToPostponeInAppNotification", 12)
                .put("daysToExpirePushTokenForNotification", 10).toString());
        try {
            // Sending the alarm's PendingIntent delivers its saved intent to ConfigUpdateReceiver,
            // as the alarm going off would.
            alarm.operation.send();
            MdmTests.await("the new config", () -> MDMConfig.getHoursToPostponeInAppNotification(app) == 12);
            // Each getter reads the settings kept on disk, as after a restart of the app.
            assertEquals(10, MDMConfig.getDaysToExpirePushTokenForNotification(app));

            // A fetch that the server refuses (it no longer knows the euid) keeps those settings.
            Date fetched = MDMConfig.getLastUpdateDate(app);
            // Overwrites only the euid in the stored user, so the next fetch sends an euid the
            // server refuses.
            File userFile = new File(app.getFilesDir(), "MDMUser.json");
            Files.write(userFile.toPath(), new JSONObject(new String(Files.readAllBytes(userFile.toPath()), StandardCharsets.UTF_8))
                    .put("euid", "forgotten-euid").toString().getBytes(StandardCharsets.UTF_8));
            // The sleep of more than a second makes the next update date later than fetched, even
            // if dates are kept only to the second.
            Thread.sleep(1100);
            alarm.operation.send();
            // A refused fetch still moves the update date, which is what this await waits for,
            // while the settings keep 12.
            MdmTests.await("the refused fetch", () -> MDMConfig.getLastUpdateDate(app).after(fetched));
            assertEquals(12, MDMConfig.getHoursToPostponeInAppNotification(app));
        } finally {
            // Restores the served config whether or not the checks above pass.
            put("/mdm/config", defaults);
        }
    }

    @Test
    public void aRefusedEuidStopsTheSdkAndItStartsAgain() throws Exception {
        // A user started earlier, with an euid the server no longer knows.
        JSONObject user = new JSONObject()
                .put("startedDate", Util.createDateFormat().format(Calendar.getInstance().getTime()))
                .put("advertisingId", MdmTests.AD_ID)
                .put("appId", app.getPackageName())
                .put("euid", "forgotten-euid")
                .put("started", true)
                .put("startedSdkVersion", DeviceInfo.getSdkVersion())
                .put("endpoints", new JSONObject());
        // The stored user already counts as started, with the old euid, the current SDK version
        // and an empty endpoints object.
        Files.write(new File(app.getFilesDir(), "MDMUser.json").toPath(), user.toString().getBytes(StandardCharsets.UTF_8));

        InAppManager.initializeDefault(app);

        // The device behaviour start gets 401, which stops the SDK; the stop asks the server again.
        MdmTests.await("a new euid", () -> {
            String euid = MdmStarter.loadUser(app).getEuid();
            // Null, empty and the old euid all mean the new start has not finished.
            return euid != null && !euid.isEmpty() && !euid.equals("forgotten-euid");
        });
        // After the stop the SDK starts again, so the user is started and holds the new euid.
        assertTrue(MdmStarter.loadUser(app).isStarted());
    }

    @Test
    public void queueSendsOnlyPriorityOrOldItemsOffWifiAndRetriesWhatFailed() throws Exception {
        MdmTests.seedAdvertisingId(app);
        InAppManager.initializeDefault(app);
        MdmTests.await("the start", () -> MdmStarter.loadUser(app).isStarted());
        // Three items go to the received endpoint and one to an address the server refuses. Their
        // campaign fields tell them apart in the server's records.
        String received = "http://127.0.0.1:8089/mdm/notification/received";
        Calendar sevenHoursAgo = Calendar.getInstance();
        // Seven hours is past the six-hour limit, so the old item is sent on mobile data while the
        // fresh one waits.
        sevenHoursAgo.add(Calendar.HOUR_OF_DAY, -7);
        QueueManager.enqueue(received, "{\"campaign\":\"queue-fresh\"}", "POST", new Date(), false, app);
        QueueManager.enqueue(received, "{\"campaign\":\"queue-old\"}", "POST", sevenHoursAgo.getTime(), false, app);
        QueueManager.enqueue(received, "{\"campaign\":\"queue-priority\"}", "POST", new Date(), true, app);
        // Priority but refused, so this item stays queued after every send.
        QueueManager.enqueue("http://127.0.0.1:8089/mdm/nowhere", "{\"campaign\":\"queue-refused\"}", "POST", new Date(), true, app);

        // On mobile data (Robolectric's default network) only priority items and items queued over
        // hoursBeforeSendQueueNonWifi (6) hours ago go; what is left is retried an hour later.
        app.sendBroadcast(new Intent(app, QueueReceiver.class));
        // Two of the four items are sent, leaving the fresh one (held for Wi-Fi) and the refused
        // one.
        MdmTests.await("the queue sent", () -> QueueManager.getQueue(app).getData().size() == 2);
        assertEquals(1, MdmTests.count("notification/received", "queue-old"));
        assertEquals(1, MdmTests.count("notification/received", "queue-priority"));
        assertEquals(0, MdmTests.count("notification/received", "queue-fresh"));
        ShadowAlarmManager.ScheduledAlarm retry = alarmFor(QueueReceiver.class);
        // Minutes from now to the retry, rounded, so a delay of about an hour gives 60.
        assertEquals(60, Math.round((retry.getTriggerAtMs() - System.currentTimeMillis()) / 60000.0));

        // On Wi-Fi the retry sends the rest; the refused item stays.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Firing the retry alarm again, now on Wi-Fi, also sends the fresh item.
        retry.operation.send();
        MdmTests.await("the fresh item sent", () -> MdmTests.count("notification/received", "queue-fresh") == 1);
        MdmTests.await("the queue", () -> QueueManager.getQueue(app).getData().size() == 1);
        // Only the refused item remains, so get(0) is that item.
        assertEquals("http://127.0.0.1:8089/mdm/nowhere", QueueManager.getQueue(app).getData().get(0).getUrl());
    }

    /**
     * Returns the first scheduled alarm whose saved intent targets the given receiver class, and
     * fails the test if there is none.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName())) {
                return scheduled;
            }
        }
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    private static String getConfig(String euid) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/mdm/config").openConnection();
        // The server answers with the config for the euid passed in this header.
        connection.setRequestProperty("euid", euid);
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void put(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Any status other than 200 fails the test, so a rejected config change can't go
        // unnoticed.
        assertEquals(200, connection.getResponseCode());
    }
}
