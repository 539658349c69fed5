/*
 * Builds the ordered list of settings and maps each one to the preference key that stores its
 * on/off state. The constructor fills a LinkedHashMap in display order. loadCheckedStates then
 * sets each Setting's checked flag from SharedPreferencesWrapper. getSettings hands out a new list
 * of the same Setting objects, and setSettingChecked writes a state back by looking up the
 * setting's key.
 */
package br.com.bellalio.wifi.settings;

import android.content.Context;
import android.content.res.Resources;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.domain.Setting;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SettingsStore {

    private Resources resources;
    private SharedPreferencesWrapper preferences;
    /**
     * The Setting objects themselves are the keys, so lookups depend on receiving the instances
     * that getSettings returned, or equal ones.
     */
    private LinkedHashMap<Setting, SharedPreferencesWrapper.mobiwifiPreference> settingPreferences;

    public SettingsStore(Resources resources, SharedPreferencesWrapper preferences) {
        this.resources = resources;
        this.preferences = preferences;

        // The order is used to populate the Settings.
        settingPreferences = new LinkedHashMap<>();
        settingPreferences.put(new Setting(
                        this.resources.getString(R.string.settings_item1_title),
                        this.resources.getString(R.string.settings_item1_description)),
                SharedPreferencesWrapper.mobiwifiPreference.AUTO_AUTH);
        settingPreferences.put(new Setting(
                        this.resources.getString(R.string.settings_item2_title),
                        this.resources.getString(R.string.settings_item2_description)),
                SharedPreferencesWrapper.mobiwifiPreference.NETWORK_PRIORIZATION);
        settingPreferences.put(new Setting(
                        this.resources.getString(R.string.settings_item3_title),
                        this.resources.getString(R.string.settings_item3_description)),
                SharedPreferencesWrapper.mobiwifiPreference.AUTO_DISCONNECTION);
        settingPreferences.put(new Setting("", "Teste de categoria"), null);
        settingPreferences.put(new Setting(
                        this.resources.getString(R.string.settings_item4_title),
                        this.resources.getString(R.string.settings_item4_description)),
                SharedPreferencesWrapper.mobiwifiPreference.MOTION_DETECTION);
        settingPreferences.put(new Setting(
                        this.resources.getString(R.string.settings_item5_title),
                        this.resources.getString(R.string.settings_item5_description)),
                SharedPreferencesWrapper.mobiwifiPreference.NOTIFY_WITH_SOUND);
        settingPreferences.put(new Setting(
                        this.resources.getString(R.string.settings_item6_title),
                        this.resources.getString(R.string.settings_item6_description)),
                SharedPreferencesWrapper.mobiwifiPreference.NOTIFY_WITH_VIBRATION);

        // Must run after all entries are added, because it walks the map's keys.
        loadCheckedStates();
    }

    private boolean isSettingChecked(Setting setting) {
        return preferences.getBooleanPreference(settingPreferences.get(setting));
    }

    private void loadCheckedStates() {
        for (Setting setting : settingPreferences.keySet()) {
            setting.setChecked(isSettingChecked(setting));
        }
    }

    private boolean savePreference(SharedPreferencesWrapper.mobiwifiPreference preference, boolean checked) {
        return preferences.putBooleanPreference(preference, checked);
    }

    public List<Setting> getSettings() {
        // The list is new, but its elements are the map's keys. State changes the adapter makes
        // are therefore made on these same objects.
        return new ArrayList<>(settingPreferences.keySet());
    }

    public void setSettingChecked(Setting setting, boolean checked, Context context) {
        // Only the preference is written; the Setting's own checked flag was already set by the
        // adapter, and the boolean result of the save is discarded.
        savePreference(settingPreferences.get(setting), checked);
    }
}
