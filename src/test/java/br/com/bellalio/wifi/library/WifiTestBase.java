/*
 * Gives Robolectric tests a shared harness for the Wi-Fi library. Before each test it grants
 * location permissions, resets the sponsored flag, restarts the library, registers an Events
 * collector on the default EventBus and logs the local gateway off, so no portal session carries
 * over. After each test it takes the collector and the event manager down again. Helpers fake a
 * joined Wi-Fi network through shadows, talk to the local server over HTTP and run android-job
 * requests on the test thread. waitFor and flushEvents run the main looper so that asynchronous
 * deliveries land before the assertions. The class-level hooks turn Robolectric's real-service
 * binding on for the whole class and then put the earlier property value back.
 */
package br.com.bellalio.wifi.library;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.connection.handler.WifiNetworkMonitor;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.job.WelrolioAuthenticationJob;
import br.com.bellalio.wifi.util.FacebookCredentialStore;
import localserver.LocalServer;
import wifi.events.WifiEventManager;
import wifi.events.payload.HomeEvent;
import wifi.events.payload.NotificationEvent;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Common ground of the Wi-Fi library tests: the device's Wi-Fi through Robolectric's shadows, the
 * library's events as the home screen and the app receive them, the gateway of the local server,
 * and android-job requests run through the library's own executor.
 */
public abstract class WifiTestBase extends LocalServerTest {

    protected static final String SSID = "BELLALIO-WIFI";
    /**
     * A single BSSID is used both by joinWifi and by scanResult, so a scanned hotspot and the
     * joined connection look like the same access point.
     */
    protected static final String BSSID = "02:00:00:00:01:01";

    /** What the home screen and the app's notification dispatcher receive. */
    public static final class Events {
        /**
         * These are synchronized lists because subscribers may add to them from EventBus threads
         * while the test thread reads them.
         */
        public final List<HomeEvent> home = Collections.synchronizedList(new ArrayList<>());
        public final List<NotificationEvent> notifications = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onHome(HomeEvent event) {
            home.add(event);
        }

        @Subscribe
        public void onNotification(NotificationEvent event) {
            notifications.add(event);
        }

        public boolean homeHas(State state) {
            // The lock is needed: streaming a Collections.synchronizedList iterates it, and an add
            // from a subscriber thread during that iteration could throw
            // ConcurrentModificationException.
            synchronized (home) {
                return home.stream().anyMatch(e -> e.getState() == state);
            }
        }

        public boolean notificationsHave(State state) {
            synchronized (notifications) {
                return notifications.stream().anyMatch(e -> e.getState() == state);
            }
        }

        /**
         * Clearing both lists lets a test look only at the events that follow a given step.
         */
        public void clear() {
            home.clear();
            notifications.clear();
        }

        /** Delivered on EventBus's background thread after what was posted before it. */
        public static final class Marker {
            /**
             * The field is volatile so that the write made on the EventBus thread is seen by the
             * test thread polling in flushEvents.
             */
            volatile boolean delivered;
        }

        /**
         * With BACKGROUND mode, a marker posted from the main thread is queued on EventBus's
         * single background thread behind the events queued there before it.
         */
        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onMarker(Marker marker) {
            marker.delivered = true;
        }
    }

    /** Waits until the library's events posted so far from the main thread are delivered. */
    protected void flushEvents() {
        // The looper is idled first, so the library's pending main-thread work posts its events
        // before the marker does; the wait after it gives up after 10 s through waitFor.
        ShadowLooper.idleMainLooper();
        Events.Marker marker = new Events.Marker();
        EventBus.getDefault().post(marker);
        waitFor("the events delivered", () -> marker.delivered);
    }

    /**
     * Holds the property's value from before the class ran, or null if it was unset, for
     * restoreBoundServices to put back.
     */
    private static String bindRealServices;

    protected Application app;
    protected WifiManager wifiManager;
    protected ConnectivityManager connectivityManager;
    protected final Events events = new Events();

