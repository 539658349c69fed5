/*
 * Wires the navigation drawer's model and view together: model events update the drawer header and
 * menu options, and view click events go to a DrawerNavigator that performs the screen change. The
 * constructor creates the screen fragments and stores them in static fields, where
 * BaseDrawerPresenter's open methods read them, so each new instance replaces the fragments every
 * navigator sees. On start it loads credentials, handles the launching intent and sends a user who
 * is not logged in to the wizard.
 */
package br.com.bellalio.wifi.base;

import android.app.NotificationManager;
import android.net.wifi.ScanResult;

import br.com.bellalio.wifi.about.AboutFragment;
import br.com.bellalio.wifi.analytics.EventTracker;
import br.com.bellalio.wifi.faq.FaqFragment;
import br.com.bellalio.wifi.home.HomeFragment;
import br.com.bellalio.wifi.map.HotspotMapFragment;
import br.com.bellalio.wifi.networks.NetworkListFragment;
import br.com.bellalio.wifi.settings.SettingsFragment;

import framework.android.common.mvp.core.impl.base.RatingPresenter;
import app.wifi.connection.PreferencesUtil;
import wifi.prefs.PrefKeys;

import java.util.Map;

public class BaseDrawerPresenterImpl extends RatingPresenter<BaseDrawerModel, NavigationDrawerView> {
	/**
	 * Shared by all instances; null until the first constructor call assigns them.
	 */
	private static HomeFragment homeManager;
	private static HotspotMapFragment mapManager;
	private static AboutFragment aboutManager;
	private static NetworkListFragment networksManager;
	private static FaqFragment faqManager;

	private BaseDrawerActivity activity;
	private NavigationDrawerView view;
	private NotificationManager notificationManager;
	private EventTracker analytics;
	/**
	 * Built in the constructor with the same activity, view and tracker; most drawer clicks are
	 * routed through it.
	 */
	private DrawerNavigator drawerNavigator;

	public static HomeFragment getHomeManager() {
		return homeManager;
	}

	public static HotspotMapFragment getMapManager() {
		return mapManager;
	}

	public static NetworkListFragment getNetworksManager() {return networksManager; };

	public static AboutFragment getAboutManager() {
		return aboutManager;
	}

    public static FaqFragment getFaqManager() {
        return faqManager;
    }

	public DrawerNavigator getDrawerNavigator() {
		return drawerNavigator;
	}

	public BaseDrawerPresenterImpl(BaseDrawerActivity activity, BaseDrawerModel model, NavigationDrawerView view, NotificationManager notificationManager, EventTracker analytics) {
		super(model, view);
		this.activity = activity;
		this.view = view;
		this.notificationManager = notificationManager;
		this.analytics = analytics;

		// The navigator is built before the fragments are assigned, which works because it reads
		// them through the static getters only when a navigation method runs.
		this.drawerNavigator = new DrawerNavigator(activity, view, analytics);

		homeManager = new HomeFragment();
		mapManager = new HotspotMapFragment();
		SettingsFragment settingsManager = new SettingsFragment();
		aboutManager = new AboutFragment();
		faqManager = new FaqFragment();
		networksManager = new NetworkListFragment();
	}

	@Override
	protected void bindModelListeners(BaseDrawerModel model, NavigationDrawerView view) {
		model.addListener(() -> {
			view.hideComplementOption();
			view.showLoggedOffHeader();
		}, BaseDrawerModel.ListenerTypes.NO_CREDENTIALS_FOUND);
		model.addListener((String string) -> {
			model.checkComplementOption();
			view.showLoggedInHeader(string);
			model.checkLogoutOption();
		}, BaseDrawerModel.ListenerTypes.GOT_PHONE_NUMBER_CREDENTIAL);
		model.addListener((Map map) -> {
			model.checkComplementOption();
			// A missing key yields a null name, and a non-String value under either key throws
			// ClassCastException from the cast.
			view.showLoggedInHeaderNamed((String) map.get("username"), (String) map.get("displayName"));
			model.checkLogoutOption();
		}, BaseDrawerModel.ListenerTypes.GOT_NAME_AND_NUMBER_CREDENTIAL);
		model.addListener(() -> {
			// Shows home directly on the view instead of through openHome, so toolbar elevation is
			// left unchanged and no home event is tracked; openAuthType then closes the drawer and
			// starts the auth-type screen.
			this.view.showFragment(getHomeManager());
			drawerNavigator.openAuthType();
		}, BaseDrawerModel.ListenerTypes.SHOULD_START_LOGIN);
		model.addListener(() -> drawerNavigator.openHome(), BaseDrawerModel.ListenerTypes.START_HOME);
		// The model supplies the id to cancel; the lambda only forwards it to the system
		// NotificationManager.
		model.addListener((Integer notificationId) -> {
			notificationManager.cancel(notificationId);
		}, BaseDrawerModel.ListenerTypes.NEED_TO_CANCEL_NOTIFICATION);
		// The remaining model events map one to one onto show and hide calls on the view.
		model.addListener(view::showComplementOption, BaseDrawerModel.ListenerTypes.SHOW_COMPLEMENT_OPTION);
		model.addListener(view::hideComplementOption, BaseDrawerModel.ListenerTypes.HIDE_COMPLEMENT_OPTION);
		model.addListener(view::showLogoutOption, BaseDrawerModel.ListenerTypes.SHOW_LOGOUT_OPTION);
		model.addListener(view::hideLogoutOption, BaseDrawerModel.ListenerTypes.HIDE_LOGOUT_OPTION);
		model.addListener(view::showPassPurchase, BaseDrawerModel.ListenerTypes.SHOW_PASS_PURCHASE);
		model.addListener(view::hidePassPurchase, BaseDrawerModel.ListenerTypes.HIDE_PASS_PURCHASE);
	}

