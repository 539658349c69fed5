/*
 * Starts from the state that the application's start leaves: the fix marker at 253 and a daily job
 * scheduled. FixRunner.runFixes then runs twice. With the marker in place, the credentials and the
 * downloaded config written by the test survive. After the marker is reset to 0, both are cleared,
 * every job request is cancelled and the marker is back at 253.
 */
package br.com.bellalio.wifi.util;

import android.app.Application;
import android.content.SharedPreferences;

import com.evernote.android.job.JobManager;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.jobs.CmDailyJob;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.domain.DownloadedConfigData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * FixRunner's fixes at start: a first start applies fixes 251 (downloaded config and credentials
 * cleared) and 253 (jobs cancelled) once, so the jobs scheduled after them stay; a later run
 * applies nothing again.
 */
@RunWith(RobolectricTestRunner.class)
public class FixRunnerTest extends LocalServerTest {

    @Test
    public void theFixesRunOnceAtTheFirstStart() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences flags = app.getSharedPreferences("FIX_FLAGS", 0);
        // The FIX_FLAGS file holds the number of the last applied fix under NET_LAST_FIX_APPLIED.
        // The default 0 would mean no fix has been applied.
        assertEquals(253, flags.getInt("NET_LAST_FIX_APPLIED", 0));
        assertFalse(JobManager.instance().getAllJobRequestsForTag(CmDailyJob.TAG).isEmpty());

        CredentialStore credentials = new FacebookCredentialStore(app);
        credentials.saveCredentials("user@netwifi", "secret");
        Hawk.put("downloaded_config", new DownloadedConfigData("{}", "\"v1\"", 1L));
        // The marker is already 253, so this run applies nothing and the values just written stay.
        FixRunner.runFixes(app);
        assertTrue(credentials.hasCredentials());
        assertTrue(Hawk.contains("downloaded_config"));

        // Resetting the marker to 0 makes fixes 251 and 253 apply again on the next run.
        flags.edit().putInt("NET_LAST_FIX_APPLIED", 0).commit();
        FixRunner.runFixes(app);
        assertFalse(credentials.hasCredentials());
        assertFalse(Hawk.contains("downloaded_config"));
        // getAllJobRequests covers every tag, so this includes the CmDailyJob request scheduled at
        // start.
        assertTrue(JobManager.instance().getAllJobRequests().isEmpty());
        assertEquals(253, flags.getInt("NET_LAST_FIX_APPLIED", 0));
    }
}
