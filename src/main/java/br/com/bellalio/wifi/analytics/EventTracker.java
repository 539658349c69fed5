/*
 * Extends BaseTracker with the recovery and two registration tracking calls.
 */
package br.com.bellalio.wifi.analytics;

public interface EventTracker extends BaseTracker {
    void trackRecovery();

    void trackRegisterNet();

    void trackRegisterClaro();
}
