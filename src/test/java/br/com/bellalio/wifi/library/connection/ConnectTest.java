package br.com.bellalio.wifi.library.connection;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import br.com.bellalio.wifi.library.WifiTestBase;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.service.WifiLibService;
import wifi.profile.WelrolioBehaviourRegistry;
import wifi.profile.WifiAutoConnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Connect: the known-network notification's Connect action reaches WifiConnector, which joins a
 * hotspot heard well and reports a weak one; WifiLibService saves the priority behaviours' open
 * profiles (WifiAutoConnector) so the system joins them by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest extends WifiTestBase {

    @Test
    public void theConnectActionConnectsToAHotspotHeardWell() {
        // The device's signal level (Robolectric's WifiManager gives it as a share of the levels).
        ShadowWifiManager.setSignalLevelInPercent(0.1f);
        try {
            app.sendBroadcast(new Intent(app.getPackageName() + ".ACTION_CONNECT")
                    .putExtra("extraScanResult", scanResult("BELLALIO-WIFI-5G", -95)));
            waitFor("weak signal", () -> events.homeHas(State.WEAK_WIFI_SIGNAL) && events.notificationsHave(State.WEAK_WIFI_SIGNAL));
            assertFalse(events.homeHas(State.CONNECTING_TO_KNOWN_WIFI_NETWORK));
        } finally {
            ShadowWifiManager.setSignalLevelInPercent(1f);
        }

        app.sendBroadcast(new Intent(app.getPackageName() + ".ACTION_CONNECT")
                .putExtra("extraScanResult", scanResult("BELLALIO-WIFI-5G", -45)));
        waitFor("connecting", () -> events.homeHas(State.CONNECTING_TO_KNOWN_WIFI_NETWORK));
    }

    @Test
    public void theServiceSavesTheHotspotProfileOnce() throws Exception {
        // A new process: the connector of an earlier test's application is gone.
        ReflectionHelpers.setStaticField(WifiAutoConnector.class, "instance", null);
        Robolectric.buildService(WifiLibService.class).create();
        Robolectric.buildService(WifiLibService.class).create();
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        long saved = wifiManager.getConfiguredNetworks().stream().filter(c -> "\"BELLALIO-WIFI\"".equals(c.SSID)).count();
        assertEquals("the createProfiles of the priority behaviour, saved once", 1, saved);
        WifiConfiguration profile = wifiManager.getConfiguredNetworks().get(0);
        assertTrue(profile.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
    }

    @Test
    public void theRegistryKnowsAHotspotWhateverItsQuotesAndCase() {
        WelrolioBehaviourRegistry registry = WelrolioBehaviourRegistry.getInstance();
        assertNotNull(registry.findBehaviourForSsid("\"BELLALIO-WIFI\""));
        assertNotNull(registry.findBehaviourForSsid("bellalio-wifi-5g"));
        assertEquals(null, registry.findBehaviourForSsid("NEIGHBOUR"));
    }
}