    /** The Application binds WifiLibService at its start: let Robolectric create it for real. */
    @BeforeClass
    public static void bindRealServices() {
        bindRealServices = System.getProperty("robolectric.bindRealServices");
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void restoreBoundServices() {
        // Null means the property was unset, so it is cleared. Passing null to System.setProperty
        // would throw a NullPointerException.
        if (bindRealServices == null) {
            System.clearProperty("robolectric.bindRealServices");
        } else {
            System.setProperty("robolectric.bindRealServices", bindRealServices);
        }
    }

    @Before
    public void setUpWifi() throws Exception {
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(app).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The sponsored flag lives in the job's companion object, so it is reset here to give
        // every test an unsponsored start.
        WelrolioAuthenticationJob.Companion.setSponsored(false);
        WifiLibraryApplication.getInstance().restart();
        EventBus.getDefault().register(events);
        // The local server outlives each test, so logging off here drops any session an earlier
        // test left open.
        logoffGateway();
        // Runs the main-thread work queued by the restart before the test body starts.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDownEvents() {
        EventBus.getDefault().unregister(events);
        WifiEventManager.destroy();
        // The application may have registered itself on the default bus. It is taken off so the
        // bus does not keep delivering to it after the test.
        if (EventBus.getDefault().isRegistered(app)) {
            EventBus.getDefault().unregister(app);
        }
    }

    // ---- device

    /** Associates the device with SSID (with an address) and makes Wi-Fi the active network. */
    protected void joinWifi(String ssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(BSSID);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("10.0.0.23"));
        shadowOf(info).setRssi(-50);
        shadowOf(wifiManager).setConnectionInfo(info);
        // The same CONNECTED Wi-Fi NetworkInfo is set both as the TYPE_WIFI entry and as the
        // active network, so both lookups agree.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivityManager).setActiveNetworkInfo(wifi);
    }

    /** The callback WifiNetworkMonitor registered for the Wi-Fi network at the start. */
    protected ConnectivityManager.NetworkCallback monitorCallback() {
        // Matching on the class-name prefix also catches WifiNetworkMonitor's nested and anonymous
        // classes, such as WifiNetworkMonitor$1. get() throws NoSuchElementException if no such
        // callback is registered.
        return shadowOf(connectivityManager).getNetworkCallbacks().stream()
                .filter(c -> c.getClass().getName().startsWith(WifiNetworkMonitor.class.getName()))
                .findFirst().get();
    }

    protected static ScanResult scanResult(String ssid, int level) {
        // Builds an open network ("[ESS]") on 2437 MHz with its level in dBm. Tests overwrite
        // capabilities when they need a secured network.
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = BSSID;
        result.capabilities = "[ESS]";
        result.level = level;
        result.frequency = 2437;
        return result;
    }

    // ---- account and gateway

    /** The account the app keeps, as its sign-in screens save it, then the library reloaded. */
    protected void signIn(String login, String password) {
        FacebookCredentialStore.getInstance(app).saveCredentials(login, password);
        // Restarts the library after the credentials are saved, so it loads the new account.
        WifiLibraryApplication.getInstance().restart();
    }

    protected static void addPortalUser(String json) throws IOException {
        request("POST", "/portal/users", json);
    }

    protected static void logoffGateway() throws IOException {
        request("GET", "/portal/logoff", null);
    }

    protected static String portalSession() throws IOException {
        return request("GET", "/portal/session", null);
    }

    protected static String request(String method, String path, String json) throws IOException {
        return send(method, path, "application/json", json);
    }

    /** A form POST, as the portal page's form sends it. */
    protected static String postForm(String path, String form) throws IOException {
        return send("POST", path, "application/x-www-form-urlencoded", form);
    }

    private static String send(String method, String path, String contentType, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + LocalServer.DEFAULT_PORT + path).openConnection();
        connection.setRequestMethod(method);
        // A null body sends no output and no Content-Type, which is how the GET helpers call it.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Asking for the response code sends the request. For an error status, the error stream is
        // read, so its body is returned rather than getInputStream throwing. An error response
        // with no body falls through to getInputStream, which throws IOException.
        connection.getResponseCode();
        InputStream in = connection.getErrorStream() != null ? connection.getErrorStream() : connection.getInputStream();
        try (InputStream answer = in) {
            return new String(answer.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- jobs and waiting

    protected static Set<JobRequest> pending(String tag) {
        // Gives an empty set when nothing is scheduled under the tag, which runJob polls for.
        return JobManager.instance().getAllJobRequestsForTag(tag);
    }

    /** Runs the pending request under tag as the job service would, and returns its result. */
    protected Job.Result runJob(String tag) {
        waitFor(tag + " scheduled", () -> !pending(tag).isEmpty());
        // If several requests share the tag, the one taken depends on the set's iteration order.
        JobRequest request = pending(tag).iterator().next();
        // The job runs synchronously on the test thread through the proxy's common path, and its
        // Job.Result is returned directly.
        JobProxy.Common common = new JobProxy.Common(app, new JobCat(tag), request.getJobId());
        return common.executeJobRequest(common.getPendingRequest(true, true), null);
    }

    /** Polls the condition, running the main looper between polls, for at most 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline comes from the monotonic nanoTime. Each round idles the main looper, checks
        // the condition and sleeps 20 ms, about 500 rounds in all. A last check after the deadline
        // makes the assertion, so a condition that turns true just at the deadline still passes.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                fail("interrupted");
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
