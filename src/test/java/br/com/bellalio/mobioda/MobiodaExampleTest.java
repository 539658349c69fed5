/*
 * Runs the ad library from its caller's side under Robolectric. Anonymous AdsProvider and
 * InterstitialAdsProvider implementations load local-server pages into WebViews. A MobiodaConfig
 * built around a notification is set on the Mobioda singleton, and the service and activities are
 * built as Android would. The tests then read back which URL each WebView loaded, which providers
 * are started, and what LogViewer lists. The config is process-wide state on a singleton, so the
 * rotation test clears it again in a finally block.
 */
package br.com.bellalio.mobioda;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.core.app.NotificationCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import br.com.bellalio.mobioda.activity.InterstitialAdsActivity;
import br.com.bellalio.mobioda.api.AdsProvider;
import br.com.bellalio.mobioda.api.InterstitialAdsProvider;
import br.com.bellalio.mobioda.logging.LogViewer;
import br.com.bellalio.mobioda.model.BannerRotationMode;
import br.com.bellalio.mobioda.model.MobiodaConfig;
import br.com.bellalio.mobioda.service.MobiodaService;
import br.com.bellalio.mobioda.widget.DraggableView;
import br.com.bellalio.wifi.LocalServerTest;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mobioda library as its caller uses it, and the README's command for it. It does the caller's
 * part only: a MobiodaConfig with one banner and one interstitial provider (web pages of the local
 * server), set on Mobioda. Then it starts MobiodaService, InterstitialAdsActivity and LogViewer as
 * Android would and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MobiodaExampleTest extends LocalServerTest {

    /**
     * Base URL of the server's ad pages; each provider appends a campaign id such as cmp-100.
     */
    private static final String ADS = "http://127.0.0.1:" + LocalServer.DEFAULT_PORT + "/ads/page/";

    @Test
    public void showsBannerInterstitialAndLog() {
        Application app = RuntimeEnvironment.getApplication();
        AdsProvider banner = banner(ADS + "cmp-100");
        InterstitialAdsProvider interstitial = new InterstitialAdsProvider() {
            @Override
            public void bind(InterstitialAdsActivity activity) {
                // The -1 values are MATCH_PARENT for width and height, so the page fills the
                // activity.
                activity.addContentView(page(activity, new WebViewClient(), ADS + "cmp-200"), new ViewGroup.LayoutParams(-1, -1));
            }
        };
        Notification notification = new NotificationCompat.Builder(app, "ads").setContentTitle("Ads").build();
        // The notification is passed to the config builder together with the title and the two
        // providers.
        Mobioda.getInstance().setConfig(new MobiodaConfig.Builder(notification).setTitle("Partner ads")
                .addProvider(banner).addInterstitialProvider(interstitial).build());

        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        MobiodaService service = Robolectric.buildService(MobiodaService.class, new Intent(app, MobiodaService.class))
                .create().startCommand(0, 1).get();
        // Advances the main looper's clock by four seconds so delayed work, including the banner
        // load, runs before the window is inspected.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The banner is taken as the first WebView found anywhere under contentLayout.
        String bannerUrl = shadowOf(find(service.contentLayout, WebView.class)).getLastLoadedUrl();
        System.out.println("MobiodaService window: " + service.titleText.getText() + ", banner " + bannerUrl);
        assertEquals(View.VISIBLE, service.rootLayout.getVisibility());
        assertEquals(ADS + "cmp-100", bannerUrl);
        assertTrue(banner.isStarted());

        // The activity is built after the config is set, and the URL checked below is the
        // interstitial provider's page.
        InterstitialAdsActivity shown = Robolectric.buildActivity(InterstitialAdsActivity.class).setup().get();
        String interstitialUrl = shadowOf(find(shown.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        System.out.println("InterstitialAdsActivity: " + interstitialUrl);
        assertFalse(shown.isFinishing());
        assertEquals(ADS + "cmp-200", interstitialUrl);

        // LogViewer lists the library's log. Each row is read through its adapter item's toString.
        LogViewer viewer = Robolectric.buildActivity(LogViewer.class).setup().get();
        ListView list = find(viewer.getWindow().getDecorView(), ListView.class);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(list.getItemAtPosition(i).toString());
        }
        System.out.println("LogViewer:\n  " + String.join("\n  ", rows));
        assertTrue(rows.stream().anyMatch(row -> row.endsWith("AdsProviderAdapter - Banner shown")));
        assertTrue(rows.stream().anyMatch(row -> row.endsWith("LIFECYCLE - ON_RESUME")));
        // A set of the rows is as large as the list only if no row appears twice.
        assertEquals("each entry once", new HashSet<>(rows).size(), rows.size());
    }

    @Test
    public void rotationStopsThePreviousBanner() {
        Application app = RuntimeEnvironment.getApplication();
        AdsProvider first = banner(ADS + "cmp-100");
        // Two banners with different campaign pages, so rotation can be told apart by which
        // provider is started.
        AdsProvider second = banner(ADS + "cmp-101");
        Notification notification = new NotificationCompat.Builder(app, "ads").setContentTitle("Ads").build();
        // ROTATE mode with a 5-second period between partners.
        Mobioda.getInstance().setConfig(new MobiodaConfig.Builder(notification).addProvider(first).addProvider(second)
                .bannerRotationMode(BannerRotationMode.ROTATE).timeToPartnerRotation(TimeUnit.SECONDS, 5).build());
        // The loader is reloaded so that it picks up the config set just above.
        ConfigLoader.getInstance(app).load();
        try {
            Robolectric.buildService(MobiodaService.class, new Intent(app, MobiodaService.class)).create().startCommand(0, 1);
            // Twelve seconds of main-looper time, long enough for the 5-second rotation to have
            // moved on.
            ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
            assertTrue(second.isStarted());
            assertFalse(first.isStarted());
        } finally {
            // Clearing the config and reloading keeps this test's rotation settings from reaching
            // other tests.
            Mobioda.getInstance().setConfig(null);
            ConfigLoader.getInstance(app).load();
        }
    }

    @Test
    public void cancelledPressShrinksTheDragHandleBack() {
        DraggableView handle = new DraggableView(RuntimeEnvironment.getApplication());
        long now = SystemClock.uptimeMillis();
        // The arguments are downTime, eventTime, action, x, y and metaState; the press starts at
        // the origin.
        handle.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The same downTime with an eventTime one second later ends the press as cancelled, not
        // released.
        handle.onTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A delta of 0 demands a scale of exactly 1 once the shrink-back has had a second to run.
        assertEquals(1f, handle.getScaleX(), 0f);
    }

    /**
     * A blue banner provider whose load hands a WebView of the given URL straight to the listener.
     */
    private static AdsProvider banner(String url) {
        return new AdsProvider() {
            @Override
            public int getColor() {
                return Color.BLUE;
            }

            @Override
            public void load(Context context, WebViewClient client) {
                getListener().onLoaded(page(context, client, url));
            }
        };
    }

    /**
     * Builds a WebView with the given client and starts loading the URL; the page() result is the
     * view itself.
     */
    private static WebView page(Context context, WebViewClient client, String url) {
        WebView view = new WebView(context);
        view.setWebViewClient(client);
        view.loadUrl(url);
        return view;
    }

    /**
     * Depth-first, pre-order search that checks the view itself before its children. It returns
     * the first match, or null if the subtree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition makes a non-group view end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
