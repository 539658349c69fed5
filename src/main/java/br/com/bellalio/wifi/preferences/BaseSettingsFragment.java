/*
 * Builds the settings screen from preference_screen: a known-network notification toggle, an
 * auto-auth toggle, a rate-app link, a multi-select list of private networks for priority and, on
 * O and later, a link to the system notification settings. Enabling auto-auth, or disabling
 * known-network notifications, cancels notification 1205 at once. Each onResume refills the
 * private-network list from the configured networks that match WelrolioBehaviourRegistry, and a
 * selection writes the chosen SSIDs back to that registry.
 */
package br.com.bellalio.wifi.preferences;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.util.StringUtil;

import wifi.profile.WelrolioBehaviourRegistry;

import app.wifi.connection.NotificationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class BaseSettingsFragment extends PreferenceFragment {
    /**
     * These are looked up in onCreate. notifyKnownPreference and privatePriorityPreference may be
     * absent and are null-checked; the rate-app and auto-auth preferences are used without a
     * check, so the layout must contain them.
     */
    Preference notifyKnownPreference;
    Preference autoAuthPreference;
    Preference rateAppPreference;
    MultiSelectListPreference privatePriorityPreference;
    Preference notificationSettingsPreference;

    private void setupNotificationSettings() {
        notificationSettingsPreference = findPreference(getString(R.string.key_pref_notification_settings));
        // ACTION_APP_NOTIFICATION_SETTINGS needs API 26, so on older versions this preference gets
        // no click handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationSettingsPreference != null) {
                notificationSettingsPreference.setOnPreferenceClickListener(preference -> {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                    getActivity().startActivity(intent);

                    // Returning true marks the click as handled.
                    return true;
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preference_screen);

        SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(getActivity());

        // This is read once, only to choose the first summary; later changes arrive through the
        // auto-auth listener.
        boolean autoAuthEnabled = preferences.isAutoAuth();

        rateAppPreference = findPreference(getResources().getString(R.string.key_link_rate_app));
        notifyKnownPreference = findPreference(getResources().getString(R.string.key_pref_notify_known_network));
        autoAuthPreference = findPreference(getResources().getString(R.string.key_pref_auto_auth));
        privatePriorityPreference = (MultiSelectListPreference) findPreference(getResources().getString(R.string.key_pref_private_networks_priority));

        // The priority list is optional in the layout. When it is present, any change updates the
        // registry's SSID set from the chosen priority SSIDs (newValue: the listener runs before
        // the choice is saved).
        if (privatePriorityPreference != null) {
            privatePriorityPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                WelrolioBehaviourRegistry.getInstance().setSsids(new ArrayList<>((Set<String>) newValue));
                return true;
            });
        }

        if (notifyKnownPreference != null) {
            // With auto-auth on, the summary says known-network notifications are disabled.
            if (autoAuthEnabled) {
                notifyKnownPreference.setSummary(R.string.settings_notify_known_network_disabled_description);
            } else {
                notifyKnownPreference.setSummary(R.string.settings_notify_known_network_description);
            }

            notifyKnownPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                boolean showNotifications = (Boolean) newValue;
                // Turning the option off also removes a known-network notification (1205) already
                // showing.
                if (!showNotifications) {
                    NotificationUtil.cancelNotification(getActivity(), 1205);
                }
                // Returning true lets the new value be saved.
                return true;
            });
        }

        rateAppPreference.setOnPreferenceClickListener(preference -> {
            StringUtil.openPlayStore(getActivity());
            // Returning false reports the click as unhandled, leaving the preference's default
            // click behaviour in effect.
            return false;
        });

        autoAuthPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            boolean autoAuthOn = (Boolean) newValue;
            if (autoAuthOn) {
                if (notifyKnownPreference != null) {
                    notifyKnownPreference.setSummary(R.string.settings_notify_known_network_disabled_description);
                }
                // Turning auto-auth on cancels the known-network notification too, in line with
                // the disabled summary.
                NotificationUtil.cancelNotification(getActivity(), 1205);
            } else {
                if (notifyKnownPreference != null) {
                    notifyKnownPreference.setSummary(R.string.settings_notify_known_network_description);
                }
            }
            return true;
        });

        setupNotificationSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so networks configured while the user was away from the
        // screen appear on return.
        refreshPrivateNetworks();
    }

    private void refreshPrivateNetworks() {
        if (privatePriorityPreference != null) {
            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // With Wi-Fi off, or no WifiManager, the list is disabled and shows the alternate
            // summary instead of networks.
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                // Only configured networks that match the registry are listed. Quotes are removed,
                // so the entry values the change listener passes on are plain SSIDs.
                List<WifiConfiguration> wifiConfigurationList = WifiUtil.getConfiguredNetworksMatching(wifiManager, WelrolioBehaviourRegistry.getInstance(), getActivity());
                List<String> ssids = new ArrayList<>();

                for (WifiConfiguration config : wifiConfigurationList) {
                    ssids.add(WifiUtil.removeQuotes(config.SSID));
                }
                // Sorting ignores case: "alpha", "Beta", "gamma" keep that order, while a plain
                // compareTo would put "Beta" first.
                Collections.sort(ssids, (lhs, rhs) -> {
                    if (lhs.toLowerCase().compareTo(rhs.toLowerCase()) > 0) {
                        return 1;
                    } else if (lhs.toLowerCase().compareTo(rhs.toLowerCase()) < 0) {
                        return -1;
                    }
                    return 0;
                });

                // The same array serves as labels and values, so each selected value is the SSID
                // itself.
                CharSequence[] ssidArray = ssids.toArray(new CharSequence[ssids.size()]);
                privatePriorityPreference.setEntries(ssidArray);
                privatePriorityPreference.setEntryValues(ssidArray);
                privatePriorityPreference.setSummary(R.string.settings_private_networks_priority_description);
                privatePriorityPreference.setEnabled(true);
            } else {
                privatePriorityPreference.setSummary(getActivity().getString(R.string.settings_private_priority_description_alt));
                privatePriorityPreference.setEnabled(false);
            }
        }
    }

    /**
     * Empty here; PreferencesActivity calls it on a result with request code 125.
     */
    public void onPrivateSettingChanged() {

    }
}
