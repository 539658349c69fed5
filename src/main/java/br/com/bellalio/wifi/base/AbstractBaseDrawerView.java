/*
 * Builds and drives the navigation drawer screen. findViews looks up the drawer, toolbar, content
 * frame and menu and adds an inflated header, and setupDrawer, called from the constructor, wires
 * an ActionBarDrawerToggle to the toolbar. Drawer opening and closing, the map item, home with a
 * chosen network and header taps are reported as ListenerTypes events through notifyListener.
 * Callers set the header text, checked item, progress spinner and displayed fragment through the
 * public methods. checkedItem holds the item marked as the current screen and is checked again
 * when the drawer opens or is refreshed.
 */
package br.com.bellalio.wifi.base;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.util.ui.ToolbarUtils;

import com.google.android.material.navigation.NavigationView;

import lib.core.framework.mvp.core.component.base.BaseDrawerView;

import timber.log.Timber;

/**
 * This class is the base of the drawerlayout
 */
public abstract class AbstractBaseDrawerView extends BaseDrawerView {

    /**
     * Event kinds passed to notifyListener; this class itself sends OPEN_DRAWER, CLOSE_DRAWER,
     * DRAWER_MAP_CLICKED, DRAWER_HOME_CLICKED_SSID and the two header-click events, and the others
     * are not sent from this class.
     */
    public enum ListenerTypes {
        OPEN_DRAWER,
        CLOSE_DRAWER,
        DRAWER_HOME_CLICKED,
        DRAWER_MAP_CLICKED,
        DRAWER_SETTINGS_CLICKED,
        DRAWER_ABOUT_CLICKED,
        DRAWER_LOGIN_CLICKED,
        DRAWER_LOGOUT_CLICKED,
        DRAWER_WIZARD_CLICKED,
        DRAWER_FAQ_CLICKED,
        DRAWER_NETWORKS_CLICKED,
        DRAWER_HEADER_CLICK_LOGGED_OFF,
        DRAWER_HEADER_CLICK_LOGGED_IN,
        DRAWER_HOME_CLICKED_SSID,
        DRAWER_BACK_CLICKED,
        DRAWER_COMPLEMENT_CLICKED,
        FB_OFFER_AUTH_CLICKED,
        FB_OFFER_ACCOUNT_LINK_CLICKED,
        FB_OFFER_ACCOUNT_UNLINK_CLICKED,
        FEEDBACK_CLICKED,
        FB_OFFER_SHARE_CLICKED,
        DRAWER_PURCHASE_PASS_CLICKED,
        DRAWER_TERMS_OF_USE_CLICKED
    }
    protected LayoutInflater layoutInflater;
    protected View headerView;
    protected RelativeLayout headerInfoContainer;
    protected NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    protected TextView userNameView;
    protected TextView msisdnView;
    private View actionBarView;
    private ProgressBar progressBar;
    private DrawerLayout drawerLayout;
    protected View leftDrawer;
    /**
     * Fragment last passed to showFragment; it is updated at once, before the delayed transaction
     * replaces the content.
     */
    private BaseFragment currentFragment;
    private FrameLayout contentFrame;
    private Toolbar toolbar;
    protected AppCompatActivity activity;
    /**
     * Menu item treated as the current screen; it starts as the home item in findViews and is
     * moved by selectMapItem and selectHome.
     */
    protected MenuItem checkedItem;

    /**
     * setupDrawer reads activity, drawerLayout and toolbar, so activity is assigned before the
     * call and the other two must already be set when it runs.
     */
    public AbstractBaseDrawerView(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
        setupDrawer();
    }

