/*
 * Maps each tracking call to a fixed text label and passes it to the private log method. The
 * labels are string literals that often differ from the AnalyticsEvents constant names; for
 * example, trackRecovery uses NAVIGATION_NET_RECOVERY rather than NAVIGATION_RECOVERY. Renaming an
 * enum constant therefore leaves them unchanged, and only trackEvent derives its label from the
 * enum.
 */
package br.com.bellalio.wifi.analytics;

public class LogTracker implements EventTracker {
    /**
     * Single sink that every track method in this class routes its label through, so changing its
     * body changes the output of all of them at once.
     */
    private void log(String text){

    }

    //region Navigation
    @Override
    public void trackAvailableNetworks() {
        log("NAVIGATION_AVAILABLE_NETWORKS");
    }

    @Override
    public void trackMaps() {
        log("NAVIGATION_MAPS");
    }

    @Override
    public void trackTermsOfUse() {
        log("NAVIGATION_TERMS_OF_USE");
    }

    @Override
    public void trackWizard() {
        log("NAVIGATION_WIZARD");
    }

    @Override
    public void trackHome() {
        log("NAVIGATION_HOME");
    }

    @Override
    public void trackLoggingOut() {
        log("EVENT_LOGGING_OUT");
    }

    @Override
    public void trackLoggedIn() {
        log("EVENT_LOGGED_IN");
    }

    @Override
    public void trackSettings() {
        log("NAVIGATION_SETTINGS");
    }

    @Override
    public void trackOpenDrawer() {
        log("OPEN_DRAWER");
    }

    @Override
    public void trackRecovery() {
        log("NAVIGATION_NET_RECOVERY");
    }

    @Override
    public void trackRegisterNet() {
        log("NAVIGATION_NET_REGISTRATION");
    }

    @Override
    public void trackChoosingFeedback() {
        log("EVENT_FEEDBACK_CHOOSING");
    }

    @Override
    public void trackFirstUse() {
        log("NAVIGATION_FIRST_USE");
    }

    @Override
    public void trackFacebookShare() {
        log("EVENT_SHARING_ON_FACEBOOK");
    }

    @Override
    public void trackRegisterClaro() {
        log("NAVIGATION_CLARO_REGISTRATION");
    }

    @Override
    public void trackAppOpen() {
        log("OPEN_APP");
    }

    @Override
    public void trackFaq() {
        log("NAVIGATION_FAQ");
    }
    //endregion

    //region Helper methods
    @Override
    public void trackClick(String detail) {
        // Prefixes the caller's detail, so trackClick("login") produces BUTTON ACTION: login.
        log("BUTTON ACTION: " + detail);
    }

    @Override
    public void trackEvent(AnalyticsEvents.Events event) {
        // Uses the constant's identifier, so passing APP_OPEN logs APP_OPEN, whereas trackAppOpen
        // logs the literal OPEN_APP.
        log(event.name());
    }

    @Override
    public void sendEvent(String category, String action){

    }

    @Override
    public void trackNegativeFeedback() {

    }

    @Override
    public void trackPositiveFeedback() {

    }

    @Override
    public void trackThumbUp() {
        log("EVENT_FEEDBACK_THUMB_UP");
    }

    @Override
    public void trackThumbDown() {
        log("EVENT_FEEDBACK_THUMB_DOWN");
    }
    //endregion
}
