/*
 * Drives drawer navigation: each fragment-screen method shows one of the fragments held statically
 * by BaseDrawerPresenterImpl, adjusts the toolbar elevation, closes the drawer and records an
 * analytics event. The fields are package-private, so subclasses in this package such as
 * DrawerNavigator use the view directly. The fragments are read only when a method runs, so they
 * are null until a BaseDrawerPresenterImpl has been constructed.
 */
package br.com.bellalio.wifi.base;

import br.com.bellalio.wifi.analytics.EventTracker;
import br.com.bellalio.wifi.util.ui.ToolbarUtils;

public abstract class BaseDrawerPresenter {
	NavigationDrawerView view;
	BaseDrawerActivity activity;
	EventTracker analytics;

	public BaseDrawerPresenter(BaseDrawerActivity activity, NavigationDrawerView view, EventTracker analytics) {
		this.view = view;
		this.activity = activity;
		this.analytics = analytics;
	}

	public void closeAndNavigate() {
		view.closeDrawer();
		activity.openWizard();
	}

	public void openTermsOfUse() {
		view.closeDrawer();
	}

	public void openPassPurchase() {
	}

	public void openNetworks() {
		view.showFragment(BaseDrawerPresenterImpl.getNetworksManager());
		ToolbarUtils.setToolbarElevation(view.getToolbar());
		view.closeDrawer();
		view.hideProgress();
		analytics.trackAvailableNetworks();
	}

	public void logout() {
	}

	public void openMap() {
		view.showFragment(BaseDrawerPresenterImpl.getMapManager());
		ToolbarUtils.setToolbarElevation(view.getToolbar());
		view.closeDrawer();
		analytics.trackMaps();
	}

	public void openHome() {
		view.showFragment(BaseDrawerPresenterImpl.getHomeManager());
		// Home is the only screen here that resets the toolbar elevation; networks, map and FAQ
		// set it.
		ToolbarUtils.resetToolbarElevation(view.getToolbar());
		view.closeDrawer();
		view.hideProgress();
		analytics.trackHome();
	}

	public void openFeedback() {
	}

	public void unlinkFacebookAccount() {
	}

	public void shareOnFacebook() {
	}

	public void linkFacebookAccount() {
	}

	public void openFacebookAuth() {
	}

	public void openFaq() {
		view.showFragment(BaseDrawerPresenterImpl.getFaqManager());
		ToolbarUtils.setToolbarElevation(view.getToolbar());
		view.closeDrawer();
		view.hideProgress();
		analytics.trackFaq();
	}

	public void openComplement() {
		view.closeDrawer();
		view.hideProgress();
	}
}
