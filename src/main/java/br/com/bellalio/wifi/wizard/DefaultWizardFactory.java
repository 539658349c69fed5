/*
 * Supplies the wizard's pages and button behaviour. WizardView asks it for the page list, the skip
 * listener and the page transformer. The page list is fixed when it is built, and the permission
 * page is included only if location permissions or the wifi-handler check fail at that moment. The
 * login and skip listeners both log their click and then apply one exit rule in handleContinue:
 * leave the wizard, through sign-in when needed, if permissions are in place, or warn and step
 * back otherwise.
 */
package br.com.bellalio.wifi.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.account.authtype.AuthTypeActivity;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.analytics.EventTracker;
import br.com.bellalio.wifi.util.PermissionUtils;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.wizard.phone.WizardPhonePageFragment;

import java.util.ArrayList;
import java.util.List;

public class DefaultWizardFactory implements WizardFactory {

    /**
     * Overwritten with the CompositeTracker instance on each login or skip click rather than set
     * once.
     */
    EventTracker analytics;

    @Override
    public ViewPager.PageTransformer getPageTransformer() {
        // Null leaves the ViewPager without a custom page transition.
        return null;
    }

    /**
     * When both checks pass, the activity always finishes. AuthTypeActivity is launched first
     * unless the wizard was already seen and credentials are stored; for example, a user who has
     * seen the wizard but has no credentials still goes to sign-in. When either check fails, a
     * warning appears whose OK button moves one page back.
     */
    private void handleContinue(Activity activity) {
        if ((PermissionUtils.hasAllPermissions(activity, PermissionUtils.LOCATION_PERMISSIONS)) && PermissionUtils.checkWifiHandler(activity)) {

            SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(activity);
            boolean hasSeen = preferences.hasSeenWizard();
            boolean logged = preferences.hasCredentials();

            if (hasSeen && logged) {
                activity.finish();
            } else {
                AuthTypeActivity.start(activity);
                activity.finish();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.wizard_permission_dialog_warning);
            builder.setMessage(R.string.wizard_permission_dialog_warning_message);
            builder.setPositiveButton(R.string.wizard_permission_dialog_warning_ok, (dialog, which) -> {
                // A host that is not a WizardNavigator cannot move pages, so OK then only closes
                // the dialog.
                if (activity instanceof WizardNavigator) {
                    ((WizardNavigator) activity).goToPreviousPage();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public List<Fragment> createPages(WizardActivity act) {
        List<Fragment> pages = new ArrayList<>();

        // With stored credentials, the last page's button gets the logged-in wording instead.
        int buttonText = R.string.wizard_button_text;

        SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(act);
        if (preferences.hasCredentials()) {
            buttonText = R.string.wizard_button_text_logged;
        }

        pages.add(WizardPhonePageFragment.newInstance(R.drawable.img_wizard1, R.string.wizard_pageconnect_title, R.string.wizard_pageconnect_text, WizardPhonePageFragment.ButtonAction.HIDE_BUTTON));
        pages.add(WizardPhonePageFragment.newInstance(R.drawable.img_wizard2, R.string.wizard_pagewhere_title, R.string.wizard_pagewhere_text, WizardPhonePageFragment.ButtonAction.HIDE_BUTTON));

        // When added, the permission page is third, just before the login page; with everything
        // granted the list has only three pages.
        if ((!PermissionUtils.hasPermissions(act, PermissionUtils.Operators.AND, PermissionUtils.LOCATION_PERMISSIONS))
                || !PermissionUtils.checkWifiHandler(act)) {
            pages.add(NetPermissionPageFragment.newInstance());
        }

        pages.add(WizardPhonePageFragment.newInstance(R.drawable.img_wizard3, R.string.wizard_pagelogin_title, R.string.wizard_pagelogin_text, WizardPhonePageFragment.ButtonAction.CLOSE_WIZARD, buttonText));

        return pages;
    }

    @Override
    public View.OnClickListener createLoginListener(Activity activity) {
        // The tracker is looked up at click time from the application context, not when the
        // listener is created.
        return view -> {
            analytics = CompositeTracker.getInstance(activity.getApplicationContext());
            analytics.trackClick(AnalyticsEvents.ButtonClicks.WIZARD_LOGIN_BUTTON.name());
            handleContinue(activity);
        };
    }

    @Override
    public View.OnClickListener createSkipListener(Activity activity) {
        return (android.view.View view) -> {
            analytics = CompositeTracker.getInstance(activity.getApplicationContext());
            analytics.trackClick(AnalyticsEvents.ButtonClicks.WIZARD_SKIP_BUTTON.name());
            handleContinue(activity);
        };
    }

    @Override
    public void openWifiSettings(Activity activity) {
        Intent wifisettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        Intent wifiIpSettingsIntent = new Intent(Settings.ACTION_WIFI_IP_SETTINGS);

        // The IP-settings screen is used only on KitKat or older and only if some activity answers
        // it. Newer releases, or a device with no handler, fall back to the general Wi-Fi
        // settings.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && canResolveIntent(activity, wifiIpSettingsIntent)) {
            activity.startActivity(wifiIpSettingsIntent);
        } else {
            activity.startActivity(wifisettingsIntent);
        }
    }

    private boolean canResolveIntent(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which is
        // what startActivity with an implicit intent needs.
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
}
