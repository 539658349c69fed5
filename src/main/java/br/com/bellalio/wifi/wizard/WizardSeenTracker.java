/*
 * Records in preferences that the wizard was seen by writing HAS_SEEN_WIZARD as true; it never
 * writes false.
 */
package br.com.bellalio.wifi.wizard;

import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

public class WizardSeenTracker {

    private SharedPreferencesWrapper preferences;

    public WizardSeenTracker(SharedPreferencesWrapper preferences) {
        this.preferences = preferences;
    }

    public void markWizardSeen() {
        this.preferences.putBooleanPreference(SharedPreferencesWrapper.mobiwifiPreference.HAS_SEEN_WIZARD, true);
    }

}
