/*
 * Extends BaseDrawerPresenter with navigation to separate activities (about, auth type, account
 * and the activity's preferences), each started after closing the drawer and hiding progress. The
 * overridden home, map, networks, FAQ and wizard methods only delegate to the superclass, so those
 * screens behave exactly as there.
 */
package br.com.bellalio.wifi.base;

import br.com.bellalio.wifi.about.AboutActivity;
import br.com.bellalio.wifi.account.authtype.AuthTypeActivity;
import br.com.bellalio.wifi.account.main.AccountActivity;
import br.com.bellalio.wifi.analytics.EventTracker;

public class DrawerNavigator extends BaseDrawerPresenter {

	/**
	 * The same activity the superclass holds, kept in a private field here as well.
	 */
	private BaseDrawerActivity activity;

	public DrawerNavigator(BaseDrawerActivity activity, NavigationDrawerView view, EventTracker analytics) {
		super(activity, view, analytics);
		this.activity = activity;
	}

	@Override
	public void openFaq() {
		super.openFaq();
	}

	public void openAbout() {
		view.closeDrawer();
		view.hideProgress();
		AboutActivity.start(activity);
	}

	public void openAuthType() {
		view.closeDrawer();
		view.hideProgress();
		AuthTypeActivity.start(activity);
	}

	public void openDrawerItem() {
		view.closeDrawer();
		view.hideProgress();
		activity.openPreferences();
	}

	public void openAccount() {
		view.closeDrawer();
		view.hideProgress();
		AccountActivity.launch(activity);
	}

	@Override
	public void openHome() {
		super.openHome();
	}

	@Override
	public void openMap() {
		super.openMap();
	}

	@Override
	public void openNetworks() {
		super.openNetworks();
	}

	@Override
	public void closeAndNavigate() {
		super.closeAndNavigate();
	}
}
