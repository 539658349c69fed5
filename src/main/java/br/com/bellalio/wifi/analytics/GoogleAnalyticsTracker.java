/*
 * Reports tracking calls to Google Analytics through a single Tracker configured from the
 * global_tracker XML resource. The constructor runs init, which casts the application context to
 * Application and lets getTracker create the Tracker and store it in the field; every other method
 * relies on that field. Navigation-style calls usually record a screen view with trackScreen and
 * then send an event hit with category NAVIGATION. Interaction calls send only an event hit, with
 * category EVENT or CLICK. Category, action and screen strings are the name() values of
 * AnalyticsEvents enum constants.
 */
package br.com.bellalio.wifi.analytics;

import android.app.Application;
import android.content.Context;

import br.com.bellalio.net.wifi.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class GoogleAnalyticsTracker implements EventTracker {

    /**
     * Created once by getTracker and reused for every hit. Once trackScreen sets its screen name,
     * that name stays in place for later hits.
     */
    private Tracker tracker;

    public GoogleAnalyticsTracker(Context context){
        init(context);
    }

    /**
     * Wraps a category and action into the parameter map of an event hit, with no label or value
     * set. For example, trackHome sends category NAVIGATION with action NAVIGATION_HOME.
     */
    private Map<String, String> buildEvent(String category, String action){
        return new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build();
    }

    /**
     * The return value of getTracker is ignored because that method already stores the tracker in
     * the field. The cast fails with ClassCastException if the application context is not an
     * Application.
     */
    public void init(Context context){
        getTracker((Application) context.getApplicationContext());
    }

    //region Navigation
    @Override
    public void trackTermsOfUse() {
        trackScreen(AnalyticsEvents.ScreenNames.TERMS_OF_USE.name());
        tracker.send(buildEvent(AnalyticsEvents.Categories.NAVIGATION.name(), AnalyticsEvents.Events.NAVIGATION_TERMS_OF_USE.name()));
    }

    @Override
    public void trackWizard() {
        trackScreen(AnalyticsEvents.ScreenNames.WIZARD.name());
        tracker.send(buildEvent(AnalyticsEvents.Categories.NAVIGATION.name(), AnalyticsEvents.Events.NAVIGATION_WIZARD.name()));
    }

    @Override
    public void trackNegativeFeedback(){

    }

    @Override
    public void trackHome() {
        trackScreen(AnalyticsEvents.ScreenNames.HOME.name());
        tracker.send(buildEvent(AnalyticsEvents.Categories.NAVIGATION.name(), AnalyticsEvents.Events.NAVIGATION_HOME.name()));
    }

    @Override
    public void trackLoggingOut(){

    }

    @Override
    public void trackLoggedIn(){

    }

    @Override
    public void trackSettings() {
        trackScreen(AnalyticsEvents.ScreenNames.SETTINGS.name());
        tracker.send(buildEvent(AnalyticsEvents.Categories.NAVIGATION.name(), AnalyticsEvents.Events.NAVIGATION_SETTINGS.name()));
    }

    @Override
    public void trackOpenDrawer() {
        Map<String, String> event = buildEvent(AnalyticsEvents.Categories.EVENT.name(), AnalyticsEvents.Events.OPEN_DRAWER.name());
        tracker.send(event);
    }
    //endregion

    //region Event
    @Override
    public void trackRecovery() {
        trackScreen(AnalyticsEvents.ScreenNames.RECOVERY_NET.name());
        tracker.send(buildEvent(AnalyticsEvents.Categories.NAVIGATION.name(), AnalyticsEvents.Events.NAVIGATION_RECOVERY.name()));
    }

    @Override
    public void trackPositiveFeedback(){

    }

    @Override
    public void trackThumbUp() {
        tracker.send(buildEvent(AnalyticsEvents.Categories.EVENT.name(), AnalyticsEvents.Events.FEEDBACK_THUMB_UP.name()));
    }

    @Override
    public void trackThumbDown() {
        tracker.send(buildEvent(AnalyticsEvents.Categories.EVENT.name(), AnalyticsEvents.Events.FEEDBACK_THUMB_DOWN.name()));
    }

    @Override
    public void trackRegisterNet() {
        trackScreen(AnalyticsEvents.ScreenNames.REGISTER_NET.name());
        tracker.send(buildEvent(AnalyticsEvents.Categories.NAVIGATION.name(), AnalyticsEvents.Events.NAVIGATION_REGISTER_NET.name()));
    }

    @Override
    public void trackChoosingFeedback(){

    }

    @Override
    public void trackFirstUse() {
        // Unlike the other navigation calls, this sends no screen view, so the event is attributed
        // to whatever screen trackScreen last set.
        tracker.send(buildEvent(AnalyticsEvents.Categories.NAVIGATION.name(), AnalyticsEvents.Events.NAVIGATION_FIRST_USE.name()));
    }

    @Override
    public void trackFacebookShare() {

    }

    @Override
    public void trackRegisterClaro() {
        trackScreen(AnalyticsEvents.ScreenNames.REGISTER_CLARO.name());
        tracker.send(buildEvent(AnalyticsEvents.Categories.NAVIGATION.name(), AnalyticsEvents.Events.NAVIGATION_REGISTER_CLARO.name()));
    }

    @Override
    public void trackAppOpen() {
        Map<String, String> event = buildEvent(AnalyticsEvents.Categories.EVENT.name(), AnalyticsEvents.Events.APP_OPEN.name());
        tracker.send(event);
    }

    @Override
    public void trackFaq() {
        trackScreen(AnalyticsEvents.ScreenNames.FAQ.name());
        tracker.send(buildEvent(AnalyticsEvents.Categories.NAVIGATION.name(), AnalyticsEvents.Events.NAVIGATION_FAQ.name()));
    }
    //endregion

    private synchronized Tracker getTracker(Application application) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(application);
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
        }

        return tracker;
    }

    /**
     * Setting the screen name on the Tracker applies to this screen-view hit and to all later
     * hits, so the event sent right after it carries the same screen.
     */
    private void trackScreen(String screen){
        tracker.setScreenName(screen);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    //region Helper methods
    @Override
    public void trackAvailableNetworks() {
        trackScreen(AnalyticsEvents.ScreenNames.AVAILABLE_NETWORKS.name());
        tracker.send(buildEvent(AnalyticsEvents.Categories.NAVIGATION.name(), AnalyticsEvents.Events.NAVIGATION_AVAILABLE_NETWORKS.name()));
    }

    @Override
    public void trackMaps() {
        trackScreen(AnalyticsEvents.ScreenNames.MAPS.name());
        tracker.send(buildEvent(AnalyticsEvents.Categories.NAVIGATION.name(), AnalyticsEvents.Events.NAVIGATION_MAPS.name()));
    }

    @Override
    public void trackClick(String detail) {
        // Unlike the fixed events, the action here is the caller's detail string, filed under the
        // CLICK category.
        tracker.send(buildEvent(AnalyticsEvents.Categories.CLICK.name(), detail));
    }

    @Override
    public void trackEvent(AnalyticsEvents.Events event) {
        tracker.send(buildEvent(AnalyticsEvents.Categories.EVENT.name(), event.name()));
    }

    @Override
    public void sendEvent(String category, String action){

    }
    //endregion
}
