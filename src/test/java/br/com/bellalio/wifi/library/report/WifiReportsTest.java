/*
 * Runs one report cycle in order: a refused portal login and a saved feedback leave two pending
 * reports. A send attempt while the local server is stopped must keep both, and a second attempt
 * after the restart posts and clears them. The restarted server's report endpoints are then read
 * to show that each report arrived once.
 */
package br.com.bellalio.wifi.library.report;

import android.content.Intent;

import com.evernote.android.job.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.bellalio.wifi.library.WifiTestBase;
import br.com.bellalio.wifi.library.job.WelrolioAuthenticationJob;
import br.com.bellalio.wifi.library.report.model.FeedbackBean;
import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Wi-Fi reports: stored by the library (an error report from a refused login, a feedback report as
 * the rating screen saves it), posted by SendWifiReportsJob when the device starts charging on
 * Wi-Fi, and deleted only once the report server took them.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiReportsTest extends WifiTestBase {

    @Test
    public void storedReportsAreSentAndKeptWhileTheServerIsDown() throws Exception {
        addPortalUser("{\"login\":\"frank\",\"password\":\"right\"}");
        joinWifi(SSID);
        signIn("frank", "wrong");
        WelrolioAuthenticationJob.Companion.scheduleAuthJob(false, true);
        // The wrong password makes the login job fail, and that failure stores the error report
        // counted below.
        assertEquals(Job.Result.FAILURE, runJob("WelrolioAuthenticationJob"));
        FeedbackBean feedback = new FeedbackBean();
        feedback.login = "frank";
        feedback.positiveEvaluation = true;
        ReportManager.saveFeedbackReport(app, feedback);
        assertEquals(2, ReportManager.getPendingReportsCount(app));

        server.stop();
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            assertEquals(Job.Result.SUCCESS, runJob("SendWifiReportsJob"));
            // The job still answers SUCCESS although the server took nothing, so only the pending
            // count shows that the reports survived.
            assertEquals("kept while unsent", 2, ReportManager.getPendingReportsCount(app));
        } finally {
            // Restarted in finally so that the second half, and any later test, has a server even
            // when an assertion above fails.
            server = new LocalServer().start(LocalServer.DEFAULT_PORT);
        }

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(Job.Result.SUCCESS, runJob("SendWifiReportsJob"));
        assertEquals(0, ReportManager.getPendingReportsCount(app));
        assertEquals(2, ReportManager.getSentReportsCount(app));
        String errors = request("GET", "/report/error", null);
        // Two pieces after the split mean the failure code appears once, with text after it, so
        // the stored report was not posted twice.
        assertEquals("one error report on the restarted server", 2, errors.split("WELROLIO_RESPONSE_CODE_LOGIN_FAILED").length);
        assertTrue(request("GET", "/report/feedback", null).contains("\"login\":\"frank\""));
    }
}
