package br.com.bellalio.wifi.analytics;

/**
 * The tracking calls every tracker implements: screens reached, user events, and the generic
 * click, event and category/action calls.
 */
public interface BaseTracker {

    //region Navigation
    void trackAvailableNetworks();

    void trackMaps();

    void trackTermsOfUse();

    void trackWizard();

    void trackHome();

    void trackSettings();

    void trackFaq();

    void trackOpenDrawer();
    //endregion

    //region Event
    void trackLoggingOut();

    void trackLoggedIn();

    void trackChoosingFeedback();

    void trackPositiveFeedback();

    void trackNegativeFeedback();

    void trackThumbUp();

    void trackThumbDown();

    void trackFirstUse();

    void trackFacebookShare();

    void trackAppOpen();
    //endregion

    //region Helper methods
    void trackClick(String detail);

    void trackEvent(AnalyticsEvents.Events event);

    void sendEvent(String category, String action);
    //endregion
}
