/*
 * Checks that opening the main screen sends its track calls to both Firebase Analytics and Google
 * Analytics. Firebase must have received NAVIGATION_HOME and APP_OPEN by name, and Google must
 * have a HOME screenview and an APP_OPEN event hit in the EVENT category carrying the configured
 * tracking id.
 */
package br.com.bellalio.wifi.analytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.base.BaseDrawerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Analytics: each track call of the app goes through CompositeTracker to Firebase Analytics and
 * Google Analytics, which keep what they receive.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends LocalServerTest {

    @Test
    public void theMainScreensTrackCallsReachFirebaseAndGoogleAnalytics() {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        GoogleAnalytics google = GoogleAnalytics.getInstance(app);
        // Counts taken before the screen starts; the lists keep everything received, so the
        // subLists below read only what this screen sent, not earlier calls in the process.
        int firebaseBefore = firebase.getEvents().size();
        int googleBefore = google.getHits().size();

        Robolectric.buildActivity(BaseDrawerActivity.class).setup();

        List<String> events = firebase.getEvents().subList(firebaseBefore, firebase.getEvents().size())
                .stream().map(event -> event.name).collect(Collectors.toList());
        // The list's text goes into the failure message, so a failing run shows which events did
        // arrive.
        assertTrue(events.toString(), events.containsAll(List.of("NAVIGATION_HOME", "APP_OPEN")));

        List<Map<String, String>> hits = google.getHits().subList(googleBefore, google.getHits().size());
        assertTrue(hits.toString(), hits.stream().anyMatch(hit -> "screenview".equals(hit.get("&t")) && "HOME".equals(hit.get("&cd"))));
        // get() throws NoSuchElementException when no APP_OPEN hit arrived, which fails the test
        // before the field checks.
        Map<String, String> appOpen = hits.stream().filter(hit -> "APP_OPEN".equals(hit.get("&ea"))).findFirst().get();
        assertEquals("EVENT", appOpen.get("&ec"));
        assertEquals("UA-00000000-1", appOpen.get("&tid"));
    }
}
