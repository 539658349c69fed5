/*
 * Calls WebviewActivity.start from a plain activity, checks that the started intent resolves
 * through the manifest, then builds the screen from that intent. Progress updates and link taps
 * are simulated by calling the web view's chrome and view clients directly through the shadow,
 * which records loads without fetching any page.
 */
package br.com.bellalio.wifi.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web view screen for the intent that WebviewActivity.start builds: its title, its page, the
 * progress while a page loads, links opened in place, the close item.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewTest extends LocalServerTest {

    @Test
    public void showsThePageOfTheIntentUntilClosed() {
        Application app = RuntimeEnvironment.getApplication();
        String page = server.baseUrl() + "/terms/1/en.html";
        Activity caller = Robolectric.setupActivity(Activity.class);
        WebviewActivity.start(caller, "Terms", page);
        // start only starts the activity, so its intent is taken from the caller's shadow.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals("in the manifest", WebviewActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // visible() attaches the window, so the toolbar and the progress view are laid out before
        // they are checked.
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().visible().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Terms", toolbar.getTitle().toString());
        WebView webView = activity.findViewById(R.id.activity_webview_webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(page, shadow.getLastLoadedUrl());

        View progress = activity.findViewById(R.id.activity_webview_progress);
        // At 40, mid-load, the progress view shows and the toolbar subtitle reads "please wait".
        // At 100, the progress view becomes INVISIBLE, not GONE.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(app.getString(R.string.webview_please_wait), toolbar.getSubtitle().toString());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        String link = server.baseUrl() + "/terms/1/pt.html";
        // The return value is not checked. The assertion only requires that the view itself loaded
        // the link.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, link);
        assertEquals("a link opens in the same view", link, shadow.getLastLoadedUrl());

        // The close item is sent directly as a menu item with its id.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_webview_close));
        assertTrue(activity.isFinishing());
    }
}
