package br.com.bellalio.wifi.settings;

import br.com.bellalio.wifi.domain.Setting;

import app.core.wifi.view.base.IntListener;

public class SettingsBinder {

    /**
     * Shows the store's settings, then wires both click outcomes so each one stores the new
     * checked state.
     */
    public static void bindSettings(final SettingsFragment fragment, final SettingsView view, final SettingsStore store) {
        view.showSettings(store.getSettings());

        view.registerListener((IntListener<Setting>) object -> store.setSettingChecked(object, true, fragment.getActivity()),
                SettingsView.ListenerTypes.SETTING_CHECKED);

        view.registerListener((IntListener<Setting>) object -> store.setSettingChecked(object, false, fragment.getActivity()),
                SettingsView.ListenerTypes.SETTING_UNCHECKED);
    }

}
