package br.com.bellalio.wifi.application;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;

/**
 * Holds the application for WifiLibraryApplication.Callback and defines no callback methods of
 * its own.
 */
public final class AppListener implements WifiLibraryApplication.Callback {

    private final ConnectionManagerApplication app;

    public AppListener(ConnectionManagerApplication app) {
        this.app = app;
    }
}
