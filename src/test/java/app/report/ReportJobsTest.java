package app.report;

import android.app.Application;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.report.manager.ReportManager;
import app.report.sending.ReportStore;
import br.com.bellalio.reportmanager.dao.ReportEntity;
import br.com.bellalio.reportmanager.model.Report;
import br.com.bellalio.reportmanager.model.ReportManagerConfig;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.advertising.reporter.model.AdvertisingReportEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The report manager as the app's start sets it up: a report is stored in Room, the daily job
 * schedules the send job, and the send job hands the report to the Kinesis stream of the local
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest extends LocalServerTest {

    @Test
    public void reportAddedAtStartIsSentByTheScheduledJobs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Set<JobRequest> daily = JobManager.instance().getAllJobRequestsForTag("report_manager_daily_jobs");
        assertEquals(1, daily.size());

        // What the About panel's debug command 3 does, on the main thread.
        ReportManager.getInstance().sendReport("ADVERTISING_REPORT", new AdvertisingReportEntity("ad-id-1", new Date(),
                new ArrayList<>(Arrays.asList("partner;T_1;S_shown")), "-23.5", "user1", "-46.6"));
        assertEquals(1L, (long) awaitCount(1L));

        // The job manager outlives one test's app (it is a process singleton): no send job pending yet.
        JobManager.instance().cancelAllForTag("send_report_tag");
        assertEquals(Job.Result.SUCCESS, run(daily.iterator().next()));
        Set<JobRequest> send = JobManager.instance().getAllJobRequestsForTag("send_report_tag");
        assertEquals(1, send.size());
        // The config's window (1 to 2 minutes) with the job's floor of 10 minutes for its end.
        JobRequest request = send.iterator().next();
        assertEquals(TimeUnit.MINUTES.toMillis(1), request.getStartMs());
        assertEquals(TimeUnit.MINUTES.toMillis(10), request.getEndMs());

        assertEquals(Job.Result.SUCCESS, run(request));
        String stream = get("/kinesis/wifi-reports");
        assertTrue(stream, stream.contains("ADVERTISING_REPORT") && stream.contains("ad-id-1") && stream.contains("partner;T_1;S_shown"));
        assertEquals(0L, (long) awaitCount(0L));
    }

    @Test
    public void wifiEnforcedSendJobWaitsForAnUnmeteredNetworkAndCharging() throws Exception {
        // A config that enforces Wi-Fi (reportmanager.wifiEnforced) but not charging.
        ReportManager.initialize(RuntimeEnvironment.getApplication(), new ReportManagerConfig.Builder()
                .withReportExecutionWindow(20, 30).requiresWifi(true).requiresCharging(false).build());
        // The job manager outlives one test's app (it is a process singleton): no send job pending yet.
        JobManager.instance().cancelAllForTag("send_report_tag");

        assertEquals(Job.Result.SUCCESS, run(JobManager.instance().getAllJobRequestsForTag("report_manager_daily_jobs").iterator().next()));

        JobRequest send = JobManager.instance().getAllJobRequestsForTag("send_report_tag").iterator().next();
        assertEquals(JobRequest.NetworkType.UNMETERED, send.requiredNetworkType());
        assertTrue(send.requiresCharging());
        assertFalse(send.requirementsEnforced());
        assertEquals(TimeUnit.MINUTES.toMillis(20), send.getStartMs());
        assertEquals(TimeUnit.MINUTES.toMillis(30), send.getEndMs());
    }

    @Test
    public void storedReportKeepsQuotesAndSignsInItsData() throws Exception {
        ReportStore store = ReportManager.getInstance().getReportStore();
        Report read = Executors.newSingleThreadExecutor().submit((Callable<Report>) () -> {
            store.saveReport(new Report("ADVERTISING_REPORT", new AdvertisingReportEntity("ad=1", new Date(),
                    new ArrayList<>(), "-23.5", "ana \"bia\"", "-46.6")));
            List<ReportEntity> records = store.getRecords();
            return store.getReport(records.get(records.size() - 1).getId());
        }).get();
        AdvertisingReportEntity data = (AdvertisingReportEntity) read.getData();
        assertEquals("ad=1", data.getAdvertisingId());
        assertEquals("ana \"bia\"", data.getLogin());
    }

    /** The pending count the About panel shows, read off the main thread as the panel does. */
    static long awaitCount(long expected) throws Exception {
        long count = -1;
        for (int i = 0; i < 100 && count != expected; i++) {
            count = Executors.newSingleThreadExecutor().submit((Callable<Long>) () ->
                    ReportManager.getInstance().getReportStore().getReportCount()).get();
            if (count != expected) {
                Thread.sleep(50);
            }
        }
        return count;
    }

    /** Runs a scheduled request as the library's platform service does. */
    static Job.Result run(JobRequest request) {
        JobProxy.Common common = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat("test"), request.getJobId());
        return common.executeJobRequest(common.getPendingRequest(true, true), null);
    }

    static String get(String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
