/*
 * Runs the reward screen, opened from the VPAID debug screen's play button, against provider lists
 * put into the shared configuration, and checks the ad-related analytics event names it logs, in
 * order. setUp joins the hotspot and counts the events already logged, so that adEvents sees only
 * the current test's events. Each test sets its provider list before it opens the screen. It then
 * waits on the events and checks the reward toast and whether the screen has finished.
 */
package br.com.bellalio.wifi.advertising;

import android.app.Dialog;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.advertising.activity.RewardActivity;
import br.com.bellalio.wifi.debug.vpaid.VpaidDebugActivity;
import br.com.bellalio.wifi.domain.CWifiAdConfig;
import br.com.bellalio.wifi.domain.CWifiAdType;
import br.com.bellalio.wifi.util.ConfigWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad waterfall (CWifiAdManager) over the configuration's provider list, as the reward screen
 * runs it in debug mode (from the VPAID debug screen): a provider that fails hands on to the next,
 * after its own retries; the first ad shown grants the reward; a list with no ad left ends the
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdWaterfallTest extends LocalServerTest {

    private int eventsBefore;

    @Before
    public void setUp() throws Exception {
        Hotspot.join();
        // Earlier tests and the app's start may already have logged events; adEvents skips this
        // many.
        eventsBefore = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getEvents().size();
    }

    private static void providers(CWifiAdConfig... list) {
        ConfigWrapper.getInstance().getAdvertising().getAdWaterfallConfig().setProviderList(Arrays.asList(list));
    }

    /**
     * Goes through the debug screen so the reward screen gets the intent that screen builds, not a
     * hand-made one.
     */
    private static RewardActivity openInDebugMode() {
        VpaidDebugActivity debug = Robolectric.buildActivity(VpaidDebugActivity.class).setup().get();
        debug.findViewById(R.id.renewal_play).performClick();
        Intent open = shadowOf(debug).getNextStartedActivity();
        return Robolectric.buildActivity(RewardActivity.class, open).setup().get();
    }

    private List<String> adEvents() {
        // Keeps only names with the AD_, RV_, IA_ or VERIZON_ prefixes, in logged order, after the
        // first eventsBefore events.
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getEvents().stream().skip(eventsBefore)
                .map(e -> e.name).filter(n -> n.startsWith("AD_") || n.startsWith("RV_") || n.startsWith("IA_") || n.startsWith("VERIZON_"))
                .collect(Collectors.toList());
    }

    @Test
    public void failedProvidersHandOnUntilOneShowsItsAd() {
        // Traced against the expected list: the VAST entry makes one RV_REQUEST and then hands on;
        // UNKNOWN hands on with no request; DFP_RV with 2 makes two RV_REQUEST/RV_FAILED pairs;
        // DFP_I loads and opens.
        providers(new CWifiAdConfig(CWifiAdType.VAST, "http://127.0.0.1:8089/ads/no-such-gateway", true, 1),
                new CWifiAdConfig(CWifiAdType.UNKNOWN, "", true, 1),
                new CWifiAdConfig(CWifiAdType.DFP_RV, "", true, 2),
                new CWifiAdConfig(CWifiAdType.DFP_I, "/local/interstitial", true, 1),
                new CWifiAdConfig(CWifiAdType.VERIZON, "local-interstitial", true, 1));
        RewardActivity screen = openInDebugMode();

        // await idles the main looper in 100 ms steps and fails after 10 seconds.
        Hotspot.await("the interstitial shown", () -> adEvents().contains("IA_OPENED"));
        assertEquals(Arrays.asList("AD_WATERFALL_START", "RV_REQUEST", "AD_WATERFALL_NEXT", "AD_WATERFALL_NEXT",
                "RV_REQUEST", "RV_FAILED", "RV_REQUEST", "RV_FAILED", "AD_WATERFALL_NEXT",
                "IA_REQUEST", "IA_LOADED", "IA_OPENED"), adEvents());
        // The reward is granted when the interstitial opens, while the screen is still open.
        assertEquals("Parabéns você ganhou 30 minutos de internet!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Closing the interstitial closes the screen; the providers after it are never asked.
        Dialog ad = ShadowDialog.getLatestDialog();
        // The latest dialog is the interstitial that was opened.
        ad.dismiss();
        Hotspot.await("the screen closed", screen::isFinishing);
        // The VERIZON entry after the shown ad never logs a request.
        assertFalse(adEvents().contains("VERIZON_REQUEST"));
    }

    @Test
    public void aListWithNoAdLeftEndsTheScreen() {
        // The empty VERIZON entry fails; the ADMOB_RV entry, flagged false, is passed over with no
        // request at all.
        providers(new CWifiAdConfig(CWifiAdType.VERIZON, "", true, 1),
                new CWifiAdConfig(CWifiAdType.ADMOB_RV, "ca-app-pub-local/rewarded", false, 1));
        RewardActivity screen = openInDebugMode();

        Hotspot.await("the end of the waterfall", () -> adEvents().contains("AD_WATERFALL_FINISH"));
        assertEquals(Arrays.asList("AD_WATERFALL_START", "VERIZON_REQUEST", "VERIZON_FAILED", "AD_WATERFALL_NEXT",
                "AD_WATERFALL_FINISH"), adEvents());
        assertTrue(screen.isFinishing());
        // The reward toast shows here too, although no ad was shown.
        assertEquals("Parabéns você ganhou 30 minutos de internet!", ShadowToast.getTextOfLatestToast());
    }
}
