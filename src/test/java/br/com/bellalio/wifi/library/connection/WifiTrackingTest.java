/*
 * Checks the service's start-up wiring and how scans and connectivity changes become States. Scans
 * are fed by setting the shadow's results and broadcasting SCAN_RESULTS_AVAILABLE. The Wi-Fi state
 * goes through WIFI_STATE_CHANGED with EXTRA_WIFI_STATE, and the network comes and goes by calling
 * the monitor's callback directly.
 */
package br.com.bellalio.wifi.library.connection;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import br.com.bellalio.wifi.library.WifiTestBase;
import br.com.bellalio.wifi.library.connection.handler.ScanResultHandler;
import br.com.bellalio.wifi.library.connection.handler.WifiStateHandler;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.service.WifiLibService;
import wifi.events.payload.HomeEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tracking: the Application binds WifiLibService, whose handlers turn scans and Wi-Fi changes into
 * the library's States, handed to the home screen (HomeEvent) and to the app (NotificationEvent).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTrackingTest extends WifiTestBase {

    @Test
    public void theStartRegistersTheHandlersAndScansTellTheCoverage() {
        // The handlers are found among the runtime-registered receivers by their instance type.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof ScanResultHandler));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof WifiStateHandler));
        assertTrue("WifiNetworkMonitor asked for the Wi-Fi network", !shadowOf(connectivityManager).getNetworkCallbacks().isEmpty());
        // Bound, then started in the foreground once connected (its notification 1337).
        assertEquals(2, shadowOf(app).getAllStartedServices().stream()
                .filter(i -> i.getComponent() != null && WifiLibService.class.getName().equals(i.getComponent().getClassName())).count());

        // Two known hotspots, at -75 and -60, are mixed with a stronger unknown network at -40.
        // The coverage extra must name the -60 one: unknown networks are passed over even when
        // they are stronger, and the strongest known one wins.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                scanResult("BELLALIO-WIFI-5G", -75), scanResult("NEIGHBOUR", -40), scanResult(SSID, -60)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        waitFor("coverage", () -> events.homeHas(State.ON_KNOWN_WIFI_COVERAGE));
        HomeEvent coverage = events.home.stream().filter(e -> e.getState() == State.ON_KNOWN_WIFI_COVERAGE).findFirst().get();
        assertEquals("the strongest known hotspot", SSID, ((ScanResult) coverage.getState().getExtras().getParcelable("extraScanResult")).SSID);

        // With only the unknown network left, both the home screen and the notifications must get
        // NO_KNOWN_WIFI_NETWORKS_FOUND.
        shadowOf(wifiManager).setScanResults(Collections.singletonList(scanResult("NEIGHBOUR", -40)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        waitFor("no known network", () -> events.homeHas(State.NO_KNOWN_WIFI_NETWORKS_FOUND)
                && events.notificationsHave(State.NO_KNOWN_WIFI_NETWORKS_FOUND));
    }

    @Test
    public void wifiChangesGiveTheirStates() throws Exception {
        // Wi-Fi turned off: WifiStateHandler and the manifest receiver.
        wifiManager.setWifiEnabled(false);
        // The shadow state is set to off, and the broadcast carries WIFI_STATE_DISABLED to the
        // receivers.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        waitFor("Wi-Fi disabled", () -> events.homeHas(State.WIFI_DISABLED));

        // Wi-Fi back on and joined to a known hotspot with no account: the network callback.
        wifiManager.setWifiEnabled(true);
        joinWifi(SSID);
        ConnectivityManager.NetworkCallback callback = monitorCallback();
        Network network = connectivityManager.getActiveNetwork();
        // The network comes up with Wi-Fi on, the known hotspot joined and no account signed in,
        // which must give the awaiting-authentication state.
        callback.onAvailable(network);
        waitFor("awaiting authentication", () -> events.homeHas(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION));

        // The network lost.
        events.clear();
        // The lists were cleared just before this call, so the state waited for next can only come
        // from onLost.
        callback.onLost(network);
        waitFor("disconnecting", () -> events.homeHas(State.CHANGING_NETWORK_OR_DISCONNECTING));
    }
}
