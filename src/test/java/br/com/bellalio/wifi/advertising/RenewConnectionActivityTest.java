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

import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.jobs.ConnectionRenewJob;
import app.jobs.RenewNotificationRemovalJob;
import app.wifi.connection.PreferencesUtil;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.advertising.activity.RenewConnectionActivity;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.library.job.WelrolioAuthenticationJob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The renew screen: a sponsored login schedules ConnectionRenewJob, whose notification opens the
 * screen; after the ad the screen renews the session at the portal's login URL and schedules the
 * next renewal from the minutes the portal allows.
 */
@RunWith(RobolectricTestRunner.class)
public class RenewConnectionActivityTest extends LocalServerTest {

    @Test
    public void renewNotificationTapPlaysTheAdAndRenewsTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hotspot.signIn("bia", "secret", true, "SPONSORED");
        Hotspot.join();
        WelrolioAuthenticationJob.Companion.scheduleAuthJob(false, false);
        Hotspot.runJobs("WelrolioAuthenticationJob");
        // The sponsored login, as the reward screen runs it; its success schedules the renewal.
        WelrolioAuthenticationJob.Companion.setEnabled(false);
        WelrolioAuthenticationJob.Companion.scheduleAuthJob(true, true);
        Hotspot.runJobs("WelrolioAuthenticationJob");
        assertEquals(TimeUnit.MINUTES.toMillis(11), renewal().getStartMs());
        // The portal's login URL, as the login client keeps it; it keeps it only when it reached the
        // portal through redirects it follows itself (WelrolioLoginClient, Wi-Fi part).
        PreferencesUtil.saveLoginUrl(app, "http://127.0.0.1:8089/portal/login?uamip=127.0.0.1&uamport=8089");
        ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
        Hotspot.runJobs(ConnectionRenewJob.Companion.getJobTag());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Hotspot.await("the renew notification", () -> shadowOf(notifications).getNotification(2582) != null);
        Notification renew = shadowOf(notifications).getNotification(2582);
        Intent tap = shadowOf(renew.contentIntent).getSavedIntent();
        assertEquals(RenewConnectionActivity.class.getName(), tap.getComponent().getClassName());
        // The notice goes away 3 minutes later if not tapped.
        assertEquals(TimeUnit.MINUTES.toMillis(3), single(RenewNotificationRemovalJob.Companion.getJobTag()).getStartMs());
        Hotspot.runJobs(RenewNotificationRemovalJob.Companion.getJobTag());
        Hotspot.await("the notice removed", () -> shadowOf(notifications).getNotification(2582) == null);

        RenewConnectionActivity screen = Robolectric.buildActivity(RenewConnectionActivity.class, tap).setup().get();
        Hotspot.await("the ad watched", screen::isFinishing);
        assertTrue(server.requests().contains("POST /portal/login"));
        // The portal renews by 30 minutes: the next notice comes 2 minutes before they run out.
        assertEquals(TimeUnit.MINUTES.toMillis(28), renewal().getStartMs());
        assertEquals("Parabéns você ganhou 30 minutos de internet!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRenewalThePortalRefusesGoesBackToTheMainScreen() throws Exception {
        Hotspot.signIn("caio", "secret", true, "SPONSORED");
        Hotspot.join();
        PreferencesUtil.saveLoginUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:8089/portal/login?uamip=127.0.0.1&uamport=8089");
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
