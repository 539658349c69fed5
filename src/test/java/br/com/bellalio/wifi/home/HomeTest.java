/*
 * Drives the home fragment's status text and action button by posting library states through the
 * event bus, then checks what each button press starts. open() must run first, since it fills the
 * three fields with the activity and the two views that every helper and assertion reads. show()
 * posts one state and asserts both the resumed text and that the button is enabled, so each press
 * in the tests lands on a live button.
 */
package br.com.bellalio.wifi.home;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evernote.android.job.JobManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.account.authtype.AuthTypeActivity;
import br.com.bellalio.wifi.advertising.activity.RewardActivity;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.map.HotspotMapFragment;
import br.com.bellalio.wifi.util.Constants;

import static br.com.bellalio.wifi.home.MainScreen.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends LocalServerTest {

    private BaseDrawerActivity main;
    private Button action;
    private TextView resumed;

    private void open() {
        main = MainScreen.start();
        View home = fragment(main, HomeFragment.class).getView();
        action = home.findViewById(R.id.fragment_home_actionbutton);
        resumed = home.findViewById(R.id.fragment_home_resumedstatus);
    }

    private void show(State state, int resumedText) {
        MainScreen.post(state);
        assertEquals(state.name(), main.getString(resumedText), resumed.getText().toString());
        assertTrue(state.name(), action.isEnabled());
    }

    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void withoutUserTheButtonTurnsWifiOnAsksLocationOpensSignInAndTheMap() {
        open();

        show(State.WIFI_DISABLED, R.string.home_resumed_notconnected);
        action.performClick();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", nextStarted().getAction());
        // After the Wi-Fi picker starts, the button stays disabled until the next state enables it
        // again.
        assertFalse("waiting for the picker", action.isEnabled());

        show(State.AWAITING_LOCATION_PERMISSION, R.string.home_resumed_not_permitted);
        action.performClick();
        // The location permission is requested with request code 115.
        assertEquals(115, shadowOf(main).getLastRequestedPermission().requestCode);

        show(State.ON_KNOWN_WIFI_COVERAGE, R.string.home_resumed_availablenetworks_10);
        action.performClick();
        // With no user, a known network in range leads to the sign-in choice.
        assertEquals(AuthTypeActivity.class.getName(), nextStarted().getComponent().getClassName());

        show(State.CONNECTED_ON_OTHER_WIFI_NETWORK, R.string.home_resumed_connected_private_nw);
        action.performClick();
        // The map fragment replaces home after a delayed swap, so the looper runs for 300 ms
        // before the test looks for it.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotNull("the map replaces home", fragment(main, HotspotMapFragment.class));
    }

    @Test
    public void everyLibraryStateDrawsAScreen() {
        open();
        // post fails on any subscriber exception, so every state must draw without throwing as
        // well as set non-empty text.
        for (State state : State.values()) {
            MainScreen.post(state);
            assertTrue(state.name(), resumed.getText().length() > 0 && action.getText().length() > 0);
        }
    }

    @Test
    public void withUserTheButtonOpensTheSiteTheRewardAndRetriesTheLoginUpToThreeTimes() {
        // Credentials are stored before the screen opens, so home starts with a signed-in user.
        MainScreen.signIn();
        open();

        show(State.CONNECTED_ON_KNOWN_WIFI_NETWORK, R.string.home_resumed_connected);
        action.performClick();
        Intent site = nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Constants.WEBSITE_URI, site.getData());

        show(State.WELROLIO_SPONSORED_AUTHENTICATION_REQUIRED, R.string.home_resumed_unauthorized);
        action.performClick();
        assertEquals(RewardActivity.class.getName(), nextStarted().getComponent().getClassName());

        show(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED, R.string.home_resumed_connectednetwork);
        action.performClick();
        assertEquals(main.getString(R.string.home_resumed_connecting), resumed.getText().toString());
        // Retrying the login schedules exactly one authentication job under this tag.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("WelrolioAuthenticationJob").size());

        // Each failed login's button retries it; the third retry in a row gives the generic error.
        for (int retry = 1; retry <= 3; retry++) {
            // Each round posts authenticating and then the failure, so show sees the error text
            // and an enabled button before every click. The first two clicks retry, and the third
            // switches the text to the generic error.
            MainScreen.post(State.AUTHENTICATING_ON_KNOWN_WIFI_NETWORK);
            show(State.WELROLIO_AUTHENTICATION_FAILED, R.string.home_resumed_welrolio_error);
            action.performClick();
        }
        assertEquals(main.getString(R.string.home_resumed_generic_error), resumed.getText().toString());
    }
}
