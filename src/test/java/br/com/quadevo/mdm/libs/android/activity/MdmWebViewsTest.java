/*
 * Drives the MDM web view activity and the permission activity under Robolectric, against the
 * server that this class gets from LocalServerTest. Before each test a stored user holding
 * MdmTests.AD_ID is written, so the SDK reads that id. The web view test starts the MDM core,
 * builds the activity from a push's MDMData, and checks the title, the loaded URL with the adid
 * appended, the opened report on the server and where links go. The permission tests check three
 * things: the old SDK's web view opens, it opens only once, and a granted location starts the old
 * SDK against the server.
 */
package br.com.quadevo.mdm.libs.android.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.resource.ids.ResourceIds;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.quadevo.mdm.libs.android.Database;
import br.com.quadevo.mdm.libs.android.MDM;
import br.com.quadevo.mdm.libs.android.MdmTests;
import br.com.quadevo.mdm.libs.android.core.MdmStarter;
import br.com.quadevo.mdm.libs.android.dmp.support.ad.smart.MDMSmartAd;
import br.com.quadevo.mdm.libs.android.models.MDMUser;
import br.com.quadevo.mdm.libs.android.notification.activities.MDMWebViewActivity;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;

import app.notification.messaging.InAppManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MDM web views and the old SDK's permission activity: the intents they read, the old SDK's start. */
@RunWith(RobolectricTestRunner.class)
public class MdmWebViewsTest extends LocalServerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Written before any test starts the SDK, so the id the SDK reads is AD_ID, and the
        // expected page URL ends with that id.
        MdmTests.seedAdvertisingId(app);
    }

    @Test
    public void mdmWebViewShowsThePushPageAndReportsItOpened() throws Exception {
        InAppManager.initializeDefault(app);
        // The activity is built only after the stored user reports started, so it runs with a
        // started SDK.
        MdmTests.await("the MDM start", () -> MdmStarter.loadUser(app).isStarted());
        // push() gives campaign campaign-webview and CONTENT, whose webView entry holds the title
        // Oferta and the page URL that the checks below expect.
        Intent intent = new Intent(app, MDMWebViewActivity.class)
                .putExtra("data_intent_key", new MDMData(MdmTests.push("wv-1", "campaign-webview", "[\"push\"]", MdmTests.CONTENT)));

        // setup() runs create, start and resume, so the title is already set when it returns; the
        // page load is polled below.
        MDMWebViewActivity activity = Robolectric.buildActivity(MDMWebViewActivity.class, intent).setup().get();

        assertEquals("Oferta", ((TextView) activity.findViewById(ResourceIds.mbhWebViewTitle)).getText().toString());
        WebView web = activity.findViewById(ResourceIds.mbhWebView);
        // await idles the main looper up to 200 times with 25 ms sleeps, which is about five
        // seconds before it fails.
        MdmTests.await("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The expected URL is the webView url from CONTENT followed by ?adid= and AD_ID.
        assertEquals("http://127.0.0.1:8089/mdm/page?adid=" + MdmTests.AD_ID, shadowOf(web).getLastLoadedUrl());
        // count() keeps only the server records whose body has campaign campaign-webview.
        MdmTests.await("the opened report", () -> MdmTests.count("notification/opened", "campaign-webview") > 0);

        // Its own pages and their sub-pages stay inside; another address opens outside and closes the view.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8089/mdm/page?adid=" + MdmTests.AD_ID + "&p=2"));
        // A path below the page loads in place, like the query variant above.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8089/mdm/page/2"));
        assertFalse(activity.isFinishing());
        // True means the client handles the address itself. It starts an activity whose data is
        // that address and finishes the web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8089/elsewhere"));
        assertEquals("http://127.0.0.1:8089/elsewhere", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // Without a page to show it closes.
        assertTrue(Robolectric.buildActivity(MDMWebViewActivity.class, new Intent(app, MDMWebViewActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void permissionActivityOpensTheOldSdkWebView() throws Exception {
        // The old SDK's payload is a JSON string under the extra mdm: wc is the page address and t
        // the title, as the checks on WebViewActivity show.
        String mdm = new JSONObject().put("wc", "http://127.0.0.1:8089/mdm/old").put("t", "Aviso").toString();
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class,
                new Intent(app, PermissionActivity.class).putExtra("mdm", mdm)).setup().get();

        // PermissionActivity starts WebViewActivity during setup. That intent is then given to a
        // new WebViewActivity to check what it reads from it.
        Intent opened = shadowOf(permission).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        assertEquals("Aviso", ((TextView) web.findViewById(ResourceIds.mbhWebViewTitle)).getText().toString());
        assertEquals("http://127.0.0.1:8089/mdm/old", shadowOf((WebView) web.findViewById(ResourceIds.mbhWebView)).getLastLoadedUrl());

        // Without its "mdm" data it closes.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void permissionActivityOpensItsNotificationOnlyOnce() throws Exception {
        String mdm = new JSONObject().put("wc", "http://127.0.0.1:8089/mdm/old").put("t", "Aviso").toString();
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class,
                new Intent(app, PermissionActivity.class).putExtra("mdm", mdm)).setup();

        // Taking the first start off the application's queue means any further start would be the
        // next one found.
        assertEquals(WebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Back from the page, the activity resumes without opening it again.
        controller.pause().resume();
        // Null shows that the pause and resume started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void grantedLocationStartsTheOldSdkAtTheMdmServer() throws Exception {
        // The device's id, which Android sets at its first boot.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Built without an intent, the activity has no mdm extra, so only the permission result
        // below drives it.
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The user grants the location that requestMDMGeoTrackingPermissions asked for.
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The three server calls are checked with containsAll, which ignores their order and any
        // other requests.
        MdmTests.await("the authorization", () -> MDM.hasAuthorizationToRun);
        assertTrue(server.requests().containsAll(Arrays.asList(
                "POST /mdm/service/doorbell", "POST /mdm/service/v2/ur", "POST /mdm/service/v2/act")));
        assertTrue(MDM.getInstance().getUser(app).getEuid().length() > 0);

        // The ad-targeting module asks the segmentation server for the device's puid.
        MDMSmartAd.getInstance().init(app);
        // getPuid stays null until an answer is stored, so the await ends at the first stored
        // puid.
        MdmTests.await("the puid", () -> Database.read(app, MDMUser.class).getPuid() != null);
    }
}
