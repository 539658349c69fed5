/*
 * Drives the settings screen and asserts each preference's effect on what the app reads: shared
 * preferences, posted notifications, started intents and the private-network registry. Tests
 * either reach PreferencesActivity through the drawer or build it directly. find and click reach
 * the preferences through the static PreferencesActivity.settingsFragment, so they work only after
 * a PreferencesActivity has been set up, and they act on the most recently set up one. Each click
 * idles the main looper, so listener work queued there has finished before the assertions.
 */
package br.com.bellalio.wifi.preferences;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.provider.Settings;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.wifi.connection.PreferencesUtil;
import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import wifi.prefs.PrefKeys;
import wifi.profile.WelrolioBehaviourRegistry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen that the drawer's Settings item opens: each preference changes what the app
 * then reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest extends LocalServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void drawerSettingsOpensTheScreenAndItsSwitchesChangeWhatTheAppReads() {
        BaseDrawerActivity main = Robolectric.buildActivity(BaseDrawerActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.drawer_navigation_view);
        // The drawer's Settings item may start other activities before the settings screen, so the
        // loop below searches for it.
        drawer.getMenu().performIdentifierAction(R.id.navigation_item_settings, 0);
        Intent opened;
        // Started intents are drained until the settings screen's intent appears. If none matches,
        // getNextStartedActivity returns null and opened.getComponent throws, which fails the
        // test.
        do {
            opened = shadowOf(main).getNextStartedActivity();
        } while (!PreferencesActivity.class.getName().equals(opened.getComponent().getClassName()));
        // The screen is built from the drawer's own intent, so it receives whatever that intent
        // carries.
        Robolectric.buildActivity(PreferencesActivity.class, opened).setup();
        SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(app);

        // Auto-auth starts out on, and one click turns it off.
        assertTrue(preferences.isAutoAuth());
        click(R.string.key_pref_auto_auth);
        assertFalse(preferences.isAutoAuth());

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Notification 1205 is posted first. The assertion below expects that turning
        // known-network notifications off removes it.
        notifications.notify(1205, new Notification.Builder(app, "test").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        click(R.string.key_pref_notify_known_network);
        assertFalse(preferences.isKnownNetworkNotification());
        assertNull(shadowOf(notifications).getNotification(1205));

        // Each getBoolean default is the opposite of the expected value. A key that was never
        // written would return the default and fail, so both assertions prove a real write on each
        // click.
        click(R.string.key_pref_private_priority);
        assertFalse(PreferencesUtil.getPrefs(app).getBoolean(PrefKeys.privateNetwork, true));
        click(R.string.key_pref_private_priority);
        assertTrue(PreferencesUtil.getPrefs(app).getBoolean(PrefKeys.privateNetwork, false));
    }

    @Test
    public void linksOpenThePlayStoreAndTheSystemNotificationSettings() {
        // The screen is built directly, without the drawer's intent; the links do not need it.
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();

        click(R.string.key_link_rate_app);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market details URI carries the app's package name as its id.
        assertEquals("market://details?id=br.com.bellalio.net.wifi", store.getDataString());

        click(R.string.key_pref_notification_settings);
        Intent system = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        assertEquals("br.com.bellalio.net.wifi", system.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void theChosenPrivateNetworksReachTheRegistryAndWithWifiOffTheListIsDisabled() {
        // Wi-Fi is enabled first because the private-network list depends on the Wi-Fi state, as
        // the end of this test shows.
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        // SSIDs are quoted here, as WifiConfiguration stores them. The list below shows them
        // unquoted.
        for (String ssid : new String[]{"\"Home\"", "\"BELLALIO-WIFI\""}) {
            WifiConfiguration configuration = new WifiConfiguration();
            configuration.SSID = ssid;
            wifi.addNetwork(configuration);
        }
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        MultiSelectListPreference list = (MultiSelectListPreference) find(R.string.key_pref_private_networks_priority);
        // Of the two configured networks, only BELLALIO-WIFI becomes an entry, so the screen
        // filters out "Home".
        assertArrayEquals(new CharSequence[]{"BELLALIO-WIFI"}, list.getEntries());

        click(R.string.key_pref_private_networks_priority);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks row 0, the only entry, and confirms with the positive button. Idling the looper
        // lets the change reach its listeners before the asserts.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The selection must land in both the in-memory registry and the stored preferred-network
        // list.
        assertEquals(Collections.singletonList("BELLALIO-WIFI"), WelrolioBehaviourRegistry.getInstance().getSsids());
        assertEquals(Collections.singletonList("BELLALIO-WIFI"), new SharedPreferencesWrapper(app).getPreferredNetworks());

        wifi.setWifiEnabled(false);
        // A pause/resume cycle makes the screen check the Wi-Fi state again. With Wi-Fi off, the
        // list is disabled and shows the alternative summary.
        controller.pause().resume();
        assertFalse(list.isEnabled());
        assertEquals(app.getString(R.string.settings_private_priority_description_alt), list.getSummary());
    }

    @Test
    public void theListOpenedWithWifiOffIsEnabledOnceWifiIsBack() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        // Wi-Fi is off before the screen is created, so the list starts out disabled.
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        MultiSelectListPreference list = (MultiSelectListPreference) find(R.string.key_pref_private_networks_priority);
        assertFalse(list.isEnabled());

        wifi.setWifiEnabled(true);
        // After Wi-Fi comes back, a resume enables the list and restores its normal summary.
        controller.pause().resume();
        assertTrue(list.isEnabled());
        assertEquals(app.getString(R.string.settings_private_networks_priority_description), list.getSummary());
    }

    private static Preference find(int key) {
        // settingsFragment is static and set by the activity. Before any PreferencesActivity is
        // set up, it is null and this line throws.
        PrivateNetworkSettingsFragment fragment = PreferencesActivity.settingsFragment;
        return fragment.findPreference(fragment.getString(key));
    }

    /** A tap on the preference, as its list row hands it on. */
    private static void click(int key) {
        // Passing the preference screen makes the preference run its click handling as a tapped
        // row would. An unknown key makes find return null, so this line throws.
        find(key).performClick(PreferencesActivity.settingsFragment.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
    }
}
