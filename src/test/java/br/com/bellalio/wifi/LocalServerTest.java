package br.com.bellalio.wifi;

import org.junit.BeforeClass;

import localserver.LocalServer;

/**
 * Base of the tests: the app's servers run in-process on the port the configuration names.
 */
public abstract class LocalServerTest {

    protected static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new LocalServer().start(LocalServer.DEFAULT_PORT);
        }
    }
}
