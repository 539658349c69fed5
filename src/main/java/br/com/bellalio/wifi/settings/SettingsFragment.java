/*
 * Fragment that hosts the settings screen. getRootView creates a fresh SettingsStore and
 * SettingsView, and refresh wires them together through SettingsBinder.
 */
package br.com.bellalio.wifi.settings;

import android.view.View;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.base.BaseFragment;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

public class SettingsFragment extends BaseFragment {

    private SettingsView settingsView;
    private SettingsStore settingsStore;

    @Override
    public void refresh() {
        // Relies on getRootView having run first; before that, both fields are still null.
        SettingsBinder.bindSettings(this, settingsView, settingsStore);
    }

    @Override
    public View getRootView() {
        settingsStore = new SettingsStore(getActivity().getResources(), new SharedPreferencesWrapper(getActivity()));
        settingsView = new SettingsView(getActivity());
        return settingsView.getRootView();
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.drawermenu_settings);
    }

}
