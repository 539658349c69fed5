/*
 * Works against a config entry on the local server, which Remote Config fetches after a push.
 * setUp saves the served body. Each test replaces it with an HTTP PUT and sends a push.
 * restoreServedConfig puts the body back and waits until Remote Config holds it again, so the next
 * test starts from the same config. Fetches finish asynchronously, so waitFor polls while idling
 * the main looper, for up to ten seconds.
 */
package br.com.bellalio.wifi.util;

import android.app.Application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import br.com.bellalio.wifi.LocalServerTest;
import br.com.quadevo.mdm.libs.android.MdmTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The remote configuration: the app starts on the defaults of R.xml.remote_config_defaults, whose
 * service URLs point at the local server; a push makes Remote Config fetch the server's config and
 * ConfigWrapper serve it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest extends LocalServerTest {

    /**
     * A GET on this entry returns its body, and a PUT replaces it. Remote Config exposes it under
     * config_object_android.
     */
    private static final String ENTRY = "http://127.0.0.1:8089/remote-config/entries/config_object_android";

    private Application app;
    private String served;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The body is saved before any test changes it, so it can be restored afterwards.
        served = http("GET", ENTRY, null);
    }

    @After
    public void restoreServedConfig() throws Exception {
        http("PUT", ENTRY, served);
        push();
        // The restored value must arrive before the next test starts, or a late fetch could carry
        // a changed config into it.
        waitFor(() -> served.equals(FirebaseRemoteConfig.getInstance().getString("config_object_android")));
    }

    @Test
    public void startsOnTheDefaultsAndAPushServesTheServersConfig() throws Exception {
        ConfigWrapper config = ConfigWrapper.getInstance();
        // No push has happened yet, so these values come from the defaults resource. Its service
        // URLs all point at the local server on port 8089.
        assertEquals("Wi-Fi", config.getDisplayName());
        assertEquals("http://127.0.0.1:8089/connection/session", config.getConnectionUrl());
        // With a null argument, the {language} placeholder stays unreplaced in the URL.
        assertEquals("http://127.0.0.1:8089/faq/faq_android{language}.json", config.findService("FAQ_SERVICE").getUrl(null));
        assertEquals("http://127.0.0.1:8089/", config.findService("ARTEMIS_SERVICE").getUrl(null));

        // replace changes the body only if the served text has exactly this spacing. Otherwise the
        // same config is served again and waitFor times out.
        http("PUT", ENTRY, served.replace("\"displayName\": \"Wi-Fi\"", "\"displayName\": \"Wi-Fi Bellalio\""));
        push();
        waitFor(() -> "Wi-Fi Bellalio".equals(config.getDisplayName()));
    }

    @Test
    public void aBrokenConfigFromThePushKeepsTheOneLoaded() throws Exception {
        // Truncated JSON, which cannot be parsed.
        http("PUT", ENTRY, "{\"displayName\": ");
        push();
        // Waiting for Remote Config itself to hold the broken value proves the fetch happened
        // before the wrapper is checked.
        waitFor(() -> "{\"displayName\": ".equals(FirebaseRemoteConfig.getInstance().getString("config_object_android")));
        // The pause and the looper idle give ConfigWrapper time to process the new value. Without
        // them, the check below could pass before any update was even attempted.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals("Wi-Fi", ConfigWrapper.getInstance().getDisplayName());
        assertEquals("http://127.0.0.1:8089/connection/session", ConfigWrapper.getInstance().getConnectionUrl());

        // After a restart (the application's start initializes the wrapper) nothing can be loaded.
        ConfigWrapper.initialize(app);
        assertNull(ConfigWrapper.getInstance().getDisplayName());
        assertTrue(ConfigWrapper.getInstance().getNetworks().isEmpty());
        assertNull(ConfigWrapper.getInstance().getCovidBanner());
    }

    /** A push as Play services delivers it, through Firebase's receiver to the app's messaging service. */
    private void push() {
        // The push carries an empty data map.
        MdmTests.deliverPush(app, Collections.emptyMap());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10,000 ms. Each pass idles the main looper so queued callbacks run,
        // checks the condition, then sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // One last check after the deadline; if it is still false, the test fails with "timed
        // out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static String http(String method, String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // Only a call with a body sets doOutput, so GET requests send no body.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // An error status makes getInputStream throw, so a failed request fails the test instead
        // of returning an error page.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
