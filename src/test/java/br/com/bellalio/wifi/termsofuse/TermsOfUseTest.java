/*
 * Follows the terms of use through three sources: the bundled HTML asset, the TermsOfUseJob that
 * the main screen schedules, and CheckNewTermsOfUseService. Each test first clears Hawk so that no
 * stored terms remain and the asset is shown. startMainScreen sets up the main activity and
 * returns its single scheduled request. run executes that request on the test thread through the
 * job library's proxy code. openTerms builds a new TermsOfUseActivity on each call, so its WebView
 * shows whatever is stored at that moment. Requests to the local server are checked through
 * server.requests().
 */
package br.com.bellalio.wifi.termsofuse;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;

import app.jobs.TermsOfUseJob;
import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Terms of use: the bundled asset until the job that the main screen schedules has downloaded
 * the terms of the configured version from the terms server; then the stored terms.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsOfUseTest extends LocalServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAssetUntilTheScheduledJobDownloadsTheTerms() {
        Hawk.deleteAll();
        JobRequest scheduled = startMainScreen();

        // With no stored terms, the WebView loads the asset's URL.
        assertEquals("file:///android_asset/termosdeuso.htm", shadowOf(openTerms()).getLastLoadedUrl());

        assertEquals(Job.Result.SUCCESS, run(scheduled));
        // Version 1 is fetched in both languages, from /terms/{version}/{language}.html.
        assertTrue(server.requests().contains("GET /terms/1/pt.html"));
        assertTrue(server.requests().contains("GET /terms/1/en.html"));
        assertEquals(1, new SharedPreferencesWrapper(app).getTermsOfUseLastVersion());
        // Stored terms are shown through loadData, not a URL, so the check reads getLastLoadData
        // instead.
        String shown = shadowOf(openTerms()).getLastLoadData().data;
        assertTrue(shown, shown.contains("<h1>Termos de uso</h1><p>v1</p>"));

        // The same version at the next start: nothing is downloaded.
        scheduled = startMainScreen();
        // The request count is taken before the run. An equal count afterwards shows that the job
        // made no request when the stored version already matched the configured one.
        int requests = server.requests().size();
        assertEquals(Job.Result.SUCCESS, run(scheduled));
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void theCheckServiceDownloadsTheTermsOfANewerVersion() {
        Hawk.deleteAll();
        Intent start = new Intent(app, CheckNewTermsOfUseService.class);
        // resolveService finds the service only through the manifest. Without the declaration it
        // returns null and the next access throws.
        assertEquals("the service is in the manifest", CheckNewTermsOfUseService.class.getName(),
                app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        // handleIntent runs the service's work on this thread, so its results can be read right
        // after.
        Robolectric.buildIntentService(CheckNewTermsOfUseService.class, start).create().handleIntent();
        assertEquals(1, new SharedPreferencesWrapper(app).getTermsOfUseLastVersion());
        assertTrue(TermsOfUseStorage.getTermsText().contains("<h1>Termos de uso</h1><p>v1</p>"));
    }

    /** The main screen, which schedules the terms of use job. */
    private static JobRequest startMainScreen() {
        Robolectric.buildActivity(BaseDrawerActivity.class).setup();
        ShadowLooper.idleMainLooper();
        Set<JobRequest> scheduled = JobManager.instance().getAllJobRequestsForTag(TermsOfUseJob.TAG);
        // The second call in the first test checks this too, so starting the screen again still
        // leaves exactly one request for the tag.
        assertEquals(1, scheduled.size());
        return scheduled.iterator().next();
    }

    /** TermsOfUseActivity as About, registration and the sponsored intro open it. */
    private WebView openTerms() {
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class,
                new Intent(app, TermsOfUseActivity.class)).setup().get();
        return terms.findViewById(R.id.fragment_termsofuse_webview);
    }

    /** Runs a scheduled request as the library's platform service does. */
    private static Job.Result run(JobRequest request) {
        // Common is built from the application, a logger and the request's job id. The pending
        // request it looks up is executed here, and its Result is returned.
        JobProxy.Common common = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat("test"), request.getJobId());
        return common.executeJobRequest(common.getPendingRequest(true, true), null);
    }
}
