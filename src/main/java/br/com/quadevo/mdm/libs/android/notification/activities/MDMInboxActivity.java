/*
 * Shows the stored inbox messages split into three pages by status (New, Bookmark and Archived).
 * Each page is a RecyclerView with its own InboxAdapter, held in a ViewPager that is linked to a
 * TabLayout. setupTabs builds the pages once in onCreate. applySearchFilter later reloads the
 * items from InboxManager and refills all three adapters, matching the submitted search text
 * against title, body and gallery captions. Selecting items starts an action mode whose menu
 * bookmarks, archives, deletes or shares them, and the pages are refilled once the mode ends. Web
 * view content, whether tapped in the list or carried by an incoming intent, opens in a Custom Tab
 * after its redirect is resolved and the advertising id is appended.
 */
package br.com.quadevo.mdm.libs.android.notification.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.notification.messaging.DrawableIds;
import app.notification.messaging.InAppManager;
import app.notification.messaging.InboxManager;
import app.notification.messaging.LayoutIds;
import app.mobile.libs.android.push.notification.messaging.MenuIds;
import app.notification.messaging.NotificationHelper;
import app.resource.ids.ResourceIds;
import app.inbox.InboxAdapter;

import br.com.quadevo.mdm.libs.android.notification.components.CustomTabLayout;
import br.com.quadevo.mdm.libs.android.notification.components.InboxPagerAdapter;
import br.com.quadevo.mdm.libs.android.notification.models.MDMContent;
import br.com.quadevo.mdm.libs.android.notification.models.MDMGallery;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInAppItem;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInboxItem;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The main inbox activity that holds three tabs, in which the messages get separated according to their statuses.
 * <p>
 * The tabs are "New" (which will show only the new messages), "Bookmark" (with only the bookmarked messages) and
 * "Archived" (which will show the messages that have been archived by the user).
 */
public class MDMInboxActivity extends AppCompatActivity implements ActionMode.Callback
{
    /**
     * Pages in the fixed order New, Bookmark, Archived; positions 0, 1 and 2 are also the
     * ViewPager page indexes that onActionItemClicked reads from and jumps to.
     */
    private List<RecyclerView> tabViews;
    /**
     * Last items loaded from InboxManager; replaced on every setupTabs and applySearchFilter call.
     */
    MDMInboxItem[] items;
    /**
     * Non-null while the selection mode is running; the selection listener in createAdapter checks
     * for null to decide whether to start a new mode.
     */
    private ActionMode actionMode;
    /**
     * Last submitted search text, kept so that applySearchFilter can reapply it after an action
     * mode ends.
     */
    String searchQuery = "";

    /**
     * Reloads every item from storage and keeps those whose title or body contains the search
     * text, ignoring case, or else whose gallery has a caption that does. Each page then gets only
     * the kept items of its own status. For the query "sale", an item titled "Big Sale" is kept
     * through its title, and an item with plain text but a caption "sale today" is kept through
     * the caption.
     */
    private void applySearchFilter()
    {
        items = InboxManager.loadItems(MDMInboxActivity.this);

        List<MDMInboxItem> filteredItems = new ArrayList<>();

        for (MDMInboxItem item : items)
        {
            if (item.getData().getTitle().toLowerCase().contains(searchQuery.toLowerCase()) ||
                    item.getData().getBody().toLowerCase().contains(searchQuery.toLowerCase()))
            {
                filteredItems.add(item);
            }
            else
            {
                // Captions are checked only when title and body fail to match; an item without a
                // gallery is dropped at this point.
                MDMGallery[] gallery = item.getData().getContent().getGallery();
                if (gallery != null && gallery.length > 0)
                {
                    for (MDMGallery image : gallery)
                    {
                        if (image.getCaption().toLowerCase().contains(searchQuery.toLowerCase()))
                        {
                            filteredItems.add(item);
                            // Stops at the first matching caption, so an item is added once even
                            // when several captions match.
                            break;
                        }
                    }
                }
            }
        }

        // The casts below assume each page's adapter is the InboxAdapter set in createTabView;
        // page index and status must stay in the same order as in setupTabs.
        MDMInboxItem[] filteredItemsArray = filteredItems.toArray(new MDMInboxItem[0]);

        ((InboxAdapter)tabViews.get(0).getAdapter()).setItems(filterByStatus(filteredItemsArray, MDMInboxItem.Status.NEW));
        ((InboxAdapter)tabViews.get(1).getAdapter()).setItems(filterByStatus(filteredItemsArray, MDMInboxItem.Status.BOOKMARK));
        ((InboxAdapter)tabViews.get(2).getAdapter()).setItems(filterByStatus(filteredItemsArray, MDMInboxItem.Status.ARCHIVED));
    }

