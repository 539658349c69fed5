/*
 * Drives the About screen through Robolectric: openAbout builds the main drawer screen, fires its
 * About menu item, and then builds the About activity from the intent that item started. One test
 * checks the version label and the terms link. The other runs the logo's debug commands one after
 * another and checks what each one leaves behind: a started activity, a notification, stored
 * credentials, a stored report, a scheduled job or a changed preference. That test depends on its
 * order of steps, because the logo's tap count carries over from one long press to the next.
 */
package br.com.bellalio.wifi.about;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.github.pedrovgs.lynx.LynxActivity;
import com.google.android.material.navigation.NavigationView;

import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.jobs.StatusReportJob;
import app.report.manager.ReportManager;
import app.wifi.connection.PreferencesUtil;
import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.debug.vpaid.VpaidDebugActivity;
import br.com.bellalio.wifi.termsofuse.TermsOfUseActivity;
import br.com.bellalio.wifi.util.FacebookCredentialStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About, opened from the drawer of the main screen: the version, the terms link, and the debug
 * commands behind the logo (N taps, then a long press, runs command N).
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends LocalServerTest {

    /**
     * The Robolectric application, used to reach the notification service, the credential store
     * and the preferences that the debug commands change.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theDrawerOpensAboutWithTheVersionAndTheTermsLink() {
        Activity about = openAbout();
        // Compared as exact text, so both the label's wording and the app's version name must
        // match.
        assertEquals("Versão 2.8.0", ((TextView) about.findViewById(R.id.fragment_about_tvversion)).getText().toString());

        about.findViewById(R.id.fragment_about_tvtermsofuse).performClick();
        assertEquals(TermsOfUseActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoTapsAndALongPressRunTheDebugCommands() throws Exception {
        Activity about = openAbout();
        View logo = about.findViewById(R.id.about_image_logo);

        // Taps add up across long presses. With no tap yet this runs command 0; each later single
        // tap raises the count by one, so tap plus long press runs 1, then 2, and so on.
        logo.performLongClick();
        assertEquals("0: the log viewer", LynxActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        logo.performClick();
        logo.performLongClick();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull("1: the reward notification", shadowOf(notifications).getNotification(2580));

        logo.performClick();
        logo.performLongClick();
        assertEquals("2: test credentials", "test.user", FacebookCredentialStore.getInstance(app).getUsername());

        // Counted before command 3, so that the wait below can look for exactly one new report.
        long stored = storedReports();
        logo.performClick();
        logo.performLongClick();
        // The report is stored off the main thread, so it is polled for rather than asserted at
        // once.
        waitFor(() -> storedReports() == stored + 1);

        logo.performClick();
        logo.performLongClick();
        assertFalse("4: the status report job", JobManager.instance().getAllJobRequestsForTag(StatusReportJob.TAG).isEmpty());

        logo.performClick();
        logo.performLongClick();
        assertFalse("5: the report sending job", JobManager.instance().getAllJobRequestsForTag("send_report_tag").isEmpty());

        // Two taps move the count from 5 to 7, which skips command 6.
        logo.performClick();
        logo.performClick();
        logo.performLongClick();
        assertEquals("7: the ad debug screen", VpaidDebugActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        logo.performClick();
        logo.performLongClick();
        assertTrue("8: log capture on", PreferencesUtil.isLogcatCaptureEnabled(app));
        // A second long press with no tap runs command 8 again, which turns log capture back off.
        logo.performLongClick();
        assertFalse("8 again: log capture off", PreferencesUtil.isLogcatCaptureEnabled(app));
    }

    /** The report library's stored reports (Room: counted off the main thread). */
    private static long storedReports() {
        try {
            // Each call submits the count to a new single-thread executor and blocks on get, so
            // the Room query never runs on the test's main thread.
            return Executors.newSingleThreadExecutor()
                    .submit(() -> ReportManager.getInstance().getReportStore().getReportCount()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart (about five seconds), and idles the main looper
        // each round so that posted work can finish.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The message names command 3, its only caller.
        assertTrue("3: an advertising report stored", condition.getAsBoolean());
    }

    /** The main screen, then its drawer's About item. */
    private Activity openAbout() {
        BaseDrawerActivity main = Robolectric.buildActivity(BaseDrawerActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        NavigationView drawer = main.findViewById(R.id.drawer_navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.navigation_item_about, 0);
        Intent intent;
        // The main screen may start other activities first, so started intents are drained until
        // the About one appears. If About never starts, the intent becomes null and the loop fails
        // with a NullPointerException instead of spinning.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(AboutActivity.class.getName()));
        // Robolectric records a started activity but does not create it, so About is built here
        // from the captured intent.
        Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return about;
    }
}
