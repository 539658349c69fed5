/*
 * Drives MDMInboxActivity under Robolectric on top of LocalServerTest. setUp starts the MDM for a
 * seeded advertising id and stores three inbox pushes, and only then builds the activity, so its
 * first load shows them. Each test acts through long-clicks on rows and direct onActionItemClicked
 * calls. It then checks the pages, InboxManager's storage and the report records that await polls
 * for. The helpers tab, row and titles pick a page and read its RecyclerView, which needs the main
 * looper idled after each change.
 */
package app.inbox;

import android.app.Application;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.notification.messaging.InAppManager;
import app.notification.messaging.InboxManager;
import app.resource.ids.ResourceIds;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.quadevo.mdm.libs.android.MdmTests;
import br.com.quadevo.mdm.libs.android.core.MdmStarter;
import br.com.quadevo.mdm.libs.android.notification.activities.MDMInboxActivity;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInboxItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The inbox screen: its three tabs, search, the selection's actions and the reports they send. */
@RunWith(RobolectricTestRunner.class)
public class InboxScreenTest extends LocalServerTest {

    private Application app;
    private MDMInboxActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MdmTests.seedAdvertisingId(app);
        InAppManager.initializeDefault(app);
        // Waits until MdmStarter.loadUser reports the MDM started, before any item is stored.
        MdmTests.await("the MDM start", () -> MdmStarter.loadUser(app).isStarted());
        // Three pushes kept in the inbox, the newest first.
        add("in-c", "campaign-inbox-c", "Viagem", "Passagens com desconto");
        add("in-b", "campaign-inbox-b", "Cinema", "Ingresso em dobro");
        add("in-a", "campaign-inbox-a", "Pizza", "Pizza grátis hoje");
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so the pages get laid out; idling the main looper then runs the queued
        // main-thread tasks.
        activity = Robolectric.buildActivity(MDMInboxActivity.class, new Intent(app, MDMInboxActivity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void selectionBookmarksArchivesSharesAndDeletes() throws Exception {
        TabLayout tabs = activity.findViewById(ResourceIds.inbox_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(Arrays.asList("NOVO", "FAVORITOS", "ARQUIVO"), Arrays.asList(
                tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        // Items are listed last-added first: in-a (Pizza) was stored last and in-c (Viagem) first.
        assertEquals(Arrays.asList("Pizza", "Cinema", "Viagem"), titles(tab(0)));

        // Bookmark: the item moves to FAVORITOS, the inbox shows that tab, the status is reported.
        row(tab(0), 1).performLongClick();
        // The long-click starts the selection. The action is then sent straight to the callback,
        // with a menu item of the action's id and no mode. Row 1 of NOVO is Cinema (in-b).
        activity.onActionItemClicked(null, new RoboMenuItem(ResourceIds.action_bookmark));
        assertEquals(1, ((ViewPager) activity.findViewById(ResourceIds.inbox_viewpager)).getCurrentItem());
        assertEquals(Arrays.asList("Cinema"), titles(tab(1)));
        assertEquals(MDMInboxItem.Status.BOOKMARK, InboxManager.findItemById("in-b", app).getStatus());
        // read is false because Cinema was never opened.
        JSONObject status = await("inbox/status", "campaign-inbox-b");
        assertEquals("BOOKMARK", status.getString("status"));
        assertFalse(status.getBoolean("read"));

        // Archive: to ARQUIVO.
        row(tab(0), 1).performLongClick();
        // With Cinema gone, NOVO holds Pizza and Viagem, so row 1 is now Viagem (in-c).
        activity.onActionItemClicked(null, new RoboMenuItem(ResourceIds.action_archive));
        assertEquals(Arrays.asList("Viagem"), titles(tab(2)));
        assertEquals("ARCHIVED", await("inbox/status", "campaign-inbox-c").getString("status"));
        assertEquals(Arrays.asList("Pizza"), titles(tab(0)));

        // Share: the chooser with the link; reported as an open.
        row(tab(0), 0).performLongClick();
        activity.onActionItemClicked(null, new RoboMenuItem(ResourceIds.action_share));
        // The share starts a chooser whose EXTRA_INTENT carries the text to share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Oferta - http://127.0.0.1:8089/mdm/page", share.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing is reported under inbox/open, not inbox/status.
        await("inbox/open", "campaign-inbox-a");

        // Delete: gone from the inbox and its storage; reported as a delivery.
        row(tab(0), 0).performLongClick();
        activity.onActionItemClicked(null, new RoboMenuItem(ResourceIds.action_delete));
        // Storage keeps the two other items, the bookmarked Cinema and the archived Viagem.
        assertTrue(titles(tab(0)).isEmpty());
        assertEquals(2, InboxManager.loadItems(app).length);
        await("inbox/delivery", "campaign-inbox-a");
    }

    @Test
    public void sharingASurveyOnlyItemLeavesTheInboxOpen() throws Exception {
        // A push whose content holds only a survey, for the channels push and inbox.
        Map<String, String> push = MdmTests.push("in-s", "campaign-inbox-s", "[\"push\",\"inbox\"]",
                "{\"survey\":{\"title\":\"Gostou?\",\"type\":\"single\",\"options\":[{\"id\":\"o1\",\"description\":\"Sim\"}]}}");
        push.put("title", "Pesquisa");
        InboxManager.addItem(new MDMInboxItem(new MDMData(push)), app);
        // The activity is built again so the new item is loaded alongside the three from setUp.
        activity = Robolectric.buildActivity(MDMInboxActivity.class, new Intent(app, MDMInboxActivity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Pesquisa", titles(tab(0)).get(0));

        row(tab(0), 0).performLongClick();
        activity.onActionItemClicked(null, new RoboMenuItem(ResourceIds.action_share));
        assertFalse(activity.isFinishing());
        // Nothing was removed: the three items of setUp plus the survey.
        assertEquals(4, titles(tab(0)).size());
    }

    @Test
    public void searchFiltersTheTabsAndATapOpensTheItemRead() throws Exception {
        Toolbar toolbar = activity.findViewById(ResourceIds.inbox_toolbar);
        MenuItem search = toolbar.getMenu().findItem(ResourceIds.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("GRÁTIS", true);
        ShadowLooper.idleMainLooper();
        // GRÁTIS matches the body "Pizza grátis hoje" and no title, so the filter reads the body
        // and ignores case.
        assertEquals(Arrays.asList("Pizza"), titles(tab(0)));

        // A tap marks the item read, reports a status with read true and opens the page with
        // ACTION_VIEW.
        row(tab(0), 0).performClick();
        assertFalse(InboxManager.findItemById("in-a", app).isUnread());
        JSONObject status = await("inbox/status", "campaign-inbox-a");
        assertTrue(status.getBoolean("read"));
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // The page link gains an adid parameter set to the seeded advertising id.
        assertEquals("http://127.0.0.1:8089/mdm/page?adid=" + MdmTests.AD_ID, tab.getDataString());
    }

    private void add(String id, String campaign, String title, String body) {
        Map<String, String> push = MdmTests.push(id, campaign, "[\"push\",\"inbox\"]", MdmTests.CONTENT);
        push.put("title", title);
        push.put("body", body);
        InboxManager.addItem(new MDMInboxItem(new MDMData(push)), app);
    }

    /**
     * Shows the page without animation and idles the looper so it is laid out. It then finds the
     * child whose content description equals the page title, since the pager's child order need
     * not match the page index. A page missing from the pager's children fails with an
     * AssertionError.
     */
    private RecyclerView tab(int index) {
        ViewPager pager = activity.findViewById(ResourceIds.inbox_viewpager);
        pager.setCurrentItem(index, false);
        ShadowLooper.idleMainLooper();
        CharSequence title = pager.getAdapter().getPageTitle(index);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (title.equals(pager.getChildAt(i).getContentDescription())) {
                return (RecyclerView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    private static android.view.View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and this
        // then throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // A view type of -1 at position 0 counts as no items, whatever getItemCount reports.
        // Otherwise every row up to getItemCount() - 1 is read, so all of them must be laid out.
        if (list.getAdapter().getItemViewType(0) != -1) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                titles.add(((TextView) row(list, i).findViewById(ResourceIds.inbox_item_title)).getText().toString());
            }
        }
        return titles;
    }

    private static JSONObject await(String kind, String campaign) throws Exception {
        // Polls until at least one record of that kind exists for the campaign, then returns the
        // one at index 0.
        MdmTests.await(kind + " of " + campaign, () -> MdmTests.count(kind, campaign) > 0);
        return MdmTests.records(kind, campaign).getJSONObject(0);
    }
}
