package br.com.bellalio.wifi;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import br.com.bellalio.wifi.application.ProcessEnd;

import localserver.LocalServer;

/**
 * Base of the tests: the app's servers run in-process on the port the configuration names, a fresh
 * one for each test class.
 */
public abstract class LocalServerTest {

    protected static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalServer().start(LocalServer.DEFAULT_PORT);
    }

    /**
     * The device has no Google Play services to bind for the advertising id, as the Facebook SDK
     * tries at each start on a shared AsyncTask thread. A start's try made before this has bound
     * already and would wait for ever: it is interrupted, which the SDK takes as no id (kept for
     * an hour, so later starts don't try).
     */
    @Before
    public void noAdvertisingIdService() {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith("com.facebook.internal.AttributionIdentifiers"))) {
                thread.interrupt();
            }
        });
    }

    /** The end of the test's process (see ProcessEnd). */
    @After
    public void endProcess() throws ReflectiveOperationException {
        ProcessEnd.reset();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }
}
