/*
 * Connects the settings view to the store. It shows the store's settings and registers two
 * listeners: SETTING_CHECKED saves the setting as true, SETTING_UNCHECKED saves it as false. Both
 * pass the fragment's activity along.
 */
package br.com.bellalio.wifi.settings;

import br.com.bellalio.wifi.domain.Setting;

import framework.android.common.mvp.core.IntListener;

public class SettingsBinder {

    public static void bindSettings(final SettingsFragment fragment, final SettingsView view, final SettingsStore store) {
        view.showSettings(store.getSettings());

        view.addListener((IntListener<Setting>) object -> store.setSettingChecked(object, true, fragment.getActivity()),
                SettingsView.ListenerTypes.SETTING_CHECKED);

        view.addListener((IntListener<Setting>) object -> store.setSettingChecked(object, false, fragment.getActivity()),
                SettingsView.ListenerTypes.SETTING_UNCHECKED);
    }

}
