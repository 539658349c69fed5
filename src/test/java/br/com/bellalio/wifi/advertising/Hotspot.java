package br.com.bellalio.wifi.advertising;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.job.WelrolioAuthenticationJob;
import br.com.bellalio.wifi.util.FacebookCredentialStore;


import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device on the operator's hotspot, the job library's runs and the local server, for the tests. */
public final class Hotspot {

    public static final String SSID = "BELLALIO-WIFI";

    private Hotspot() {
    }

    /** Puts the device on the hotspot's Wi-Fi (associated, with an address) as its active network. */
    public static void join() throws Exception {
        if (System.getenv("ADS_DEBUG") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
            if (timber.log.Timber.forest().stream().noneMatch(t -> t instanceof timber.log.Timber.DebugTree)) {
                timber.log.Timber.plant(new timber.log.Timber.DebugTree());
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(info).setBSSID("02:00:00:00:01:01");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("10.0.0.23"));
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    /** The hotspot's account (a portal user) saved in the app as its sign-in screens save it. */
    public static void signIn(String login, String password, boolean sponsored) throws Exception {
        signIn(login, password, sponsored, null);
    }

    /** The same, in the given realm of the configuration (e.g. "SPONSORED"). */
    public static void signIn(String login, String password, boolean sponsored, String realm) throws Exception {
        http("GET", "/portal/logoff", null);
        http("POST", "/portal/users", "{\"login\":\"" + login + "\",\"password\":\"" + password + "\",\"sponsored\":" + sponsored + "}");
        FacebookCredentialStore.getInstance(RuntimeEnvironment.getApplication()).saveCredentialsWithRealm(login, password, realm);
        WelrolioAuthenticationJob.Companion.setSponsored(false);
        WifiLibraryApplication.getInstance().restart();
    }

    /** Waits for a request under the tag, then runs the requests scheduled under it as the job service would. */
    public static Job.Result runJobs(String tag) {
        await(tag + " scheduled", () -> !JobManager.instance().getAllJobRequestsForTag(tag).isEmpty());
        Job.Result result = null;
        for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(tag)) {
            result = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat(tag), request.getJobId())
                    .executeJobRequest(request, null);
        }
        return result;
    }

    /** Idles the main looper until the condition holds (background threads run meanwhile). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** A GET to the local server that gives its body, or "" when it fails. */
    public static String get(String path) {
        try {
            return http("GET", path, null);
        } catch (Exception e) {
            return "";
        }
    }

    /** A call to the local server, as the tests make it (not the app). */
    public static String http(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089" + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
