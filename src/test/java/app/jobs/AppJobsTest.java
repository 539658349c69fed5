/*
 * Checks what the app's jobs schedule and send. Each test joins the local hotspot and runs the
 * daily job, then finds and runs the jobs it scheduled. The results are checked on the local
 * server, in the shared preferences and in TermsOfUseStorage.
 */
package app.jobs;

import android.app.Application;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.advertising.Hotspot;
import br.com.bellalio.wifi.termsofuse.TermsOfUseStorage;
import br.com.bellalio.wifi.util.ConfigWrapper;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's jobs through JobCreatorImpl and android-job: the start schedules the daily job, which
 * schedules the status report (posted to the status report server) and the terms of use check
 * (which saves a newer version of the terms, and only a newer one).
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest extends LocalServerTest {

    /**
     * Fails, with the tag as its message, unless exactly one request is pending for the tag, and
     * returns that request.
     */
    private static JobRequest single(String tag) {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        assertEquals(tag, 1, requests.size());
        return requests.iterator().next();
    }

    private static long termsDownloads() {
        // Counts the requests logged by the shared local server whose line starts with GET
        // /terms/.
        return server.requests().stream().filter(r -> r.startsWith("GET /terms/")).count();
    }

    @Test
    public void theDailyJobSendsTheStatusReportAndChecksTheTerms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Hotspot.join();
        assertEquals(Job.Result.SUCCESS, Hotspot.runJobs(CmDailyJob.TAG));

        JobRequest status = single(StatusReportJob.TAG);
        // The report runs in a window from 30 to 45 minutes, which are the offsets of the
        // request's start and end.
        assertEquals(TimeUnit.MINUTES.toMillis(30), status.getStartMs());
        assertEquals(TimeUnit.MINUTES.toMillis(45), status.getEndMs());
        assertEquals(Job.Result.SUCCESS, Hotspot.runJobs(StatusReportJob.TAG));
        String reports = Hotspot.get("/status/reports");
        assertTrue(reports, reports.contains("\"" + ConfigWrapper.getInstance().getStatusReport().accessToken + "\"]"));

        assertEquals(Job.Result.SUCCESS, Hotspot.runJobs(TermsOfUseJob.TAG));
        // The first check stores version 1 of the terms and leaves two GET /terms/ requests on the
        // server.
        assertEquals(1, new SharedPreferencesWrapper(app).getTermsOfUseLastVersion());
        assertTrue(TermsOfUseStorage.getTermsText().contains("Termos de uso"));
        assertEquals(2, termsDownloads());

        // The same version again: nothing is downloaded.
        TermsOfUseJob.Companion.schedule();
        // The check runs again with version 1 already stored; the count staying at two shows that
        // nothing was fetched.
        assertEquals(Job.Result.SUCCESS, Hotspot.runJobs(TermsOfUseJob.TAG));
        assertEquals(2, termsDownloads());
    }

    @Test
    public void theStatusReportCarriesOnlyTheConfiguredToken() throws Exception {
        Hotspot.join();
        assertEquals(Job.Result.SUCCESS, Hotspot.runJobs(CmDailyJob.TAG));
        assertEquals(Job.Result.SUCCESS, Hotspot.runJobs(StatusReportJob.TAG));
        String token = ConfigWrapper.getInstance().getStatusReport().accessToken;
        String reports = Hotspot.get("/status/reports");
        // The token must be the whole array. With token T the body must hold "accessTokens":["T"],
        // so a second token in the array would fail the check.
        assertTrue(reports, reports.contains("\"accessTokens\":[\"" + token + "\"]"));
    }
}
