package br.com.bellalio.wifi.advertising;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.about.AboutActivity;
import br.com.bellalio.wifi.advertising.activity.RewardActivity;
import br.com.bellalio.wifi.debug.vpaid.VpaidDebugActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VPAID debug screen, from the About screen's debug panel (seven taps on the logo, then a long
 * press): it plays the gateway's ad, whose events go to the ad report server with the gateway's
 * ids, and opens the reward screen in debug mode.
 */
@RunWith(RobolectricTestRunner.class)
public class VpaidDebugActivityTest extends LocalServerTest {

    @Test
    public void debugPanelOpensItThenTheGatewayAdPlaysAndIsReported() throws Exception {
        Hotspot.join();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View logo = about.findViewById(R.id.about_image_logo);
        for (int i = 0; i < 7; i++) {
            logo.performClick();
        }
        logo.performLongClick();
        Intent open = shadowOf(about).getNextStartedActivity();
        assertEquals(VpaidDebugActivity.class.getName(), open.getComponent().getClassName());

        VpaidDebugActivity debug = Robolectric.buildActivity(VpaidDebugActivity.class, open).setup().get();
        debug.findViewById(R.id.play_current).performClick();
        Hotspot.await("the ad complete", () -> "vpaid ad complete".equals(ShadowToast.getTextOfLatestToast()));
        // The reports are sent each on its own request, so they may arrive in any order.
        Hotspot.await("the ad's reports", () -> reportTypes().size() >= 6);
        assertEquals(new java.util.HashSet<>(List.of("VIDEO_VPAID_START_LOAD", "VIDEO_VPAID_START", "VIDEO_VPAID_FIRST_QUARTILE",
                "VIDEO_VPAID_MIDLE_POINT", "VIDEO_VPAID_THIRD_QUARTILE", "VIDEO_VPAID_COMPLETED")), new java.util.HashSet<>(reportTypes()));
        assertEquals(6, reportTypes().size());
        // Each report carries the ids the gateway gave and its report URL.
        JsonObject first = reports().get(0).getAsJsonObject();
        assertEquals("LOCAL", first.get("provider").getAsString());
        assertEquals("cmp-100", first.get("cid").getAsString());
        assertEquals("http://127.0.0.1:8089/ads/report", first.get("url").getAsString());

        debug.findViewById(R.id.renewal_play).performClick();
        Intent reward = shadowOf(debug).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), reward.getComponent().getClassName());
        assertTrue(reward.getBooleanExtra("EXTRA_DEBUG", false));
    }

    private static JsonArray reports() {
        return JsonParser.parseString(Hotspot.get("/ads/reports")).getAsJsonArray();
    }

    private static List<String> reportTypes() {
        List<String> types = new ArrayList<>();
        for (JsonElement report : reports()) {
            types.add(report.getAsJsonObject().get("type").getAsString());
        }
        return types;
    }
}
