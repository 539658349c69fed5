package br.com.bellalio.wifi;

import org.junit.AfterClass;
import org.junit.BeforeClass;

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

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }
}