    /**
     * Decides by the left drawer's current state, so the action bar view or the home button opens
     * a closed drawer and closes an open one.
     */
    protected void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(leftDrawer)) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basedrawer;
    }

    @Override
    protected void findViews(View view) {
        // The header and action bar layouts are inflated with no parent, so they are attached
        // nowhere until the header is added to the NavigationView below.
        layoutInflater = LayoutInflater.from(context);
        headerView = layoutInflater.inflate(R.layout.drawer_header_layout, null);
        actionBarView = layoutInflater.inflate(R.layout.actionbar_customtitle, null);
        navigationView = (NavigationView) view.findViewById(R.id.drawer_navigation_view);
        if (headerView != null) {
            userNameView = (TextView) headerView.findViewById(R.id.drawer_header_user_name);
            msisdnView = (TextView) headerView.findViewById(R.id.drawer_header_user_msisdn);
            headerInfoContainer = (RelativeLayout) headerView.findViewById(R.id.drawer_header_info_container);
            ImageView headerIcon = (ImageView) headerView.findViewById(R.id.drawer_header_user_icon);
            navigationView.addHeaderView(headerView);
        }
        TextView actionBarTitle = (TextView) actionBarView.findViewById(R.id.actionbar_customtitle_textview);
        progressBar = (ProgressBar) actionBarView.findViewById(R.id.actionbar_customtitle_progressbar);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.activity_basedrawer_drawer);
        leftDrawer = view.findViewById(R.id.activity_basedrawer_leftdrawer);
        contentFrame = (FrameLayout) view.findViewById(R.id.activity_basedrawer_viewcontent);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The home item is the initial checked screen.
        checkedItem = navigationView.getMenu().findItem(R.id.navigation_item_home);
    }

    public void setToolbarTitle(String title) {
        ToolbarUtils.setTitleWithFont(context, toolbar, title);
    }

    @Override
    protected void bindListeners() {
        // A click anywhere on the custom action bar view, which also holds progressBar, toggles
        // the drawer.
        actionBarView.setOnClickListener(v -> toggleDrawer());
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(leftDrawer);
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Falls back to the app name when the activity has no title; BaseDrawerActivity saves this
     * value when its state is saved.
     */
    public String getActivityTitle() {
        if (activity.getTitle() != null) {
            return activity.getTitle().toString();
        } else {
            return context.getString(R.string.app_name);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * The focused view supplies the window token; with no focused view there is no token and
     * nothing is hidden.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(leftDrawer);
    }

    /**
     * Listeners are notified before the map item is marked, and the item is stored in checkedItem
     * so later re-checks restore the map rather than home.
     */
    public void selectMapItem() {
        notifyListener(ListenerTypes.DRAWER_MAP_CLICKED);
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.navigation_item_hotspot_map);
        menuItem.setChecked(true);
        checkedItem = menuItem;
        checkedItem.setChecked(true);
        navigationView.setCheckedItem(R.id.navigation_item_hotspot_map);
        navigationView.setSelected(true);
        navigationView.requestLayout();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(leftDrawer);
    }

    /**
     * The number field is reused for a default prompt and the name field is hidden; the new click
     * listener replaces any logged-in one, so a header tap then counts as a login click.
     */
    public void showLoggedOffHeader() {
        if (userNameView.getVisibility() == View.VISIBLE) {
            userNameView.setVisibility(View.GONE);
        }
        msisdnView.setText(activity.getResources().getText(R.string.drawermenu_header_default));
        headerInfoContainer.setOnClickListener(v -> {
            CompositeTracker.getInstance(context).trackClick(AnalyticsEvents.ButtonClicks.BUTTON_LOGIN.toString());
            notifyListener(ListenerTypes.DRAWER_HEADER_CLICK_LOGGED_OFF);
        });
    }

    /**
     * Assumes the home entry is the first menu item, at index 0.
     */
    public void selectHome() {
        navigationView.getMenu().getItem(0).setChecked(true);
        checkedItem = navigationView.getMenu().getItem(0);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Inicia tudo relacionado ao DrawerLayout
     */
    public void setupDrawer() {
        // The toolbar becomes the support action bar before the toggle is built on it.
        activity.setSupportActionBar(toolbar);
        ToolbarUtils.setupStatusBar(activity, toolbar);
        // The shadow drawable is set only on API 19 and below.
        if (Build.VERSION.SDK_INT <= 19) {
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        }
        // Both opening and closing hide the soft keyboard and report the change; the two zeros are
        // the toggle's open and close description string resources.
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, 0, 0) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hideKeyboard();
                notifyListener(ListenerTypes.OPEN_DRAWER);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                hideKeyboard();
                notifyListener(ListenerTypes.CLOSE_DRAWER);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // Aligns the toggle's indicator with the drawer's current open or closed state.
        drawerToggle.syncState();
    }

    /**
     * Unlike selectHome, checkedItem is left as it was; the ScanResult travels with the event.
     */
    public void selectHomeWithSsid(ScanResult ssid) {
        navigationView.getMenu().getItem(0).setChecked(true);
        notifyListener(ListenerTypes.DRAWER_HOME_CLICKED_SSID, ssid);
    }

    /**
     * Only marks the item; an unknown id is logged and nothing changes, and checkedItem is not
     * touched either way.
     */
    public void selectMenuItem(int resId) {
        if (navigationView.getMenu().findItem(resId) != null) {
            navigationView.getMenu().findItem(resId).setChecked(true);
        } else {
            Timber.tag("BaseDrawerView").e(" No menu item found with this id");
        }
    }

    /**
     * Passing the current fragment again does nothing, so repeated taps do not reload it. The
     * replacement is posted 250 ms later on a Handler for the calling thread's looper and uses
     * commitAllowingStateLoss, so it may commit after the activity state has been saved.
     */
    public void showFragment(BaseFragment newFragment) {
        if (newFragment != currentFragment) {
            currentFragment = newFragment;
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                try {
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(contentFrame.getId(), currentFragment);
                    transaction.commitAllowingStateLoss();
                } catch (IllegalStateException ise) { }
            }, 250L);
        }
    }

    /**
     * android.R.id.home is the toolbar navigation button; true consumes the event, false leaves it
     * unhandled.
     */
    public boolean handleMenuItem(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            toggleDrawer();
            return true;
        }
        return false;
    }

    public void onPauseView() {
        // Ignore this one
    }

    public void onResumeView() {
        // Ignore this one
    }

    public void onStopView() {
        // Ignore this one
    }

    public void onDestroyView() {
        // Ignore this one
    }

    public void onShowView() {
        // Ignore this one
    }

    public void onHideView() {
        // Ignore this one
    }

    public void onRefreshView() {
        // Ignore this one
    }

    /**
     * Called once the drawer is open: the item of the screen on show is marked as checked again.
     */
    public void onDrawerOpened() {
        if (checkedItem != null) {
            checkedItem.setChecked(true);
        }
    }

    /**
     * Redraws the drawer after the header and the options have been updated.
     */
    public void refreshDrawer() {
        if (checkedItem != null) {
            checkedItem.setChecked(true);
        }
        // invalidate only schedules a redraw of the menu and header views.
        navigationView.invalidate();
        if (headerView != null) {
            headerView.invalidate();
        }
    }

    public void showComplementOption() {
        // The drawer menu of this version has no complement item
    }

    public void hideComplementOption() {
        // The drawer menu of this version has no complement item
    }

    public void showLogoutOption() {
        // The drawer menu of this version has no logout item
    }

    public void hideLogoutOption() {
        // The drawer menu of this version has no logout item
    }

    public void showPassPurchase() {
        // The drawer menu of this version has no pass purchase item
    }

    public void hidePassPurchase() {
        // The drawer menu of this version has no pass purchase item
    }

    /**
     * A fixed label goes above the username; tapping the header then counts as an account click
     * and sends the logged-in event.
     */
    public void showLoggedInHeader(String username) {
        userNameView.setVisibility(View.VISIBLE);
        userNameView.setText("USUÁRIO");
        msisdnView.setText(username);
        headerInfoContainer.setOnClickListener(v -> {
            CompositeTracker.getInstance(context).trackClick(AnalyticsEvents.ButtonClicks.BUTTON_ACCOUNT.toString());
            notifyListener(ListenerTypes.DRAWER_HEADER_CLICK_LOGGED_IN);
        });
    }

    /**
     * A null displayName or username leaves that field's previous text in place; only the name is
     * upper-cased.
     */
    public void showLoggedInHeaderNamed(String username, String displayName) {
        userNameView.setVisibility(View.VISIBLE);
        if (displayName != null) {

            userNameView.setText(displayName.toUpperCase());
        }
        if (username != null) {
            msisdnView.setText(username);
        }
        headerInfoContainer.setOnClickListener(v -> {
            CompositeTracker.getInstance(context).trackClick(AnalyticsEvents.ButtonClicks.BUTTON_ACCOUNT.toString());
            notifyListener(ListenerTypes.DRAWER_HEADER_CLICK_LOGGED_IN);
        });
    }
}
