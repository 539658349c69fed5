/*
 * Opens BaseDrawerActivity under Robolectric and drives it as a user would: menu items, the
 * header, Back presses, a notification tap and a second main screen stacked on top. startMain
 * stores the wizard as seen before building the screen, so no wizard start is queued, makes it
 * visible and idles the looper a second; select idles the same way after each menu action so the
 * fragment transaction completes. content reads whichever fragment sits in the main content
 * container, and started activities are read from the screen's shadow in the order they were
 * queued.
 */
package br.com.bellalio.wifi.base;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.about.AboutActivity;
import br.com.bellalio.wifi.account.authtype.AuthTypeActivity;
import br.com.bellalio.wifi.account.main.AccountActivity;
import br.com.bellalio.wifi.faq.FaqFragment;
import br.com.bellalio.wifi.home.HomeFragment;
import br.com.bellalio.wifi.map.HotspotMapFragment;
import br.com.bellalio.wifi.networks.NetworkListFragment;
import br.com.bellalio.wifi.notification.NotificationDispatcher;
import br.com.bellalio.wifi.preferences.PreferencesActivity;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.wizard.WizardActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's drawer: each item opens what the code opens, the header opens the account or
 * the sign-in screen, and Back walks back to home and then out.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends LocalServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The main screen as the splash opens it, with the first-run wizard already seen. */
    private BaseDrawerActivity startMain(Intent intent) {
        // Must be stored before setup; the test below expects no wizard start, which holds only
        // when the flag is already there as the screen starts.
        new SharedPreferencesWrapper(app).putBooleanPreference(SharedPreferencesWrapper.mobiwifiPreference.HAS_SEEN_WIZARD, true);
        BaseDrawerActivity main = Robolectric.buildActivity(BaseDrawerActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    private static void select(BaseDrawerActivity main, int itemId) {
        NavigationView navigation = main.findViewById(R.id.drawer_navigation_view);
        // Runs the item as a tap would, without opening the drawer first.
        navigation.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static Fragment content(BaseDrawerActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.activity_basedrawer_viewcontent);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        BaseDrawerActivity main = startMain(new Intent(app, BaseDrawerActivity.class));
        ShadowActivity shadow = shadowOf(main);
        assertTrue(content(main) instanceof HomeFragment);
        // Empty because startMain stored the wizard flag before the screen started.
        assertNull("the wizard opens only on a first run", shadow.getNextStartedActivity());

        select(main, R.id.navigation_item_hotspot_map);
        assertTrue(content(main) instanceof HotspotMapFragment);
        select(main, R.id.navigation_item_networks);
        assertTrue(content(main) instanceof NetworkListFragment);
        select(main, R.id.navigation_item_faq);
        assertTrue(content(main) instanceof FaqFragment);
        select(main, R.id.navigation_item_home);
        assertTrue(content(main) instanceof HomeFragment);

        select(main, R.id.navigation_item_settings);
        // Settings and About start their own activities instead of replacing the drawer's content.
        assertEquals(PreferencesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        select(main, R.id.navigation_item_about);
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        select(main, R.id.navigation_item_wizard);
        ShadowActivity.IntentForResult wizard = shadow.getNextStartedActivityForResult();
        assertEquals(WizardActivity.class.getName(), wizard.intent.getComponent().getClassName());
        // The wizard is started for a result with request code 100 and told to hide its skip
        // button.
        assertEquals(100, wizard.requestCode);
        assertTrue(wizard.intent.getBooleanExtra(WizardActivity.EXTRA_HIDE_SKIP, false));
        // Screens opened over the drawer leave its content as it was.
        assertTrue(content(main) instanceof HomeFragment);
    }

    @Test
    public void headerOpensSignInWhenLoggedOffAndTheAccountWhenLoggedIn() {
        // Built by hand instead of through startMain because the controller is kept for the pause
        // and resume below.
        ActivityController<BaseDrawerActivity> controller = Robolectric.buildActivity(BaseDrawerActivity.class,
                new Intent(app, BaseDrawerActivity.class));
        new SharedPreferencesWrapper(app).putBooleanPreference(SharedPreferencesWrapper.mobiwifiPreference.HAS_SEEN_WIZARD, true);
        BaseDrawerActivity main = controller.setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        NavigationView navigation = main.findViewById(R.id.drawer_navigation_view);
        View header = navigation.getHeaderView(0).findViewById(R.id.drawer_header_info_container);

        // With no username stored, a header tap opens the sign-in type screen.
        header.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AuthTypeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Signed in there, the user comes back to the drawer.
        new SharedPreferencesWrapper(app).putStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USERNAME, "11987654321");
        // Pausing and resuming makes the screen read the stored username again; the header then
        // shows 11987654321 formatted as "11 98765-4321".
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("11 98765-4321", ((android.widget.TextView) navigation.getHeaderView(0)
                .findViewById(R.id.drawer_header_user_msisdn)).getText().toString());
        header.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerThenGoesHomeThenLeaves() {
        BaseDrawerActivity main = startMain(new Intent(app, BaseDrawerActivity.class));
        select(main, R.id.navigation_item_networks);
        DrawerLayout drawer = main.findViewById(R.id.activity_basedrawer_drawer);
        // Opened without animation, so it is fully open at once.
        drawer.openDrawer(main.findViewById(R.id.activity_basedrawer_leftdrawer), false);
        ShadowLooper.idleMainLooper();

        main.onBackPressed();
        // The drawer slides shut as frames are drawn, which the test does in the screen's stead.
        for (int frame = 0; frame < 60 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertFalse(main.getDrawerView().isDrawerOpen());
        // The first Back only closes the drawer, so the network list stays as content.
        assertTrue(content(main) instanceof NetworkListFragment);

        main.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The second Back returns to home rather than leaving the screen.
        assertTrue(content(main) instanceof HomeFragment);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // From home with the drawer shut, Back finishes the screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void notificationTapCancelsItsNotificationAndOpensSignInWhenLoggedOff() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ScanResult scan = new ScanResult();
        scan.SSID = "BELLALIO-WIFI";
        // Posts the known-network notice under id 1205, whose content intent is what a tap would
        // open.
        NotificationDispatcher.notifyKnownNetwork(app, scan);
        Notification known = shadowOf(notifications).getNotification(1205);
        Intent tap = shadowOf(known.contentIntent).getSavedIntent();

        BaseDrawerActivity main = startMain(tap);

        // Opening from the tap cancels that notice, shows home and, with no user signed in, starts
        // the sign-in type screen.
        assertNull(shadowOf(notifications).getNotification(1205));
        assertTrue(content(main) instanceof HomeFragment);
        assertEquals(AuthTypeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDrawerUnderneathResumesAfterASecondOneCloses() {
        new SharedPreferencesWrapper(app).putBooleanPreference(SharedPreferencesWrapper.mobiwifiPreference.HAS_SEEN_WIZARD, true);
        ActivityController<BaseDrawerActivity> first = Robolectric.buildActivity(BaseDrawerActivity.class,
                new Intent(app, BaseDrawerActivity.class)).setup().visible();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The first screen is paused and stopped, as it would be under a new screen.
        first.pause().stop();
        // A notification tap opens a second main screen on top; Back closes it.
        ActivityController<BaseDrawerActivity> second = Robolectric.buildActivity(BaseDrawerActivity.class,
                new Intent(app, BaseDrawerActivity.class)).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The second screen runs through pause, stop and destroy, as Back would end it.
        second.pause().stop().destroy();
        first.restart().start().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After restart, start and resume, the first screen's content must still be home even
        // though the second screen was destroyed.
        assertTrue(content(first.get()) instanceof HomeFragment);
    }
}
