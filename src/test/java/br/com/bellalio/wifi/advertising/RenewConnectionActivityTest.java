package br.com.bellalio.wifi.advertising;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.jobs.ConnectionRenewJob;
import app.jobs.RenewNotificationRemovalJob;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.advertising.activity.RenewConnectionActivity;
import br.com.bellalio.wifi.advertising.activity.RewardActivity;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.library.job.WelrolioAuthenticationJob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The renew screen: a sponsored login through the reward screen schedules ConnectionRenewJob, whose
 * notification opens the screen; after the ad the screen renews the session at the portal's login URL and schedules the
 * next renewal from the minutes the portal allows.
 */
@RunWith(RobolectricTestRunner.class)
public class RenewConnectionActivityTest extends LocalServerTest {

    @Test
    public void aSponsoredLoginThroughTheRewardScreenIsRenewedAfterTheAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Hotspot.signIn("bia", "secret", true, "SPONSORED");
        Hotspot.join();
        loginOnJoining();
        Hotspot.await("the reward notification", () -> shadowOf(notifications).getNotification(2580) != null);
        Intent rewardTap = shadowOf(shadowOf(notifications).getNotification(2580).contentIntent).getSavedIntent();
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class, rewardTap).setup().get();
        // The sponsored login schedules the renewal; the next run finds the connection and the ad plays.
        Hotspot.runJobs("WelrolioAuthenticationJob");
        assertEquals(TimeUnit.MINUTES.toMillis(11), renewal().getStartMs());
        Hotspot.runJobs("WelrolioAuthenticationJob");
        Hotspot.await("the reward's ad watched", reward::isFinishing);

        ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
        Hotspot.runJobs(ConnectionRenewJob.Companion.getJobTag());
        Hotspot.await("the renew notification", () -> shadowOf(notifications).getNotification(2582) != null);
        Notification renew = shadowOf(notifications).getNotification(2582);
        Intent tap = shadowOf(renew.contentIntent).getSavedIntent();
        assertEquals(RenewConnectionActivity.class.getName(), tap.getComponent().getClassName());
        // The notice goes away 3 minutes later if not tapped.
        assertEquals(TimeUnit.MINUTES.toMillis(3), single(RenewNotificationRemovalJob.Companion.getJobTag()).getStartMs());
        Hotspot.runJobs(RenewNotificationRemovalJob.Companion.getJobTag());
        Hotspot.await("the notice removed", () -> shadowOf(notifications).getNotification(2582) == null);

        int logins = Collections.frequency(server.requests(), "POST /portal/login");
        RenewConnectionActivity screen = Robolectric.buildActivity(RenewConnectionActivity.class, tap).setup().get();
        Hotspot.await("the ad watched", screen::isFinishing);
        // The screen closes as the renew POST starts on its own thread.
        Hotspot.await("the renew POST", () -> Collections.frequency(server.requests(), "POST /portal/login") > logins);
        assertEquals("the renewal at the login URL the app kept", logins + 1, Collections.frequency(server.requests(), "POST /portal/login"));
        // The portal renews by 30 minutes: the next notice comes 2 minutes before they run out.
        assertEquals(TimeUnit.MINUTES.toMillis(28), renewal().getStartMs());
        assertEquals("Parabéns você ganhou 30 minutos de internet!", ShadowToast.getTextOfLatestToast());
    }

    /** What the library does on joining a known network: the portal answers that sponsored authentication is required. */
    private static void loginOnJoining() {
        WelrolioAuthenticationJob.Companion.scheduleAuthJob(false, false);
        Hotspot.runJobs("WelrolioAuthenticationJob");
    }

    @Test
    public void aRenewalThePortalRefusesGoesBackToTheMainScreen() throws Exception {
        Hotspot.signIn("caio", "secret", true, "SPONSORED");
        Hotspot.join();
        loginOnJoining();
        // No session at the portal to renew.
        RenewConnectionActivity screen = Robolectric.buildActivity(RenewConnectionActivity.class).setup().get();
        Hotspot.await("the error toast", () -> "Não foi possível completar a requisição, por favor tente novamente.".equals(ShadowToast.getTextOfLatestToast())
                && screen.isFinishing());
        assertEquals(BaseDrawerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(JobManager.instance().getAllJobRequestsForTag(ConnectionRenewJob.Companion.getJobTag()).isEmpty());
    }

    private static JobRequest renewal() {
        Hotspot.await("the renewal scheduled", () -> !JobManager.instance().getAllJobRequestsForTag(ConnectionRenewJob.Companion.getJobTag()).isEmpty());
        return single(ConnectionRenewJob.Companion.getJobTag());
    }

    private static JobRequest single(String tag) {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        assertEquals(tag, 1, requests.size());
        return requests.iterator().next();
    }
}