	@Override
	protected void bindViewListeners(BaseDrawerModel model, NavigationDrawerView view) {
		// Opening the drawer is tracked and passed back to the view; it is the only view event
		// here not routed to the navigator.
		view.addListener(() -> {
			analytics.trackOpenDrawer();
			this.view.onDrawerOpened();
		}, AbstractBaseDrawerView.ListenerTypes.OPEN_DRAWER);
		view.addListener(() -> drawerNavigator.openHome(), AbstractBaseDrawerView.ListenerTypes.DRAWER_HOME_CLICKED);
		view.addListener((ScanResult hotspot) -> {
			// Home is shown before the model is asked to connect to the chosen scan result.
			drawerNavigator.openHome();
			model.connectToScanResult(hotspot);
		}, AbstractBaseDrawerView.ListenerTypes.DRAWER_HOME_CLICKED_SSID);
		view.addListener(() -> drawerNavigator.openMap(), AbstractBaseDrawerView.ListenerTypes.DRAWER_MAP_CLICKED);
		view.addListener(() -> drawerNavigator.openDrawerItem(), AbstractBaseDrawerView.ListenerTypes.DRAWER_SETTINGS_CLICKED);
		view.addListener(() -> drawerNavigator.openAbout(), AbstractBaseDrawerView.ListenerTypes.DRAWER_ABOUT_CLICKED);
		// The login menu item and a tap on the logged-off header both open the auth-type screen.
		view.addListener(() -> drawerNavigator.openAuthType(), AbstractBaseDrawerView.ListenerTypes.DRAWER_LOGIN_CLICKED);
		view.addListener(() -> drawerNavigator.logout(), AbstractBaseDrawerView.ListenerTypes.DRAWER_LOGOUT_CLICKED);
		view.addListener(() -> drawerNavigator.closeAndNavigate(), AbstractBaseDrawerView.ListenerTypes.DRAWER_WIZARD_CLICKED);
		view.addListener(() -> drawerNavigator.openFaq(), AbstractBaseDrawerView.ListenerTypes.DRAWER_FAQ_CLICKED);
		view.addListener(() -> drawerNavigator.openNetworks(), AbstractBaseDrawerView.ListenerTypes.DRAWER_NETWORKS_CLICKED);
		view.addListener(() -> drawerNavigator.openAccount(), AbstractBaseDrawerView.ListenerTypes.DRAWER_HEADER_CLICK_LOGGED_IN);
		view.addListener(() -> drawerNavigator.openAuthType(), AbstractBaseDrawerView.ListenerTypes.DRAWER_HEADER_CLICK_LOGGED_OFF);
		view.addListener(() -> drawerNavigator.openComplement(), AbstractBaseDrawerView.ListenerTypes.DRAWER_COMPLEMENT_CLICKED);
		view.addListener(() -> drawerNavigator.openFacebookAuth(), AbstractBaseDrawerView.ListenerTypes.FB_OFFER_AUTH_CLICKED);
		view.addListener(() -> drawerNavigator.linkFacebookAccount(), AbstractBaseDrawerView.ListenerTypes.FB_OFFER_ACCOUNT_LINK_CLICKED);
		view.addListener(() -> drawerNavigator.unlinkFacebookAccount(), AbstractBaseDrawerView.ListenerTypes.FB_OFFER_ACCOUNT_UNLINK_CLICKED);
		view.addListener(() -> drawerNavigator.shareOnFacebook(), AbstractBaseDrawerView.ListenerTypes.FB_OFFER_SHARE_CLICKED);
		view.addListener(() -> drawerNavigator.openFeedback(), AbstractBaseDrawerView.ListenerTypes.FEEDBACK_CLICKED);
		view.addListener(() -> drawerNavigator.openPassPurchase(), AbstractBaseDrawerView.ListenerTypes.DRAWER_PURCHASE_PASS_CLICKED);
		view.addListener(() -> drawerNavigator.openTermsOfUse(), AbstractBaseDrawerView.ListenerTypes.DRAWER_TERMS_OF_USE_CLICKED);
	}

	@Override
	protected void onStart(BaseDrawerModel model, NavigationDrawerView view) {
		super.onStart(model, view);

		analytics.trackAppOpen();

		// Credentials are loaded and the launching intent is handled for login and notification
		// cancellation before the login check below.
		model.loadCredentials();
		model.handleLoginIntent(activity.getIntent());
		model.handleCancelNotification(activity.getIntent());

		// A user who is not logged in gets autoLogin set to true in preferences, a tracked wizard
		// event and the wizard opened, on each start while that check stays false.
		if (!model.isLoggedIn()) {
			PreferencesUtil.putBooleanPrefByKey(activity, PrefKeys.autoLogin, true);
			analytics.trackWizard();
			activity.openWizard();
		}
	}
}
