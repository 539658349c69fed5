package br.com.bellalio.wifi.library.job;

import android.net.ConnectivityManager;

import com.evernote.android.job.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.wifi.connection.ErrorCodes;
import br.com.bellalio.wifi.library.WifiTestBase;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.report.ReportManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Captive-portal login: Wi-Fi joins a known hotspot, WifiNetworkMonitor schedules
 * WelrolioAuthenticationJob, which logs in through WelrolioLoginClient against the local portal;
 * the session is kept, the login report saved and SendWifiReportsJob posts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalLoginTest extends WifiTestBase {

    @Test
    public void joiningAKnownHotspotLogsInAndTheReportIsSent() throws Exception {
        addPortalUser("{\"login\":\"alice\",\"password\":\"secret\"}");
        signIn("alice", "secret");
        joinWifi(SSID);
        ConnectivityManager.NetworkCallback callback = monitorCallback();
        callback.onAvailable(connectivityManager.getActiveNetwork());

        assertEquals(Job.Result.SUCCESS, runJob("WelrolioAuthenticationJob"));
        assertTrue(events.homeHas(State.WELROLIO_AUTHENTICATION_SUCCESS));
        assertTrue(portalSession().contains("\"login\":\"alice\""));

        int sent = request("GET", "/report/login", null).split("\"ssid\"").length;
        waitFor("the login report stored", () -> ReportManager.getPendingReportsCount(app) == 1);
        assertEquals(Job.Result.SUCCESS, runJob("SendWifiReportsJob"));
        assertEquals(0, ReportManager.getPendingReportsCount(app));
        String reports = request("GET", "/report/login", null);
        assertEquals(sent + 1, reports.split("\"ssid\"").length);
        assertTrue(reports.contains(SSID));
    }

    @Test
    public void portalRefusalsGiveTheirStates() throws Exception {
        addPortalUser("{\"login\":\"bob\",\"password\":\"right\"}");
        addPortalUser("{\"login\":\"carol\",\"password\":\"secret\",\"blockedReason\":\"Bloqueado\"}");
        addPortalUser("{\"login\":\"dave\",\"password\":\"secret\",\"sponsored\":true}");
        joinWifi(SSID);

        signIn("bob", "wrong");
        WelrolioAuthenticationJob.Companion.scheduleAuthJob(false, true);
        assertEquals(Job.Result.FAILURE, runJob("WelrolioAuthenticationJob"));
        assertTrue(events.homeHas(State.WELROLIO_INCORRECT_USERNAME_OR_PASSWORD));
        assertEquals("an error report", 1, ReportManager.getPendingReportsCount(app));

        signIn("carol", "secret");
        WelrolioAuthenticationJob.Companion.scheduleAuthJob(false, true);
        assertEquals(Job.Result.FAILURE, runJob("WelrolioAuthenticationJob"));
        assertTrue(events.homeHas(State.WELROLIO_TREATED_ERROR));
        assertEquals("the portal's status code", 403, State.WELROLIO_TREATED_ERROR.getExtras().getInt(ErrorCodes.welrolioTreatedError));

        // A sponsored account gets an offer code, which the next login sends back.
        signIn("dave", "secret");
        WelrolioAuthenticationJob.Companion.scheduleAuthJob(false, true);
        assertEquals(Job.Result.FAILURE, runJob("WelrolioAuthenticationJob"));
        assertTrue(events.homeHas(State.WELROLIO_SPONSORED_AUTHENTICATION_REQUIRED));
        // What RewardActivity does once the ad is watched.
        WelrolioAuthenticationJob.Companion.setEnabled(false);
        WelrolioAuthenticationJob.Companion.scheduleAuthJob(true, true);
        assertEquals(Job.Result.SUCCESS, runJob("WelrolioAuthenticationJob"));
        assertTrue(portalSession().contains("\"login\":\"dave\""));
    }
}
