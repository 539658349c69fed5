/*
 * Registers a countdown callback under the wizard view's SKIP_PRESSED listener type; the callback
 * logs a skip-button click and then finishes the wizard activity.
 */
package br.com.bellalio.wifi.wizard;

import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.analytics.EventTracker;

import framework.android.common.mvp.core.CountdownListener;

public class SkipButtonBinder {
    public static void bindSkipListener(final WizardActivity activity, WizardSeenTracker seenTracker, WizardView view, EventTracker analytics) {
        view.addListener((CountdownListener) () -> {
            analytics.trackClick(AnalyticsEvents.ButtonClicks.BUTTON_SKIP.name());
            activity.finish();
        }, WizardView.ListenerTypes.SKIP_PRESSED);
    }
}
