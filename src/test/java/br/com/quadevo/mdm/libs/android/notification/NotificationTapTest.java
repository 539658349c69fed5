/*
 * Follows a push from delivery to the tap. The push arrives through Firebase's receiver while the
 * app's process counts as cached, a notification is posted, and sending its content intent starts
 * MDMInboxActivity. The test then checks the opened report on the server, the inbox item now read,
 * and the custom tab the inbox starts with the adid added.
 */
package br.com.quadevo.mdm.libs.android.notification;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.notification.messaging.InboxManager;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.quadevo.mdm.libs.android.MdmTests;
import br.com.quadevo.mdm.libs.android.notification.activities.MDMInboxActivity;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The user taps a posted push: it is reported as opened, and its inbox opens with its link. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest extends LocalServerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MdmTests.seedAdvertisingId(app);
    }

    @Test
    public void tapReportsOpenedAndOpensTheInboxWithTheLink() throws Exception {
        // With the app's process marked cached, the push is expected to end as a posted
        // notification.
        MdmTests.setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // The features push and inbox post the notification and keep an inbox item holding
        // CONTENT's webView link.
        MdmTests.deliverPush(app, MdmTests.push("tap-1", "campaign-tap", "[\"push\",\"inbox\"]", MdmTests.CONTENT));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MdmTests.await("the notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);

        // Sending the content intent does what a tap on the notification does.
        posted.contentIntent.send();

        Intent inbox = MdmTests.startedActivities(app, 1).get(0);
        assertEquals(MDMInboxActivity.class.getName(), inbox.getComponent().getClassName());
        // The extra holds the plain link; the adid is added only when the inbox opens it.
        assertEquals("http://127.0.0.1:8089/mdm/page", ((MDMWebView) inbox.getSerializableExtra("webview_intent_key")).getUrl());
        MdmTests.await("the opened report", () -> MdmTests.count("notification/opened", "campaign-tap") > 0);
        // Opened, so the inbox shows it read.
        MdmTests.await("the item read", () -> !InboxManager.loadItems(app)[0].isUnread());

        // The inbox opens the link in a custom tab over itself, with the advertising id.
        MDMInboxActivity activity = Robolectric.buildActivity(MDMInboxActivity.class, inbox).setup().get();
        // startedActivities drained the queue above, so this collects only the tab started by the
        // inbox.
        List<Intent> tab = MdmTests.startedActivities(app, 1);
        assertEquals(Intent.ACTION_VIEW, tab.get(0).getAction());
        assertEquals("http://127.0.0.1:8089/mdm/page?adid=" + MdmTests.AD_ID, tab.get(0).getDataString());
        assertFalse(activity.isFinishing());
    }
}
