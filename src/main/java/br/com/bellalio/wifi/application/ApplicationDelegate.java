package br.com.bellalio.wifi.application;

/**
 * Lifecycle hooks the application calls: onAppCreate during setup, and onAppStarted after jobs and
 * timers are scheduled.
 */
public interface ApplicationDelegate {

    void onTerminate();

    /** called when the application is created */
    void onAppCreate(ConnectionManagerApplication app);

    /** called when the application should start */
    void onAppStarted(ConnectionManagerApplication app);
}
