/*
 * Robolectric tests that hand a push payload to the app through MdmTests, with the process
 * importance set first, and then poll with MdmTests.await until its effects show. Those effects
 * are notifications in the shadow NotificationManager, items in the InboxManager and InAppManager
 * stores, started activities, and reports that the local test server counts per path and campaign.
 * A cached (background) process gets a posted notification, while a foreground one gets the splash
 * launcher and a view of the page instead. Each test uses its own campaign id, and every report
 * count is filtered by that id.
 */
package br.com.quadevo.mdm.libs.android.notification;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import app.notification.messaging.InAppManager;
import app.notification.messaging.InboxManager;
import app.resource.ids.ResourceIds;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.splash.SplashActivity;
import br.com.quadevo.mdm.libs.android.MdmTests;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInboxItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push reaches the app's Firebase service: stored, reported, and shown. */
@RunWith(RobolectricTestRunner.class)
public class PushReceivedTest extends LocalServerTest {

    /**
     * Set anew in setUp before each test; notifications is the system service whose shadow lists
     * what the app posted.
     */
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MdmTests.seedAdvertisingId(app);
    }

    @Test
    public void backgroundPushIsStoredReportedAndPosted() throws Exception {
        // Cached importance makes the process count as in the background, the case in which the
        // push is posted as a notification; the foreground test sets IMPORTANCE_FOREGROUND and
        // sees nothing posted.
        MdmTests.setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);

        // The third argument is a JSON array of targets; with push, inbox and inapp, the test
        // later expects one notification, one inbox item and one in-app item.
        MdmTests.deliverPush(app, MdmTests.push("bg-1", "campaign-bg", "[\"push\",\"inbox\",\"inapp\"]", MdmTests.CONTENT));

        // await polls until the list is non-empty rather than checking once; after that, get(0) is
        // the one notification.
        MdmTests.await("the notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Oferta", shadowOf(posted).getContentTitle().toString());
        assertEquals("handsMDM", posted.getChannelId());

        MdmTests.await("the received report", () -> MdmTests.count("notification/received", "campaign-bg") > 0);
        MDMInboxItem[] inbox = InboxManager.loadItems(app);
        assertEquals(1, inbox.length);
        assertEquals("bg-1", inbox[0].getData().getId());
        assertEquals(1, InAppManager.loadItems(app).length);

        // The same campaign and pushset again: kept in the inbox, but neither reported nor shown.
        MdmTests.deliverPush(app, MdmTests.push("bg-2", "campaign-bg", "[\"push\",\"inbox\"]", MdmTests.CONTENT));
        MdmTests.await("the second inbox item", () -> InboxManager.loadItems(app).length == 2);
        // Absence cannot be awaited, so a short fixed pause gives a second notification time to
        // appear before the count checks that there is still only one.
        Thread.sleep(300);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void pushWithAnEmptyDateIsStillKeptAndReported() throws Exception {
        MdmTests.setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        Map<String, String> push = MdmTests.push("date-1", "campaign-date", "[\"push\",\"inbox\"]", MdmTests.CONTENT);
        // Overrides the dateTime field that push() filled in; the item must still reach the inbox
        // and the received report.
        push.put("dateTime", "");

        MdmTests.deliverPush(app, push);

        MdmTests.await("the received report", () -> MdmTests.count("notification/received", "campaign-date") > 0);
        assertEquals(1, InboxManager.loadItems(app).length);
        assertEquals("Oferta", InboxManager.loadItems(app)[0].getData().getContent().getWebView().getTitle());
    }

    @Test
    public void foregroundPushOpensItsWebView() throws Exception {
        MdmTests.setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

        MdmTests.deliverPush(app, MdmTests.push("fg-1", "campaign-fg", "[\"push\"]", MdmTests.CONTENT));

        // The launcher comes up, and the custom tab opens over it.
        List<Intent> started = MdmTests.startedActivities(app, 2);
        assertEquals(SplashActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.get(1).getAction());
        assertEquals("http://127.0.0.1:8089/mdm/page?adid=" + MdmTests.AD_ID, started.get(1).getDataString());
        // In the foreground the push counts as opened at once; nothing is posted.
        MdmTests.await("the opened report", () -> MdmTests.count("notification/opened", "campaign-fg") > 0);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void backgroundPushWithAGalleryIsACarouselThatSlides() throws Exception {
        MdmTests.setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);

        MdmTests.deliverPush(app, MdmTests.push("car-1", "campaign-car", "[\"push\"]", "{\"gallery\":["
                + "{\"id\":\"g1\",\"caption\":\"Um\",\"url\":\"http://127.0.0.1:8089/mdm/g1\"},"
                + "{\"id\":\"g2\",\"caption\":\"Dois\",\"url\":\"http://127.0.0.1:8089/mdm/g2\"},"
                + "{\"id\":\"g3\",\"caption\":\"Três\",\"url\":\"http://127.0.0.1:8089/mdm/g3\"}]}"));

        MdmTests.await("the carousel", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification carousel = shadowOf(notifications).getAllNotifications().get(0);
        assertNotNull(carousel.bigContentView);

        // The arrow to the right slides: the second picture comes to the center and is reported.
        View expanded = carousel.bigContentView.apply(app, new FrameLayout(app));
        // With g1 in the center, one step to the right brings g2 there; the interacted record
        // checked below must name g2.
        expanded.findViewById(ResourceIds.ivArrowRight).performClick();
        MdmTests.await("the interacted report", () -> MdmTests.count("notification/interacted", "campaign-car") > 0);
        JSONArray interacted = MdmTests.records("notification/interacted", "campaign-car");
        assertEquals("g2", interacted.getJSONObject(0).getString("itemId"));
    }
}
