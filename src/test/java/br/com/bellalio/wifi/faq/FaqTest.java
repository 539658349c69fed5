/*
 * Exercises the FAQ screen under Robolectric. Each test opens the main drawer activity, taps the
 * FAQ menu item, waits for the loading layout to go away and reads the RecyclerView rows.
 * FaqStorage is the state shared between openings: it holds the saved FAQ and the last ETag, and
 * the tests prime or inspect it around each opening. The FAQ server is the inherited `server`,
 * which is stopped or restarted to choose between the bundled FAQ and the served one.
 */
package br.com.bellalio.wifi.faq;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.domain.Faq;
import br.com.bellalio.wifi.domain.FaqQuestion;
import br.com.bellalio.wifi.util.FaqStorage;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The FAQ, opened from the drawer: the bundled FAQ stored on a first run, the update from the
 * FAQ server for the device's locale, the ETag that spares an unchanged FAQ, the expandable list.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqTest extends LocalServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFirstRunStoresTheBundledFaqThenShowsTheServersForTheLocale() throws Exception {
        FaqStorage storage = FaqStorage.getInstance(app);
        storage.saveFaqFile("", null);
        // An ETag of "0" is the marker the later assertNotEquals uses to prove that the server's
        // ETag replaced the stored one.
        storage.saveLastEtag("0");

        // The FAQ server out of reach: the bundled FAQ is stored and shown.
        server.stop();
        // With the server stopped the request fails, so the five questions that ship with the app
        // are stored and drawn.
        RecyclerView bundled = waitForList(openFaq());
        assertEquals("the bundled FAQ, stored", 5, storage.getSavedFaq().getItems().size());
        assertEquals(5, bundled.getChildCount());

        server = new LocalServer().start(LocalServer.DEFAULT_PORT);
        BaseDrawerActivity main = openFaq();
        RecyclerView list = waitForList(main);
        // The request path carries the device locale, which is en-US here.
        assertTrue(server.requests().contains("GET /faq/faq_android-en-US.json"));
        assertEquals("the English FAQ of the server", 3, list.getChildCount());
        assertEquals("How do I connect to the operator's Wi-Fi?", text(list.getChildAt(0), R.id.question_textview));
        assertEquals(3, storage.getSavedFaq().getItems().size());
        assertNotEquals("0", storage.getLastEtag());

        // a question opens its answer, and opening another closes the first
        tap(list, list.getChildAt(0));
        // Half a second of looper time lets the expansion and relayout finish before the rows are
        // counted.
        layout();
        // Expansion inserts the answer as its own row, so three question rows become four, with
        // the answer at index 1.
        assertEquals(4, list.getChildCount());
        assertEquals("Turn Wi-Fi on and keep the app installed." + System.lineSeparator()
                + "Near a known network it connects and logs you in.", text(list.getChildAt(1), R.id.answer_textview));
        // Index 2 is now the second question, pushed down by the open answer. Tapping it collapses
        // the first answer and expands its own, so the count stays at four and index 1 holds the
        // second question.
        tap(list, list.getChildAt(2));
        layout();
        assertEquals(4, list.getChildCount());
        assertEquals("Do I need an account?", text(list.getChildAt(1), R.id.question_textview));
    }

    @Test
    public void anUnchangedFaqKeepsTheCachedOne() {
        // The first opening fetches the served FAQ and stores its ETag, which must come through
        // the second opening unchanged.
        BaseDrawerActivity first = openFaq();
        waitForList(first);
        FaqStorage storage = FaqStorage.getInstance(app);
        String etag = storage.getLastEtag();

        // The server answers 304 to the stored ETag, so the cached FAQ stays.
        FaqQuestion kept = new Gson().fromJson("{\"question\":\"Cached?\",\"answer\":\"Yes.\"}", FaqQuestion.class);
        // Only the cached content is replaced, under the same locale; the stored ETag is not
        // touched, so it still matches the server's.
        storage.saveFaq(new Faq(Collections.singletonList(kept)), "en-US");
        RecyclerView list = waitForList(openFaq());
        assertEquals(1, list.getChildCount());
        assertEquals("Cached?", text(list.getChildAt(0), R.id.question_textview));
        assertEquals(etag, storage.getLastEtag());
    }

    /** The main screen, then its drawer's FAQ item. */
    private BaseDrawerActivity openFaq() {
        BaseDrawerActivity main = Robolectric.buildActivity(BaseDrawerActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        NavigationView drawer = main.findViewById(R.id.drawer_navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.navigation_item_faq, 0);
        // 300 ms of looper time covers the drawer's delayed content swap before the fragment is
        // looked up.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FaqFragment));
        return main;
    }

    /** Waits for the FAQ request's answer, which hides the loading layout and fills the list. */
    private static RecyclerView waitForList(BaseDrawerActivity main) {
        View loading = main.findViewById(R.id.fragment_faq_loading_layout);
        // Up to 100 polls of 50 ms of real time (about 5 s) are allowed, because the FAQ request
        // is answered off the main thread and only its posted callback hides the loading layout.
        for (int i = 0; i < 100 && loading.getVisibility() == View.VISIBLE; i++) {
            sleep();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, loading.getVisibility());
        layout();
        return main.findViewById(R.id.faq_recycler_view);
    }

    /** A tap on a row, as the expandable list's touch listener sees it. */
    private static void tap(RecyclerView list, View row) {
        // Row bounds are in the RecyclerView's coordinates, which is the space its
        // dispatchTouchEvent expects; a row spanning y 0 to 100 is tapped at y 50.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void layout() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // An interruption becomes a test failure instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
