package br.com.bellalio.wifi.wizard;

import br.com.bellalio.wifi.analytics.AnalyticsEvents$ButtonClicks;
import br.com.bellalio.wifi.analytics.EventTracker;

import core.framework.ui.mvp.view.CountdownListener;

public class SkipButtonBinder {
    /**
     * Registers a listener under SKIP_PRESSED that logs BUTTON_SKIP and finishes the activity. The
     * seen flag is then written in WizardActivity.onStop.
     */
    public static void bindSkipListener(final WizardActivity activity, WizardSeenTracker seenTracker, WizardView view, EventTracker analytics) {
        view.setListener((CountdownListener) () -> {
            analytics.trackClick(AnalyticsEvents$ButtonClicks.BUTTON_SKIP.name());
            activity.finish();
        }, WizardView.ListenerTypes.SKIP_PRESSED);
    }
}
