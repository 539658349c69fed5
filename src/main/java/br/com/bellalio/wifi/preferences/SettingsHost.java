/*
 * Marker interface with no methods; PreferencesActivity implements it.
 */
package br.com.bellalio.wifi.preferences;

public interface SettingsHost {

}
