/*
 * Handles navigation and click tracking on top of HomeActionHandler; HomePresenter creates it and
 * calls it from its per-state listeners. The overrides that add tracking run the inherited action
 * first, then record a click through the inherited analytics tracker. openAuthType and
 * openAuthTypeScreen both start AuthTypeActivity.
 */
package br.com.bellalio.wifi.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import br.com.bellalio.wifi.account.authtype.AuthTypeActivity;
import br.com.bellalio.wifi.advertising.activity.RewardActivity;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.analytics.EventTracker;
import br.com.bellalio.wifi.util.Constants;
import br.com.bellalio.wifi.util.DialogUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class HomeNavigator extends HomeActionHandler {

    public HomeNavigator(HomeFragment fragment, HomeModel model, EventTracker analytics) {
        super(fragment, model, analytics);
    }

    public void onAuthTypeRequested() {
        openAuthType();
    }

    public void onHomeShown() {

    }

    public void onHomeHidden() {

    }

    @Override
    public void openHotspotMap() {
        super.openHotspotMap();
    }

    @Override
    public void requestLocationPermission() {
        super.requestLocationPermission();
        // The click is tracked only after the inherited permission request returns.
        analytics.trackClick(AnalyticsEvents.ButtonClicks.BUTTON_PERMISSION_LOCATION.name());
    }

    @Override
    public void enableWifiOrLocation() {
        super.enableWifiOrLocation();
        analytics.trackClick(AnalyticsEvents.ButtonClicks.BUTTON_ENABLE_WIFI.name());
    }

    public void openAuthType() {
        AuthTypeActivity.start(activity);
    }

    public void openAuthTypeScreen() {
        AuthTypeActivity.start(activity);
    }

    public void openBrowser() {
        // If no activity can handle the website link, a titled dialog is shown on the activity and
        // the exception is sent to Crashlytics instead of propagating.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Constants.WEBSITE_URI);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException t) {
            DialogUtil.showTitledDialog(activity, "Aten\u00e7\u00e3o", "N\u00e3o foi poss\u00edvel abrir seu navegador padr\u00e3o.", "OK", true, null);
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    public void openRewardScreen() {
        // Does nothing when no fragment is held.
        if (fragment != null) {
            RewardActivity.Companion.startReward(fragment.getActivity());
        }
    }
}
