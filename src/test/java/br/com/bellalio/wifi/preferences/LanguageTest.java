/*
 * Checks that updateLocale reads the stored language preference and applies it in two places, the
 * resources' configuration and the JVM default locale. The test runs one fixed sequence: a
 * concrete language code first, then "auto". The device's locale is captured before any change, so
 * the second half has an exact value to compare against.
 */
package br.com.bellalio.wifi.preferences;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.wifi.connection.PreferencesUtil;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.application.ConnectionManagerApplication;

import static org.junit.Assert.assertEquals;

/**
 * The language preference, which ConnectionManagerApplication.updateLocale applies at start: a
 * language code sets the app's locale; "auto" goes back to the device's.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends LocalServerTest {

    @Test
    public void theChosenLanguageIsAppliedAndAutoGoesBackToTheDevicesLocale() {
        ConnectionManagerApplication app = (ConnectionManagerApplication) RuntimeEnvironment.getApplication();
        Configuration configuration = app.getResources().getConfiguration();
        // This is the first locale in the list before the preference is touched. Switching to
        // "auto" must restore exactly this value.
        Locale device = configuration.getLocales().get(0);

        // The write uses commit rather than apply, so it is stored before updateLocale reads the
        // preference on the next line.
        PreferencesUtil.getPrefs(app).edit().putString("preference_selected_language", "pt").commit();
        app.updateLocale();
        assertEquals(new Locale("pt"), app.getResources().getConfiguration().getLocales().get(0));
        // updateLocale must change the process-wide default as well, not only the resources'
        // configuration.
        assertEquals(new Locale("pt"), Locale.getDefault());

        PreferencesUtil.getPrefs(app).edit().putString("preference_selected_language", "auto").commit();
        app.updateLocale();
        assertEquals(device, app.getResources().getConfiguration().getLocales().get(0));
        assertEquals(device, Locale.getDefault());
    }
}
