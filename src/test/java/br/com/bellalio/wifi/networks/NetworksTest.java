/*
 * Opens the networks list through the drawer and checks how scan results become rows and what the
 * empty state offers. The first test shows one row per own SSID, with the connected network first
 * and the strongest access point kept. It then checks that tapping a row returns to the home
 * screen while a known-network connection starts. The second test walks through the permission
 * message, the sign-in banner and two pull-to-refresh rescans, first with nothing to show and then
 * with one result.
 */
package br.com.bellalio.wifi.networks;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.account.authtype.AuthTypeActivity;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.behaviour.JsonBehaviour;
import br.com.bellalio.wifi.home.HomeFragment;
import br.com.bellalio.wifi.home.MainScreen;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.model.BehaviourConfig;
import br.com.bellalio.wifi.library.model.SsidEntity;
import wifi.profile.WelrolioBehaviourRegistry;

import static br.com.bellalio.wifi.home.MainScreen.fragment;
import static br.com.bellalio.wifi.home.MainScreen.scanResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworksTest extends LocalServerTest {

    private BaseDrawerActivity main;
    private View screen;

    /**
     * Keeps an activity that is already started, so a test can set it up itself before opening the
     * list.
     */
    private void openNetworks() {
        if (main == null) {
            main = MainScreen.start();
        }
        MainScreen.openDrawerItem(main, R.id.navigation_item_networks);
        // screen is read from the fragment again on each call, so it always belongs to the list
        // that is currently open.
        screen = fragment(main, NetworkListFragment.class).getView();
    }

    private ListView list() {
        return screen.findViewById(R.id.network_list);
    }

    private String row(int position) {
        // Builds a fresh row view from the adapter without a convert view, so the row need not be
        // on screen.
        View row = list().getAdapter().getView(position, null, list());
        return ((TextView) row.findViewById(R.id.network_list_ssid_name)).getText().toString();
    }

    private String emptyMessage() {
        return ((TextView) screen.findViewById(R.id.network_empty_status)).getText().toString();
    }

    /** A finger pulls the list down by 300 dp. */
    private void swipeDown() {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.network_list_swipe_refresh);
        // Moves are scaled by density so that the pull is 300 dp long on any screen.
        float density = main.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves of 30 dp each, 10 ms apart, take the finger from y = 10 px to 10 px plus
            // 300 dp.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, 10 + step * 30 * density, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 10 + 300 * density, 0));
        assertTrue("the pull starts a refresh", swipe.isRefreshing());
        // The layout calls its refresh listener when its spinner view's animation ends, which the
        // framework reports while drawing frames; the host draws none, so it is reported here.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        try {
            // onAnimationEnd is protected on View, so it is reached through reflection.
            Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
            animationEnd.setAccessible(true);
            for (int i = 0; i < swipe.getChildCount(); i++) {
                // The layout's ImageView child is its spinner, whose animation end starts the
                // refresh.
                if (swipe.getChildAt(i) instanceof ImageView) {
                    animationEnd.invoke(swipe.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing method fails the test instead of silently skipping the refresh.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void oneRowPerOwnNetworkTheConnectedFirstAndATapConnectsFromHome() {
        MainScreen.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The connected network has the SSID and BSSID of the last scan result.
        MainScreen.connectTo("\"BELLALIO-WIFI-5G\"", "00:11:22:33:44:02");
        // Five results: CAFE is not an own network, BELLALIO-SIM is removed below as an EAP-SIM
        // network, and the two BELLALIO-WIFI access points share one row, which leaves 2 rows.
        MainScreen.setScanResults(
                scanResult("BELLALIO-WIFI", "00:11:22:33:44:01", -75),
                scanResult("CAFE", "00:11:22:33:44:09", -30),
                scanResult("BELLALIO-WIFI", "00:11:22:33:44:03", -52),
                scanResult("BELLALIO-SIM", "00:11:22:33:44:04", -40),
                scanResult("BELLALIO-WIFI-5G", "00:11:22:33:44:02", -60));
        // Started before the behaviour is registered; openNetworks then reuses this activity.
        main = MainScreen.start();
        // An EAP-SIM network of the configuration: left out of the list.
        BehaviourConfig eapSim = new BehaviourConfig();
        eapSim.isEAP = true;
        eapSim.prefix = "";
        eapSim.suffix = "";
        eapSim.ssids = new SsidEntity();
        eapSim.ssids.add("BELLALIO-SIM");
        // Registered after the start but before the list opens, so the list sees the EAP network.
        WelrolioBehaviourRegistry.getInstance().addBehaviour(new JsonBehaviour(RuntimeEnvironment.getApplication(), eapSim, null, null));
        openNetworks();

        assertEquals(2, list().getAdapter().getCount());
        assertEquals("BELLALIO-WIFI-5G", row(0));
        assertEquals("BELLALIO-WIFI", row(1));
        // Of the two BELLALIO-WIFI results, at -75 and -52, the row keeps -52.
        assertEquals("the strongest access point", -52, ((android.net.wifi.ScanResult) ((NetworkListAdapter) list().getAdapter()).results.get(1)).level);

        // Recording starts before the tap so that the state the tap publishes is captured.
        List<State> published = MainScreen.recordStates();
        list().performItemClick(null, 1, 1);
        // 300 ms of main-looper time lets the switch to home and the connect run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        HomeFragment home = fragment(main, HomeFragment.class);
        assertNotNull("back on the home screen", home);
        assertTrue("WifiConnector connects to it", published.contains(State.CONNECTING_TO_KNOWN_WIFI_NETWORK));
    }

    @Test
    public void withoutPermissionItAsksForItAndASwipeRescans() {
        openNetworks();
        Button emptyButton = screen.findViewById(R.id.network_list_empty_action_button);
        // Without the location permission, the list shows the permission message instead of
        // networks.
        assertEquals(main.getString(R.string.networks_permission_message), emptyMessage());
        emptyButton.performClick();
        // 115 is the request code the list uses for the location request.
        assertEquals(115, shadowOf(main).getLastRequestedPermission().requestCode);

        // Not signed in: the banner leads to sign-in.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.network_list_warning_layout).getVisibility());
        screen.findViewById(R.id.network_list_warning_button).performClick();
        // The banner's button starts AuthTypeActivity, read back from the started-activity queue.
        assertEquals(AuthTypeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        swipeDown();
        // With the permission but no scan results, the empty message becomes the no-networks text.
        assertEquals(main.getString(R.string.networks_empty_message), emptyMessage());

        MainScreen.setScanResults(scanResult("BELLALIO-WIFI", "00:11:22:33:44:01", -60));
        swipeDown();
        assertEquals(1, list().getAdapter().getCount());
        // With one row, the empty view is hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.network_empty_view).getVisibility());
    }
}
