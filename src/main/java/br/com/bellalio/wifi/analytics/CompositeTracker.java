/*
 * Fans every analytics call out to a fixed set of trackers, so callers report each event once and
 * every backend receives it. getInstance builds a single process-wide instance on first use. That
 * instance creates a Firebase tracker, a Google Analytics tracker and a logging tracker, in that
 * order. Every override then loops over that list and forwards the same call with the same
 * arguments. The list is the only shared state, and it is filled only during construction or
 * through addTrackers.
 */
package br.com.bellalio.wifi.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CompositeTracker implements EventTracker {

    /**
     * Holds the delegates in call order. Each forwarding method walks it front to back, so an
     * exception from one tracker propagates to the caller and the trackers after it never see that
     * event.
     */
    private List<EventTracker> trackers;
    /**
     * Lazily created instance shared by all callers of getInstance.
     */
    private static CompositeTracker instance;

    private CompositeTracker(Context context){
         trackers = new ArrayList<>();
        addTrackers(context);
    }

    /**
     * Builds the instance on the first call and returns the same object afterwards, so later calls
     * ignore their context argument. The application context is passed on so the long-lived
     * instance and its trackers keep no reference to an Activity.
     */
    public static CompositeTracker getInstance(Context context){
        if (instance == null)
            instance = new CompositeTracker(context.getApplicationContext());

        return  instance;
    }

    /**
     * Appends one of each tracker. It is public and not guarded, so calling it again after
     * construction adds a second set, and every event is then delivered twice to each backend.
     */
    public void addTrackers(Context context){
        trackers.add(new FirebaseTracker(context));
        trackers.add(new GoogleAnalyticsTracker(context));
        trackers.add(new LogTracker());
    }

    //region @Override Navigation
    @Override
    public void trackTermsOfUse() {
        for (EventTracker tracker: trackers) {
            tracker.trackTermsOfUse();
        }
    }

    @Override
    public void trackWizard() {
        for (EventTracker tracker: trackers) {
            tracker.trackWizard();
        }
    }

    @Override
    public void trackNegativeFeedback() {
        for (EventTracker tracker: trackers) {
            tracker.trackNegativeFeedback();
        }
    }

    @Override
    public void trackHome() {
        for (EventTracker tracker: trackers) {
            tracker.trackHome();
        }
    }

    @Override
    public void trackLoggingOut() {
        for (EventTracker tracker: trackers) {
            tracker.trackLoggingOut();
        }
    }

    @Override
    public void trackLoggedIn() {
        for (EventTracker tracker: trackers) {
            tracker.trackLoggedIn();
        }
    }

    @Override
    public void trackSettings() {
        for (EventTracker tracker: trackers) {
            tracker.trackSettings();
        }
    }

    @Override
    public void trackOpenDrawer() {
        for (EventTracker tracker: trackers) {
            tracker.trackOpenDrawer();
        }
    }
    //endregion


    //region @Override Event
    @Override
    public void trackRecovery() {
        for (EventTracker tracker: trackers) {
            tracker.trackRecovery();
        }
    }

    @Override
    public void trackPositiveFeedback() {
        for (EventTracker tracker: trackers) {
            tracker.trackPositiveFeedback();
        }
    }

    @Override
    public void trackThumbUp() {
        for (EventTracker tracker: trackers) {
            tracker.trackThumbUp();
        }
    }

    @Override
    public void trackThumbDown() {
        for (EventTracker tracker: trackers) {
            tracker.trackThumbDown();
        }
    }

    @Override
    public void trackRegisterNet() {
        for (EventTracker tracker: trackers) {
            tracker.trackRegisterNet();
        }
    }

    @Override
    public void trackChoosingFeedback() {
        for (EventTracker tracker: trackers) {
            tracker.trackChoosingFeedback();
        }
    }

    @Override
    public void trackFirstUse() {
        for (EventTracker tracker: trackers) {
            tracker.trackFirstUse();
        }
    }

    @Override
    public void trackFacebookShare() {
        for (EventTracker tracker: trackers) {
            tracker.trackFacebookShare();
        }
    }

    @Override
    public void trackRegisterClaro() {
        for (EventTracker tracker: trackers) {
            tracker.trackRegisterClaro();
        }
    }

    @Override
    public void trackAppOpen() {
        for (EventTracker tracker: trackers) {
            tracker.trackAppOpen();
        }
    }

    @Override
    public void trackFaq() {
        for (EventTracker tracker: trackers) {
            tracker.trackFaq();
        }
    }
    //endregion

    //region Helper methods
    @Override
    public void trackAvailableNetworks() {
        for (EventTracker tracker: trackers) {
            tracker.trackAvailableNetworks();
        }
    }

    @Override
    public void trackMaps() {
        for (EventTracker tracker: trackers) {
            tracker.trackMaps();
        }
    }

    /**
     * Forwards the raw detail string unchanged and leaves the labelling to each tracker. For
     * example, Firebase uses it as the event name, while Google Analytics sends it as the action
     * of a CLICK event.
     */
    @Override
    public void trackClick(String detail) {
        for (EventTracker tracker: trackers) {
            tracker.trackClick(detail);
        }
    }

    @Override
    public void trackEvent(AnalyticsEvents.Events event) {
        for (EventTracker tracker: trackers) {
            tracker.trackEvent(event);
        }
    }

    /**
     * Forwarded as is, but the trackers interpret the pair differently; Firebase, for one, stores
     * it as a user property rather than logging an event.
     */
    @Override
    public void sendEvent(String category, String action) {
        for (EventTracker tracker: trackers) {
            tracker.sendEvent(category, action);
        }
    }
    //endregion
}
