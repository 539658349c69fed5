/*
 * Checks the state that ConnectionManagerApplication's start leaves for the rest of the app:
 * scheduled jobs, registered network behaviours, Hawk, the bound library service, remote
 * configuration, the NGT call, the survey core and the locale. The later tests feed library states
 * through dispatch, which posts a notification event on the default EventBus and idles the main
 * looper so subscribers have run before the assertions. A class-level system property makes
 * Robolectric really create services bound with BIND_AUTO_CREATE, and it is cleared after the
 * class. waitFor covers work that completes later than the call that starts it, and put stores
 * data on the local server.
 */
package br.com.bellalio.wifi.application;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.jobs.CmDailyJob;
import app.jobs.ConnectionRenewJob;
import app.jobs.StatusReportJob;
import br.com.bellalio.ngt.core.model.NgtCall;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.service.WifiLibService;
import br.com.bellalio.wifi.util.ConfigWrapper;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;
import br.com.quadevo.mdm.libs.android.core.storage.FileStorage;
import wifi.events.payload.NotificationEvent;
import wifi.events.payload.WifiEvent;
import wifi.profile.WelrolioBehaviourRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What ConnectionManagerApplication.onCreate sets up for the other parts, and the rules of its
 * (and its delegate's) handling of the library's notification events.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest extends LocalServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The system creates a service that is bound with BIND_AUTO_CREATE, as the start binds WifiLibService. */
    @BeforeClass
    public static void bindRealServices() {
        // Set before any test of the class, because the binding happens while the application is
        // created, before a test method could set it.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void bindNoServices() {
        // Cleared so the setting does not reach other test classes run in the same JVM.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void startSchedulesTheDailyJobThatItsJobCreatorRuns() {
        // The start must schedule exactly one daily request; a second one under the tag fails the
        // count.
        Set<JobRequest> daily = JobManager.instance().getAllJobRequestsForTag(CmDailyJob.TAG);
        assertEquals(1, daily.size());

        // Run it as the library's job service does when the system starts it.
        JobProxy.Common common = new JobProxy.Common(app, new JobCat("ApplicationStartTest"), daily.iterator().next().getJobId());
        // The pending request is found by the daily request's id, marked starting and then
        // executed; SUCCESS shows the job creator set up at start can build and run CmDailyJob.
        JobRequest request = common.getPendingRequest(true, false);
        common.markStarting(request);
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(request, null));
        // Running the daily job leaves exactly one StatusReportJob request scheduled.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(StatusReportJob.TAG).size());
    }

    @Test
    public void startRegistersOneBehaviourPerConfiguredNetworkAndBuildsHawk() {
        // One behaviour per configured network: a network registered twice or skipped makes the
        // sizes differ.
        assertEquals(ConfigWrapper.getInstance().getNetworks().size(), WelrolioBehaviourRegistry.getInstance().getBehaviours().size());
        assertTrue(WelrolioBehaviourRegistry.getInstance().isKnownSsid("BELLALIO-WIFI"));
        assertFalse(WelrolioBehaviourRegistry.getInstance().isKnownSsid("SOMEONE-ELSES"));
        assertTrue(Hawk.isBuilt());
        // Compared with Boolean.FALSE, so a value never stored (null) fails as well as true.
        assertEquals(Boolean.FALSE, Hawk.get("is_homolog_vpaid_version"));
    }

    @Test
    public void startBindsTheWifiServiceWhichStartsTheHandlersInTheForeground() {
        // peek leaves the intent queued, so the count of WifiLibService starts below still
        // includes it.
        Intent bound = shadowOf(app).peekNextStartedService();
        assertEquals(WifiLibService.class.getName(), bound.getComponent().getClassName());
        // Idling lets the service's creation and the connection callback run; the receiver and
        // binding checks below depend on that.
        ShadowLooper.idleMainLooper();

        // The scan-results receiver must be registered, which the handlers the service starts do.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getIntentFilter().hasAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)));
        // Once connected, the app lets go of the binding; the started service keeps running.
        assertTrue(shadowOf(app).getBoundServiceConnections().stream()
                .noneMatch(c -> c.getClass().getName().startsWith(WifiLibService.class.getName())));
        // Connected, it starts itself as a foreground service (Robolectric then ends it with the binding).
        assertEquals(2, shadowOf(app).getAllStartedServices().stream()
                .filter(i -> i.getComponent() != null && WifiLibService.class.getName().equals(i.getComponent().getClassName())).count());
    }

    @Test
    public void configComesFromItsDefaultsThenFromTheServer() throws Exception {
        // Before any fetch the values come from the defaults: the display name and an empty probe
        // key.
        assertEquals("Wi-Fi", ConfigWrapper.getInstance().getDisplayName());
        assertEquals("", FirebaseRemoteConfig.getInstance().getString("start_test_probe"));
        // The probe value is stored on the local server's remote-config endpoint, where the
        // screen's fetch then reads it.
        put(server.baseUrl() + "/remote-config/entries/start_test_probe", "fetched");

        // The main screen fetches the remote configuration and activates it.
        Robolectric.buildActivity(BaseDrawerActivity.class).setup();
        // The fetch and its activation complete after setup returns, so the test polls until the
        // new value is read.
        waitFor(() -> "fetched".equals(FirebaseRemoteConfig.getInstance().getString("start_test_probe")));
        // The server's request log must contain the fetch, so the value did not come from
        // somewhere else.
        assertTrue(server.requests().contains("GET /remote-config"));
    }

    @Test
    public void startJoinsTheSurveysAndTheNgtCall() {
        // The start stores the NGT call in Hawk under NGTCALL; its callback URL is the
        // ngt_base_url string followed by "callback".
        NgtCall call = Hawk.get("NGTCALL");
        assertNotNull(call);
        assertEquals(app.getString(br.com.bellalio.net.wifi.R.string.ngt_base_url) + "callback", call.getCallBackUrl());
        // The survey manager starts the messaging core, which keeps its user from the first start on.
        waitFor(() -> !FileStorage.loadJson(app, MDMUser.class).isEmpty());
    }

    @Test
    public void chosenLanguageIsAppliedAndAutoGoesBackToTheDeviceLanguage() {
        // Kept so the "auto" step can be compared with the exact locale the device had.
        Locale device = Locale.getDefault();
        SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(app);
        ConnectionManagerApplication application = (ConnectionManagerApplication) app;

        preferences.putStringPreference(SharedPreferencesWrapper.mobiwifiPreference.SELECTED_LANGUAGE, "pt");
        application.updateLocale();
        assertEquals("pt", Locale.getDefault().getLanguage());
        // Both the JVM default locale and the resources' first configured locale must follow the
        // choice.
        assertEquals("pt", app.getResources().getConfiguration().getLocales().get(0).getLanguage());

        preferences.putStringPreference(SharedPreferencesWrapper.mobiwifiPreference.SELECTED_LANGUAGE, "auto");
        application.updateLocale();
        // Equality with the whole saved locale, country included, not just its language.
        assertEquals(device, Locale.getDefault());
        assertEquals(device, app.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void knownNetworkCoverageIsNotifiedAtMostEveryFiveMinutesUnlessTurnedOff() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The coverage event carries this scan result in its extras under extraScanResult; the
        // extras are set on the State constant, so they stay for every dispatch in this test.
        ScanResult scan = new ScanResult();
        scan.SSID = "BELLALIO-WIFI";
        scan.BSSID = "00:11:22:33:44:55";
        Bundle extras = new Bundle();
        extras.putParcelable("extraScanResult", scan);
        State.ON_KNOWN_WIFI_COVERAGE.setExtras(extras);

        dispatch(State.ON_KNOWN_WIFI_COVERAGE);
        assertNotNull(shadowOf(notifications).getNotification(1205));

        // Cancelling first means a null afterwards shows the second dispatch posted nothing,
        // rather than reading the first notice again.
        notifications.cancelAll();
        dispatch(State.ON_KNOWN_WIFI_COVERAGE);
        assertNull("a second notice within 5 minutes", shadowOf(notifications).getNotification(1205));

        // Advancing the looper's clock six minutes passes the five-minute window, so the next two
        // dispatches depend only on the setting.
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        new SharedPreferencesWrapper(app).putBooleanPreference(SharedPreferencesWrapper.mobiwifiPreference.KNOWN_NETWORK_NOTIFICATION, false);
        dispatch(State.ON_KNOWN_WIFI_COVERAGE);
        assertNull("turned off in the settings", shadowOf(notifications).getNotification(1205));

        new SharedPreferencesWrapper(app).putBooleanPreference(SharedPreferencesWrapper.mobiwifiPreference.KNOWN_NETWORK_NOTIFICATION, true);
        dispatch(State.ON_KNOWN_WIFI_COVERAGE);
        assertNotNull(shadowOf(notifications).getNotification(1205));

        // A Wi-Fi disabled event removes every notification the app has showing, including the
        // notice just posted.
        dispatch(State.WIFI_DISABLED);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void sponsoredSignInSchedulesTheRenewNoticeOnlyAfterItWasRequired() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("BELLALIO-WIFI");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        // The shadow WifiManager now reports a connection to a configured network with this BSSID.
        shadowOf(wifi).setConnectionInfo(info);
        // Signed in with the sponsored realm; the library takes it up on its next restart.
        new SharedPreferencesWrapper(app).putStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USER_REALM, "SPONSORED");
        // The library reads the realm only on restart, so the stored SPONSORED value takes effect
        // here.
        WifiLibraryApplication.getInstance().restart();
        String renew = ConnectionRenewJob.Companion.getJobTag();

        // Success without an earlier sponsored-required event must schedule no renew job.
        dispatch(State.WELROLIO_AUTHENTICATION_SUCCESS);
        assertTrue("no sponsored sign-in was asked for", JobManager.instance().getAllJobRequestsForTag(renew).isEmpty());

        dispatch(State.WELROLIO_SPONSORED_AUTHENTICATION_REQUIRED);
        dispatch(State.WELROLIO_AUTHENTICATION_SUCCESS);
        // Only the required-then-success order schedules it: exactly one request.
        Set<JobRequest> scheduled = JobManager.instance().getAllJobRequestsForTag(renew);
        assertEquals(1, scheduled.size());
        // Its start is 11 minutes, 660000 ms, after scheduling.
        assertEquals(TimeUnit.MINUTES.toMillis(11), scheduled.iterator().next().getStartMs());

        // A realm that isn't sponsored gets no renew notice.
        JobManager.instance().cancelAllForTag(renew);
        new SharedPreferencesWrapper(app).putStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USER_REALM, "NET");
        // The library is restarted again so the NET realm replaces SPONSORED before the events
        // below.
        WifiLibraryApplication.getInstance().restart();
        dispatch(State.CHANGING_NETWORK_OR_DISCONNECTING);
        dispatch(State.WELROLIO_SPONSORED_AUTHENTICATION_REQUIRED);
        dispatch(State.WELROLIO_AUTHENTICATION_SUCCESS);
        // With realm NET the same required-then-success pair leaves nothing scheduled.
        assertTrue(JobManager.instance().getAllJobRequestsForTag(renew).isEmpty());
    }

    /** Delivers a notification event as the library's event manager does. */
    private static void dispatch(State state) {
        // Built with the NOTIFICATION delivery, so it reaches the app's notification handling
        // rather than another delivery path.
        WifiEvent event = new WifiEvent.WifiEventBuilder().withState(state).addDelivery(EventDelivery.NOTIFICATION).build();
        EventBus.getDefault().post(NotificationEvent.fromWifiEvent(event));
        // Idling runs main-thread subscribers before dispatch returns, so callers can assert at
        // once.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls every 50 ms for up to ten seconds, idling the main looper between checks so callbacks
     * posted by background work run; past the deadline it fails with "timed out", and an
     * interruption becomes an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Sends the body as UTF-8 with PUT; any response code other than 200 fails the test.
     */
    private static void put(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
