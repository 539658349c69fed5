/*
 * Drives the reward flow under Robolectric against the local server that LocalServerTest provides.
 * Each test starts signed in as "ana" and joined to the hotspot, and loginOnJoining then runs the
 * authentication job so the portal's answer reaches the app. One test follows the notification tap
 * into RewardActivity, runs the authentication job twice and checks the toast, the ad reports, the
 * started services and the cleared companion flag. The other opens the screen from the home button
 * after changing the password at the portal, and expects an error toast and a start of
 * BaseDrawerActivity.
 */
package br.com.bellalio.wifi.advertising;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.advertising.activity.RewardActivity;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.library.job.WelrolioAuthenticationJob;
import br.com.bellalio.wifi.service.NotificationForegroundService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reward screen: the portal asks for sponsored authentication, the app posts the reward
 * notification (or the home screen's button opens the screen), the screen logs in with the offer,
 * runs the ad waterfall and grants the configured minutes; a refused login goes back to the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest extends LocalServerTest {

    /**
     * Set anew in setUp because Robolectric makes a new Application for each test, so one kept
     * across tests would be the previous test's.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test begins in this state; the tests add only what happens after joining.
        Hotspot.signIn("ana", "secret", true);
        Hotspot.join();
    }

    /** What the library does on joining a known network: the portal answers that sponsored authentication is required. */
    private static void loginOnJoining() {
        // Schedules the authentication job with both flags false, then has Hotspot run the jobs
        // under that tag, so the test does not wait for the job scheduler.
        WelrolioAuthenticationJob.Companion.scheduleAuthJob(false, false);
        Hotspot.runJobs("WelrolioAuthenticationJob");
    }

    @Test
    public void notificationTapLogsInPlaysTheAdAndGrantsTheMinutes() throws Exception {
        loginOnJoining();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification under id 2580 is awaited before it is read, so a notification posted
        // some time after the job run is still found instead of reading null.
        Hotspot.await("the reward notification", () -> shadowOf(notifications).getNotification(2580) != null);
        Notification reward = shadowOf(notifications).getNotification(2580);
        // The saved intent of the notification's PendingIntent is what a tap would deliver, so
        // building the activity with it reproduces the tap.
        Intent tap = shadowOf(reward.contentIntent).getSavedIntent();
        assertEquals(RewardActivity.class.getName(), tap.getComponent().getClassName());

        RewardActivity screen = Robolectric.buildActivity(RewardActivity.class, tap).setup().get();
        // The sponsored login with the offer, then the check that finds the connection.
        Hotspot.runJobs("WelrolioAuthenticationJob");
        // Between the two job runs the portal's session already names ana, which shows the first
        // run was the login.
        assertTrue(Hotspot.http("GET", "/portal/session", null).contains("\"login\":\"ana\""));
        Hotspot.runJobs("WelrolioAuthenticationJob");

        // The screen finishes itself once the ad has been watched, so isFinishing marks the end of
        // the waterfall.
        Hotspot.await("the ad watched", screen::isFinishing);
        assertEquals("Parabéns você ganhou 30 minutos de internet!", ShadowToast.getTextOfLatestToast());
        // Both report types are awaited rather than checked once, since they reach the server on
        // their own requests.
        Hotspot.await("the ad's reports", () -> Hotspot.get("/ads/reports").contains("VIDEO_VPAID_COMPLETED")
                && Hotspot.get("/ads/reports").contains("VIDEO_VPAID_START_LOAD"));
        // startedServices drains Robolectric's queue of started services, so a second call in this
        // test would no longer see them.
        assertTrue("the connected notification", startedServices().contains(NotificationForegroundService.class.getName()));
        // Kept on the companion, the flag outlives the screen; the flow must leave it false.
        assertFalse(RewardActivity.Companion.getSponsoredLoginActive());
    }

    @Test
    public void homeButtonOpensItAndARefusedLoginGoesBackToTheMainScreen() throws Exception {
        BaseDrawerActivity main = Robolectric.buildActivity(BaseDrawerActivity.class).setup().visible().get();
        // Idling a second runs the work the screen posted at start, so its home fragment and
        // button exist before the wait below.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        loginOnJoining();
        // The wait ends only once the home button exists and shows the unauthorized label, the
        // state in which its click opens the reward screen.
        Hotspot.await("the home asks for the sponsored login", () -> main.findViewById(br.com.bellalio.net.wifi.R.id.fragment_home_actionbutton) != null
                && ((android.widget.Button) main.findViewById(br.com.bellalio.net.wifi.R.id.fragment_home_actionbutton)).getText()
                .toString().equals(app.getString(br.com.bellalio.net.wifi.R.string.home_button_unauthorized)));
        main.findViewById(br.com.bellalio.net.wifi.R.id.fragment_home_actionbutton).performClick();
        Intent open = nextActivity(main, RewardActivity.class);

        // The account's password changed at the portal meanwhile.
        Hotspot.http("POST", "/portal/users", "{\"login\":\"ana\",\"password\":\"changed\",\"sponsored\":true}");
        // Built after the password change, so the screen's login uses credentials the portal now
        // refuses.
        RewardActivity screen = Robolectric.buildActivity(RewardActivity.class, open).setup().get();
        Hotspot.runJobs("WelrolioAuthenticationJob");
        Hotspot.await("the screen closed", screen::isFinishing);
        assertEquals("Não foi possível completar a requisição, por favor tente novamente.", ShadowToast.getTextOfLatestToast());
        // The refused login must start the main screen from the reward screen; failing to find it
        // throws.
        nextActivity(screen, BaseDrawerActivity.class);
    }

    /**
     * Drains every service start recorded on the application, naming each by its component class
     * or, for an intent without a component, by its action; entries are consumed as they are read.
     */
    private java.util.List<String> startedServices() {
        java.util.List<String> started = new java.util.ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return started;
    }

    /**
     * Skips queued activity starts until one targets the expected class and returns its intent;
     * skipped entries are consumed, and an empty queue fails the test with the class's simple
     * name.
     */
    private static Intent nextActivity(android.app.Activity from, Class<?> expected) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName())) {
                return next;
            }
        }
        throw new AssertionError(expected.getSimpleName() + " not started");
    }
}
