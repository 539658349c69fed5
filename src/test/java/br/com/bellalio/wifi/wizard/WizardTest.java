/*
 * Covers two paths through WizardActivity. On a first run, the main screen starts the wizard with
 * four pages. Without the location permission, neither skip nor back leaves it. Reaching the login
 * page early brings a warning that leads back to the permission page. Granting the permission
 * changes the button's text and makes one ad-consent request. Login then starts AuthTypeActivity,
 * and by the time the wizard is stopped, the seen flag is stored. From the drawer, a user with
 * credentials, the seen flag and the permission gets three pages, and skip finishes without
 * starting a login.
 */
package br.com.bellalio.wifi.wizard;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.account.authtype.AuthTypeActivity;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper.mobiwifiPreference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wizard: on a first run, over the main screen (intro pages, the permission page with the
 * location request and the ad-consent call, the login page that leads to AuthTypeActivity), and
 * from the drawer for a user who has seen it and is logged in (no permission page, skip closes).
 */
@RunWith(RobolectricTestRunner.class)
public class WizardTest extends LocalServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFirstRunAsksForLocationThenLeadsToTheLogin() {
        BaseDrawerActivity main = Robolectric.buildActivity(BaseDrawerActivity.class).setup().get();
        // The looper is idled before reading started activities, so a start queued there is
        // recorded too.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WizardActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WizardActivity> controller = Robolectric.buildActivity(WizardActivity.class, intent).setup().visible();
        WizardActivity wizard = controller.get();

        ViewPager pager = wizard.findViewById(R.id.activity_wizard_viewpager);
        // Pages 0 and 1 are the intros, 2 is the permission page and 3 is the login page.
        assertEquals("two intro pages, the permission page, the login page", 4, pager.getAdapter().getCount());
        TextView skip = wizard.findViewById(R.id.activity_wizard_textview_skip);
        assertEquals("no skip without the location permission", View.GONE, skip.getVisibility());
        // Back is sent directly. Since the wizard is not finishing, back does not leave it while
        // the permission is missing.
        wizard.onBackPressed();
        assertFalse("nor back", wizard.isFinishing());

        // The login page before the permission: a warning, then back to the permission page.
        show(pager, 3);
        // On the last page, the skip view reads "close".
        assertEquals(app.getString(R.string.wizard_close), skip.getText().toString());
        // The login button is kept for two clicks: one now, which warns, and one after the
        // permission is granted.
        Button login = page(pager, 3).getView().findViewById(R.id.fragment_wizard_phone_page_wizard_button);
        assertEquals(app.getString(R.string.wizard_button_text), login.getText().toString());
        login.performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the warning moves the pager back to index 2, the permission page.
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());

        Button action = page(pager, 2).getView().findViewById(R.id.fragment_wizard_permission_button);
        assertEquals(app.getString(R.string.wizard_permission_button_text), action.getText().toString());
        action.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(wizard).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // The permission is granted in the application before the result is delivered, so any
        // check made during the callback sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is delivered directly, using the code and permissions of the recorded
        // request.
        wizard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("all granted", app.getString(R.string.wizard_permission_button_ok_text), action.getText().toString());
        // requestCount in the advertising_consent_sdk preferences counts consent requests, and it
        // must be exactly 1 after the grant.
        assertEquals("the ad consent asked once", 1,
                app.getSharedPreferences("advertising_consent_sdk", Context.MODE_PRIVATE).getInt("requestCount", 0));

        // A second click on the same button, now with the OK text, moves the pager to the login
        // page.
        action.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getCurrentItem());
        login.performClick();
        assertEquals(AuthTypeActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing());
        // The seen flag is checked only after pause and stop, when it must have been stored.
        controller.pause().stop();
        assertTrue(new SharedPreferencesWrapper(app).hasSeenWizard());
    }

    @Test
    public void fromTheDrawerALoggedInUserSkipsStraightBack() {
        // The permission is granted before the wizard opens, so it leaves out the permission page.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(app);
        preferences.putStringPreference(mobiwifiPreference.USERNAME, "ana");
        preferences.putStringPreference(mobiwifiPreference.PASSWORD, "secret");
        // The stored credentials and the seen flag make this a returning, logged-in user.
        preferences.putBooleanPreference(mobiwifiPreference.HAS_SEEN_WIZARD, true);

        BaseDrawerActivity main = Robolectric.buildActivity(BaseDrawerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        NavigationView drawer = main.findViewById(R.id.drawer_navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.navigation_item_wizard, 0);
        // The drawer starts the wizard for a result, with request code 100.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WizardActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);

        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, started.intent).setup().visible().get();
        ViewPager pager = wizard.findViewById(R.id.activity_wizard_viewpager);
        assertEquals("no permission page", 3, pager.getAdapter().getCount());
        TextView skip = wizard.findViewById(R.id.activity_wizard_textview_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Drains the activities started so far, so the null check below sees only what skip
        // starts.
        while (shadowOf(wizard).getNextStartedActivity() != null) {
            // the screens started so far
        }
        skip.performClick();
        assertTrue(wizard.isFinishing());
        assertNull("no login for a user who has one", shadowOf(wizard).getNextStartedActivity());
    }

    private static void show(ViewPager pager, int position) {
        // false turns off the smooth scroll. Idling the looper lets the page-change work finish.
        pager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
    }

    private static Fragment page(ViewPager pager, int position) {
        // The cast holds only while the wizard's pager uses a FragmentPagerAdapter.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }
}