    /**
     * Method responsible to generate and display the tabs in the activity.
     */
    private void setupTabs()
    {
        // onCreate calls this once, before any intent is handled, so the pages exist before a web
        // view can open on top.
        items = InboxManager.loadItems(this);

        // The order of the three add calls sets both the page order and the index each status gets
        // in tabViews.
        tabViews = new ArrayList<RecyclerView>()
        {
            {
                add(createTabView(filterByStatus(items, MDMInboxItem.Status.NEW), "NOVO"));
                add(createTabView(filterByStatus(items, MDMInboxItem.Status.BOOKMARK), "FAVORITOS"));
                add(createTabView(filterByStatus(items, MDMInboxItem.Status.ARCHIVED), "ARQUIVO"));
            }
        };

        ViewPager viewPager = (ViewPager) findViewById(ResourceIds.inbox_viewpager);

        // The pager adapter receives its own copy of the list, while later code still reaches the
        // pages through tabViews.
        viewPager.setAdapter(new InboxPagerAdapter(new ArrayList<>(tabViews)));

        TabLayout tabLayout = (TabLayout) findViewById(ResourceIds.inbox_tabs);

        tabLayout.setupWithViewPager(viewPager);
        // Moves the pager to the chosen tab's position; unselection and reselection need no
        // action.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab){}

            @Override
            public void onTabReselected(TabLayout.Tab tab){}
        });
    }

    /**
     * Overridden method that closes the activity and also opens the app's launch activity.
     */
    @Override
    public void onBackPressed()
    {
        // Asks the package manager for this app's launch intent; when there is none, the activity
        // only closes.
        final Intent launchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());

        if (launchIntent != null)
        {
            startActivity(launchIntent);
        }

        finish();
    }

    /**
     * Overridden method that handles the activity creation, by adjusting the status bar and toolbar colors,
     * as well as setting up the tabs and opening the web view content, in case that the intent carries it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_mdm_inbox);

        Toolbar toolbar = (Toolbar) findViewById(ResourceIds.inbox_toolbar);

        setSupportActionBar(toolbar);

        // Status bar and toolbar coloring and the title change apply only from API 21 on; older
        // versions keep the theme's colors and title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // Drawing the system bar backgrounds and clearing the translucent flag are both needed
            // for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // The string from InboxManager.getLastMessage is parsed as a color. An empty value
            // leaves the status bar unchanged, while a value Color.parseColor cannot read throws.
            String statusBarColor = InboxManager.getLastMessage();
            if (!statusBarColor.isEmpty())
            {
                window.setStatusBarColor(Color.parseColor(statusBarColor));
            }

            toolbar = (Toolbar) findViewById(ResourceIds.inbox_toolbar);
            setSupportActionBar(toolbar);

            // A non-empty value from InboxManager.getLastStatus gives the collapsing toolbar
            // scrim, the toolbar and the tab strip the same color.
            String toolbarColor = InboxManager.getLastStatus();
            if (!toolbarColor.isEmpty())
            {
                CollapsingToolbarLayout toolbarLayout = findViewById(ResourceIds.inbox_collapsing_toolbar);
                toolbarLayout.setStatusBarScrimColor(Color.parseColor(toolbarColor));
                toolbar.setBackgroundColor(Color.parseColor(toolbarColor));

                CustomTabLayout tabsLayout = findViewById(ResourceIds.inbox_tabs);
                tabsLayout.setBackgroundColor(Color.parseColor(toolbarColor));
            }

            if (getSupportActionBar() != null)
            {
                // The action bar title is replaced only when a non-empty default title is
                // configured.
                String toolbarTitle = InboxManager.getDefaultTitle();
                if (!toolbarTitle.isEmpty())
                {
                    getSupportActionBar().setTitle(toolbarTitle);
                }
            }
        }

        setupTabs();

        Intent intent = getIntent();

        // An intent without extras, or without a web view extra, only shows the inbox.
        if (intent != null && intent.getExtras() != null && NotificationHelper.hasWebViewExtra(intent))
        {
            openWebView(NotificationHelper.getWebViewExtra(intent));
        }
    }

    /**
     * Overridden method that is responsible to load the menu in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.inbox_menu_search, menu);

        MenuItem searchItem = menu.findItem(ResourceIds.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Lets the expanded search field use the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // The hint is white at half opacity and the typed text is solid white.
        searchEditText.setHintTextColor(Color.parseColor("#80FFFFFF"));
        searchEditText.setTextColor(Color.parseColor("#FFFFFF"));

        ImageView closeButton = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        closeButton.setImageResource(DrawableIds.ic_close_inbox);

        // Filtering runs only when a query is submitted. Returning false from onQueryTextChange
        // leaves typing to the SearchView's default handling, and the pages stay as they are until
        // submit.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                searchQuery = query;
                applySearchFilter();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                return false;
            }
        });

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Storing the new intent makes later getIntent calls return it instead of the intent the
        // activity started with.
        setIntent(intent);

        if (intent.getExtras() != null && NotificationHelper.hasWebViewExtra(intent))
        {
            openWebView(NotificationHelper.getWebViewExtra(intent));
        }
    }

    /**
     * Overridden method that inflates the menu with the selection menu items, which will only be enabled when
     * the user selects any item in the currently visible inbox tab. It also hides the soft keyboard.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(MenuIds.inbox_menu_selection, menu);

        // Hides the soft keyboard, which may still be open from the search field, when selection
        // begins.
        View view = findViewById(android.R.id.content);
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Returning true lets the action mode start.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        // False tells the framework the menu was not changed; share visibility is set directly in
        // onSelectionChanged instead.
        return false;
    }

    /**
     * Overridden method that is triggered whenever the user clicks on any of the options provided by the
     * selection menu when selecting inbox items.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        // Acts on the selection of whichever page is visible, found in tabViews by the pager's
        // current position.
        final ViewPager viewPager = (ViewPager) findViewById(ResourceIds.inbox_viewpager);
        final RecyclerView view = tabViews.get(viewPager.getCurrentItem());
        final InboxAdapter adapter = (InboxAdapter) view.getAdapter();

        // The menu id is checked for each selected item, so every item in the selection gets the
        // same action.
        for (MDMInboxItem inboxItem : adapter.getSelectedItems())
        {
            if (item.getItemId() == ResourceIds.action_bookmark)
            {
                // The new status is saved locally first and then reported, with the read flag
                // taken as the inverse of isUnread. The pager then moves to the Bookmark page at
                // index 1.
                inboxItem.setStatus(MDMInboxItem.Status.BOOKMARK);
                InboxManager.replaceItem(inboxItem, this);
                InboxManager.reportStatusAsync(inboxItem.getData(), inboxItem.getStatus(), !inboxItem.isUnread(), getApplicationContext());
                viewPager.setCurrentItem(1, true);
            }
            else if (item.getItemId() == ResourceIds.action_archive)
            {
                // Same steps as bookmarking, ending on the Archived page at index 2.
                inboxItem.setStatus(MDMInboxItem.Status.ARCHIVED);
                InboxManager.replaceItem(inboxItem, this);
                InboxManager.reportStatusAsync(inboxItem.getData(), inboxItem.getStatus(), !inboxItem.isUnread(), getApplicationContext());
                viewPager.setCurrentItem(2, true);
            }
            else if (item.getItemId() == ResourceIds.action_delete)
            {
                // Deleting removes the stored item and reports it through reportDeliveryAsync; the
                // pager stays on the current page.
                InboxManager.removeItem(inboxItem, this);
                InboxManager.reportDeliveryAsync(inboxItem.getData(), getApplicationContext());
            }
            else if (item.getItemId() == ResourceIds.action_share)
            {
                // Share reads the item's web view content and does nothing when the item has
                // none. It is offered only when exactly one item is selected, as set in
                // onSelectionChanged.
                MDMWebView webView = inboxItem.getData().getContent().getWebView();
                if (webView != null)
                {
                    // The shared text is the web view title and url joined by " - ".
                    String text = String.format("%s - %s", webView.getTitle(), webView.getUrl());
                    ShareCompat.IntentBuilder
                            .from(this)
                            .setType("text/plain")
                            .setText(text)
                            .startChooser();

                    // After the chooser is started, the message is reported as opened.
                    InboxManager.reportOpenedAsync(inboxItem.getData(), getApplicationContext());
                }
            }
        }
        // Ending the mode restores the tabs and reruns the search filter, so moved and deleted
        // items leave the visible page.
        onDestroyActionMode(actionMode);

        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        // Undoes the hiding of the tab strip done when selection started.
        findViewById(ResourceIds.inbox_tabs).setVisibility(View.VISIBLE);
        actionMode.finish();
        // Clearing the field lets the next selection start a fresh mode.
        actionMode = null;
        // Reloads the items so all three pages show the status changes while keeping the current
        // search.
        applySearchFilter();
    }

    /**
     * Function responsible to instantiate a RecyclerView, along with its respective adapters, events and title.
     */
    private RecyclerView createTabView(MDMInboxItem[] items, String title)
    {
        // Each page is a full-size vertical list; the title is stored only as the view's content
        // description.
        RecyclerView view = new RecyclerView(this);

        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        view.setContentDescription(title);
        view.setLayoutManager(new LinearLayoutManager(this));
        view.setAdapter(createAdapter(items));

        return view;
    }

    /**
     * Function that will instantiate each tab's respective adapter.
     */
    private InboxAdapter createAdapter(MDMInboxItem[] items)
    {
        // The new adapter gets two listeners: one mirrors the selection count in the action mode,
        // the other opens tapped content.
        InboxAdapter adapter = new InboxAdapter(items, new InboxAdapter.OnSelectionChangedListener()
        {
            @Override
            public void onSelectionChanged(int count)
            {
                if (count > 0)
                {
                    // The first selected item starts the mode and hides the tab strip until the
                    // mode ends.
                    if (actionMode == null)
                    {
                        actionMode = startSupportActionMode(MDMInboxActivity.this);
                        findViewById(ResourceIds.inbox_tabs).setVisibility(View.GONE);
                    }

                    // Share is shown only for a single selection. With 3 items selected it is
                    // hidden and the title reads "3"; dropping back to 1 shows it again.
                    if (count > 1)
                    {
                        actionMode.getMenu().findItem(ResourceIds.action_share).setVisible(false);
                    }
                    else
                    {
                        actionMode.getMenu().findItem(ResourceIds.action_share).setVisible(true);
                    }

                    actionMode.setTitle(Integer.toString(count));
                }
                else
                {
                    // When the last item is deselected the count reaches 0, and the mode ends the
                    // same way as after a menu action.
                    onDestroyActionMode(actionMode);
                }
            }
        }, new InboxAdapter.OnInboxItemClickListener()
        {
            @Override
            public void onItemClick(MDMInboxItem item)
            {
                final MDMContent content = item.getData().getContent();

                // Web view content takes precedence. A survey is shown only when there is no web
                // view and an in-app item with the message id is found; otherwise the tap does
                // nothing.
                if (content.getWebView() != null)
                {
                    openWebView(content.getWebView());
                }
                else if (content.getSurvey() != null)
                {
                    MDMInAppItem mdmInAppItem = InAppManager.findItemById(item.getData().getId(), getApplicationContext());
                    if (mdmInAppItem != null)
                    {
                        InAppManager.showOnActivity(mdmInAppItem, MDMInboxActivity.this);
                    }
                }
            }
        }, this);

        return adapter;
    }

    private void openWebView(MDMWebView webView)
    {
        // The url is first replaced by its redirect location, then given the advertising id, and
        // shown in a Custom Tab rather than in MDMWebViewActivity.
        String url = MDMWebViewActivity.resolveRedirect(webView.getUrl());
        url = MDMWebViewActivity.appendAdvertisingId(getApplicationContext(), url);
        final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();

        customTabsIntent.launchUrl(MDMInboxActivity.this, Uri.parse(url));
    }

    /**
     * Returns the items of the given source that have the given status.
     */
    private MDMInboxItem[] filterByStatus(MDMInboxItem[] source, MDMInboxItem.Status status)
    {
        // Keeps the source order and leaves the source array unchanged; when nothing matches, the
        // result is an empty array.
        List<MDMInboxItem> list = new ArrayList<>();

        for (MDMInboxItem item : source)
        {
            if (item.getStatus() == status)
            {
                list.add(item);
            }
        }

        return list.toArray(new MDMInboxItem[0]);
    }
}
