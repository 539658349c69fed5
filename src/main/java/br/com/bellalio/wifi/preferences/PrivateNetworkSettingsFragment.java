/*
 * Extends the base settings screen with a private-network priority switch. The switch's value is
 * kept under PrefKeys.privateNetwork in PreferencesUtil's preferences and defaults to on. Turning
 * it on saves the flag, then calls WifiUtil.updatePrivateNetworkState; turning it off only saves
 * the flag.
 */
package br.com.bellalio.wifi.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.SwitchPreference;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;

import wifi.prefs.PrefKeys;

import app.wifi.connection.PreferencesUtil;

public class PrivateNetworkSettingsFragment extends BaseSettingsFragment {
    SharedPreferences preferences;
    boolean privatePriorityEnabled;
    SwitchPreference privatePrioritySwitch;

    private void bindPrivatePrioritySwitch(SwitchPreference prefs) {
        prefs.setOnPreferenceChangeListener((preference, newValue) -> {
            // newValue is a Boolean, and equals(true) autoboxes true, so only Boolean.TRUE takes
            // this branch.
            if (newValue.equals(true)) {
                preferences.edit().putBoolean(PrefKeys.privateNetwork, true).apply();

                // This runs after apply, whose in-memory change is already visible, so the
                // preferences read true here.
                WifiUtil.updatePrivateNetworkState(getActivity());
            } else {
                preferences.edit().putBoolean(PrefKeys.privateNetwork, false).apply();
            }

            // Returning true also lets the SwitchPreference save its own value under its own key.
            return true;
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        preferences = PreferencesUtil.getPrefs(getActivity());
        // A missing key counts as enabled.
        privatePriorityEnabled = preferences.getBoolean(PrefKeys.privateNetwork, true);
        privatePrioritySwitch = (SwitchPreference) findPreference(getResources().getString(R.string.key_pref_private_priority));
        // The switch is set from PrefKeys.privateNetwork, not from its own key, so it shows the
        // stored flag when the screen opens; the layout must contain it.
        privatePrioritySwitch.setChecked(privatePriorityEnabled);

        bindPrivatePrioritySwitch(privatePrioritySwitch);

    }
}
