/*
 * Reports each tracking call to Firebase Analytics as an event without parameters. The constructor
 * obtains the FirebaseAnalytics instance through init. Each track method then turns a fixed
 * AnalyticsEvents.Events constant into its name and hands it to logEvent, so the Firebase event
 * name equals the constant's identifier; for example, trackMaps logs NAVIGATION_MAPS. Only
 * sendEvent takes a different path, setting a user property instead of logging an event.
 */
package br.com.bellalio.wifi.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTracker implements EventTracker {
    /**
     * Set in init and dereferenced by every method here, so init must run before any tracking
     * call; the constructor ensures this.
     */
    private FirebaseAnalytics firebaseAnalytics;

    public FirebaseTracker(Context context){
        init(context);
    }

    /**
     * Public, so calling it again just fetches the shared FirebaseAnalytics instance for the
     * context once more.
     */
    public void init(Context context){
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    //region Navigation
    @Override
    public void trackMaps(){
        logEvent(AnalyticsEvents.Events.NAVIGATION_MAPS.name());
    }

    @Override
    public void trackTermsOfUse(){
        logEvent(AnalyticsEvents.Events.NAVIGATION_TERMS_OF_USE.name());
    }

    @Override
    public void trackWizard(){
        logEvent(AnalyticsEvents.Events.NAVIGATION_WIZARD.name());
    }

    @Override
    public void trackNegativeFeedback(){
        logEvent(AnalyticsEvents.Events.FEEEDBACK_NEGATIVE.name());
    }

    @Override
    public void trackHome() {
        logEvent(AnalyticsEvents.Events.NAVIGATION_HOME.name());
    }

    @Override
    public void trackLoggingOut(){
        logEvent(AnalyticsEvents.Events.LOGGING_OUT.name());
    }

    @Override
    public void trackLoggedIn(){
        logEvent(AnalyticsEvents.Events.LOGGED_IN.name());
    }

    @Override
    public void trackSettings(){
        logEvent(AnalyticsEvents.Events.NAVIGATION_SETTINGS.name());
    }

    @Override
    public void trackOpenDrawer() {
        logEvent(AnalyticsEvents.Events.OPEN_DRAWER.name());
    }
    //endregion

    //region Event
    @Override
    public void trackRecovery() {
        logEvent(AnalyticsEvents.Events.NAVIGATION_RECOVERY.name());
    }

    @Override
    public void trackPositiveFeedback() {
        logEvent(AnalyticsEvents.Events.FEEDBACK_POSITIVE.name());
    }

    @Override
    public void trackThumbUp() {
        logEvent(AnalyticsEvents.Events.FEEDBACK_THUMB_UP.name());
    }

    @Override
    public void trackThumbDown() {
        logEvent(AnalyticsEvents.Events.FEEDBACK_THUMB_DOWN.name());
    }

    @Override
    public void trackRegisterNet() {
        logEvent(AnalyticsEvents.Events.NAVIGATION_REGISTER_NET.name());
    }

    @Override
    public void trackChoosingFeedback() {
        logEvent(AnalyticsEvents.Events.CHOOSING_FEEDBACK.name());
    }

    @Override
    public void trackFirstUse() {
        logEvent(AnalyticsEvents.Events.NAVIGATION_FIRST_USE.name());
    }

    @Override
    public void trackFacebookShare() {
        logEvent(AnalyticsEvents.Events.SHARING_ON_FACEBOOK.name());
    }

    @Override
    public void trackRegisterClaro() {
        logEvent(AnalyticsEvents.Events.NAVIGATION_REGISTER_CLARO.name());
    }

    @Override
    public void trackAppOpen() {
        logEvent(AnalyticsEvents.Events.APP_OPEN.name());
    }

    @Override
    public void trackFaq() {
        logEvent(AnalyticsEvents.Events.NAVIGATION_FAQ.name());
    }
    //endregion

    private void logEvent(String event){
        // None of these events carries parameters, so an empty bundle is built for each call.
        Bundle params = new Bundle();

        firebaseAnalytics.logEvent(event ,params);
    }

    //region Helper methods
    @Override
    public void trackAvailableNetworks() {
        logEvent(AnalyticsEvents.Events.NAVIGATION_AVAILABLE_NETWORKS.name());
    }

    @Override
    public void trackClick(String name) {
        // The caller's string becomes the Firebase event name directly, so it must already meet
        // Firebase's naming rules for events.
        logEvent(name);
    }

    @Override
    public void trackEvent(AnalyticsEvents.Events event) {
        logEvent(event.name());
    }

    @Override
    public void sendEvent(String category, String action) {
        // Uses category as the user property name and action as its value. A later call with the
        // same category therefore overwrites the earlier value instead of adding an event.
        firebaseAnalytics.setUserProperty(category, action);
    }
    //endregion
}
