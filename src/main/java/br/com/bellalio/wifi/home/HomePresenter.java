/*
 * Links HomeFragment's show calls to HomeModel states and HomeConnectionView screens, and defines
 * the action for each state. Each show method records a HomeModel.State and calls one view method,
 * and many branch on whether the model holds credentials. bindModelListeners attaches an action to
 * each state and to model events, and HomeNavigator performs the navigation. The action button is
 * routed to model.refreshState. A retry counter kept by the model is reset by many actions and
 * advanced by the failure ones until MAX_RETRIES_REACHED switches to the generic error.
 */
package br.com.bellalio.wifi.home;

import android.net.wifi.WifiManager;

import br.com.bellalio.wifi.analytics.EventTracker;
import br.com.bellalio.wifi.domain.ConfigFbShareScreen;
import br.com.bellalio.wifi.domain.PartnerSSID;
import br.com.bellalio.wifi.http.BaseServiceWrapper;
import br.com.bellalio.wifi.http.HeadersServiceWrapper;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.job.WelrolioAuthenticationJob;

import app.wifi.connection.NotificationUtil;
import framework.android.common.mvp.core.IntListener;
import framework.android.common.mvp.core.impl.base.RatingPresenter;

public class HomePresenter extends RatingPresenter<HomeModel, HomeConnectionView> {

    private WifiManager wifiManager;
    /**
     * The same model and view also go to the base presenter; these fields give the show methods
     * and listeners direct access.
     */
    private HomeModel model;
    private HomeConnectionView homeView;
    private HomeNavigator navigator;
    private HomeFragment fragment;
    private HeadersServiceWrapper serviceHelper;
    private EventTracker analytics;

    public HomePresenter(HomeFragment fragment, HomeModel model, HomeConnectionView homeView, WifiManager wifiManager, EventTracker tracker) {
        super(model, homeView);
        this.homeView = homeView;
        this.model = model;
        this.wifiManager = wifiManager;
        this.fragment = fragment;
        // The navigator shares this fragment, model and tracker, so navigation and click tracking
        // use the same objects as the presenter.
        this.navigator = new HomeNavigator(fragment, model, tracker);
        // Reads the fragment's activity, so the presenter can only be built while the fragment is
        // attached, as in HomeFragment.getRootView.
        serviceHelper = HeadersServiceWrapper.getInstance(this.fragment.getActivity().getApplicationContext());
        analytics = tracker;
    }

    @Override
    protected void bindServiceListeners(final HomeModel model, final HomeConnectionView view) {
        super.bindServiceListeners(model, view);

        serviceHelper.addListener(() -> {
        }, BaseServiceWrapper.ListenerTypes.VALID_TOKEN);

        serviceHelper.addListener(() -> navigator.onHomeShown(), BaseServiceWrapper.ListenerTypes.INVALID_TOKEN);

    }

    @Override
    protected void bindModelListeners(final HomeModel homeModel, final HomeConnectionView view) {
        // SET_MOBILE reuses showMobileNetwork, so the credential check picks the with-user or
        // without-user mobile screen.
        homeModel.addListener(this::showMobileNetwork, HomeModel.ListenerTypes.SET_MOBILE);

        // Unlike showSearching, this sets SEARCHING and always uses the static without-internet
        // screen, with no credential or connectivity check.
        homeModel.addListener(() -> {
            model.setState(HomeModel.State.SEARCHING);
            homeView.showSearchingWithoutInternetStatic();
        }, HomeModel.ListenerTypes.SET_SEARCHING);

        homeModel.addListener(() -> {
            model.setState(HomeModel.State.SEARCHING_WITH_USER);
            homeView.showSearchingWithUser();
        }, HomeModel.ListenerTypes.SET_SEARCHING_WITH_USER);

        homeModel.addListener(() -> {
            model.setState(HomeModel.State.SEARCHING_WITHOUT_USER);
            homeView.showSearching();
        }, HomeModel.ListenerTypes.SET_SEARCHING_WITHOUT_USER);

        // Turning Wi-Fi on or starting a scan counts as a fresh attempt, so the retry counter
        // starts over.
        homeModel.addListener(() -> {
            wifiManager.setWifiEnabled(true);
            model.resetRetries();
        }, HomeModel.ListenerTypes.TURN_ON_WIFI);

        homeModel.addListener(() -> {
            wifiManager.startScan();
            model.resetRetries();
        }, HomeModel.ListenerTypes.SCAN_WIFI);

        // Asks to enable Wi-Fi or location, which the navigator also tracks as a click, then moves
        // to WAITING.
        homeModel.addListener(() -> {
            navigator.enableWifiOrLocation();
            model.resetRetries();
            showWaiting();

        }, HomeModel.State.WIFI_OFF);

        homeModel.addListener(() -> {
            navigator.requestLocationPermission();
            model.resetRetries();
            showWaiting();
        }, HomeModel.State.LOCATION_PERMISSION_DISABLED);

        homeModel.addListener(() -> {
            navigator.onAuthTypeRequested();
            model.resetRetries();

        }, HomeModel.State.SEARCHING_WITHOUT_USER);

        homeModel.addListener(() -> {
            navigator.openHotspotMap();
            model.resetRetries();

        }, HomeModel.State.SEARCHING_WITH_USER);

        // Re-runs showSearching, which picks SEARCHING_WITH_USER instead if connectivity is back,
        // then starts a scan.
        homeModel.addListener(() -> {
            showSearching();
            wifiManager.startScan();
            model.resetRetries();
        }, HomeModel.State.SEARCHING_WITH_USER_WITHOUT_INTERNET);

        // The plain SEARCHING action drops back to INITIAL before scanning.
        homeModel.addListener(() -> {
            showInitial();
            wifiManager.startScan();
            model.resetRetries();
        }, HomeModel.State.SEARCHING);

        homeModel.addListener(() -> {
            navigator.onAuthTypeRequested();
            model.resetRetries();

        }, HomeModel.State.AVAILABLE_NETWORK_WITHOUT_USER);

        // A retry is counted only when navigator.handleLocationState returns true; a false result
        // leaves the counter unchanged. Repeated true results move the count toward
        // MAX_RETRIES_REACHED.
        homeModel.addListener(() -> {
            if (navigator.handleLocationState()) {
                model.onRetry();
            }

        }, HomeModel.State.AVAILABLE_NETWORK_WITH_USER);

        homeModel.addListener(() -> {
            navigator.openBrowser();
            model.resetRetries();

        }, HomeModel.State.CONNECTED);

        homeModel.addListener(() -> {
            navigator.openHotspotMap();
            model.resetRetries();

        }, HomeModel.State.CONNECTED_ON_PRIVATE_NETWORK);

        // Opens the reward screen and clears the video notification; the retry counter is left as
        // it is.
        homeModel.addListener(() -> {
            navigator.openRewardScreen();
            NotificationUtil.clearVideoNotification(fragment.getContext());

        }, HomeModel.State.AWAITING_AUTHORIZATION);

        homeModel.addListener(() -> {
            navigator.refreshHome();
            model.resetRetries();

        }, HomeModel.State.NOT_AUTHENTICATED);

        homeModel.addListener(() -> {
            navigator.openAuthType();
            model.resetRetries();

        }, HomeModel.State.NOT_AUTHENTICATED_WITHOUT_USER);

        homeModel.addListener(() -> {
            navigator.openAuthTypeScreen();
            model.resetRetries();

        }, HomeModel.State.AUTHENTICATION_FAILURE);

        // Same retry rule as AVAILABLE_NETWORK_WITH_USER.
        homeModel.addListener(() -> {
            if (navigator.handleLocationState()) {
                model.onRetry();
            }

        }, HomeModel.State.CONNECT_FAILURE);

        // Both WELROLIO error states always count a retry. Once MAX_RETRIES_REACHED fires, the
        // generic error is shown and the count is reset.
        homeModel.addListener(() -> {
            navigator.refreshHome();
            model.onRetry();
        }, HomeModel.State.WELROLIO_FAILURE);

        homeModel.addListener(() -> {
            navigator.refreshHome();
            model.onRetry();
        }, HomeModel.State.WELROLIO_TREATED_ERROR);

        // MAX_RETRIES_REACHED resets the counter before calling showGenericError. This action
        // leaves the counter alone, re-evaluates the searching screen and scans.
        homeModel.addListener(() -> {
            showSearching();
            wifiManager.startScan();
        }, HomeModel.State.GENERIC_ERROR);

        homeModel.addListener(() -> {
            model.resetRetries();
            navigator.openHotspotMap();
        }, HomeModel.State.MOBILE_NETWORK_WITH_USER);

        homeModel.addListener(() -> {
            model.resetRetries();
            navigator.openAuthType();
        }, HomeModel.State.MOBILE_NETWORK_WITHOUT_USER);

        homeModel.addListener(() -> {
        }, HomeModel.State.WAITING);

        homeModel.addListener(() -> {
        }, BaseServiceWrapper.ListenerTypes.GET_PARTNERS_HOTSPOTS_FAIL);

        homeModel.addListener(() -> {
        }, HomeModel.ListenerTypes.SHOW_WELROLIO_ERROR_DIALOG);

        homeModel.addListener((IntListener<PartnerSSID>) ssid -> {
        }, BaseServiceWrapper.ListenerTypes.GOT_PARTNERS_HOTSPOTS);

        homeModel.addListener(() -> {
            showGenericError();
            model.resetRetries();
        }, HomeModel.ListenerTypes.MAX_RETRIES_REACHED);

        // Passes the share-screen configuration from the model straight to the view.
        homeModel.addListener((IntListener<ConfigFbShareScreen>) view::setFbShareScreen, HomeModel.ListenerTypes.SHOW_FB_SHARE);
    }

    @Override
    protected void bindViewListeners(final HomeModel model, final HomeConnectionView homeView) {
        // The action button delegates to model.refreshState, and the share check is delegated to
        // model.offerFbShare.
        homeView.addListener(model::refreshState, BaseHomeView.ListenerTypes.ACTION_BUTTON_CLICK);
        homeView.addListener(() -> {
        }, BaseHomeView.ListenerTypes.GOT_AN_INVALID_SSID);
        homeView.addListener(model::offerFbShare, BaseHomeView.ListenerTypes.CHECK_FB_SHARING);
        // user clicked to share
        homeView.addListener(() -> analytics.trackFacebookShare(), BaseHomeView.ListenerTypes.CLICKED_FB_SHARING);
    }

    /**
     * Credentials stored in the model decide the with-user and without-user branches of the show
     * methods.
     */
    public boolean hasUser() {
        return model.hasCredentials();
    }

    public void showInitial() {
        model.setState(HomeModel.State.INITIAL);
        homeView.showInitial();
    }

    /**
     * Picks one of three states. With credentials and HAS_NOT_CONNECTIVITY it is
     * SEARCHING_WITH_USER_WITHOUT_INTERNET; with credentials and any other status,
     * SEARCHING_WITH_USER; without credentials, SEARCHING_WITHOUT_USER.
     */
    public void showSearching() {
        if (this.hasUser()) {
            if (fragment.getNetworkStatus() == WifiUtil.NetworkStatus.HAS_NOT_CONNECTIVITY) {
                model.setState(HomeModel.State.SEARCHING_WITH_USER_WITHOUT_INTERNET);
                homeView.showSearchingWithoutInternet();
            } else {
                model.setState(HomeModel.State.SEARCHING_WITH_USER);
                homeView.showSearchingWithUser();
            }
        } else {
            model.setState(HomeModel.State.SEARCHING_WITHOUT_USER);
            homeView.showSearching();
        }
    }

    public void showGenericError() {
        model.setState(HomeModel.State.GENERIC_ERROR);
        homeView.showGenericError();
    }

    public void showAwaitingAuthorization() {
        model.setState(HomeModel.State.AWAITING_AUTHORIZATION);
        homeView.showUnauthorized();
    }

    public void showWaiting() {
        model.setState(HomeModel.State.WAITING);
        homeView.showWaiting();
    }

    /**
     * Without credentials this records MOBILE_NETWORK_WITHOUT_USER instead of BUSY, so that
     * state's listener (openAuthType) applies.
     */
    public void showBusy() {
        if (this.hasUser()) {
            model.setState(HomeModel.State.BUSY);
            homeView.showBusy();
        } else {
            model.setState(HomeModel.State.MOBILE_NETWORK_WITHOUT_USER);
            homeView.showConnectedNetworkWithoutUser();
        }
    }

    public void showPrivateNetwork() {
        model.setState(HomeModel.State.CONNECTED_ON_PRIVATE_NETWORK);
        homeView.showConnectedPrivateNetwork();
    }

    public void showMobileNetwork() {
        if (this.hasUser()) {
            model.setState(HomeModel.State.MOBILE_NETWORK_WITH_USER);
            homeView.showMobileNetwork();
        } else {
            model.setState(HomeModel.State.MOBILE_NETWORK_WITHOUT_USER);
            homeView.showMobileNetworkWithoutUser();
        }
    }

    /**
     * Without credentials this records AVAILABLE_NETWORK_WITHOUT_USER, whose listener requests the
     * auth type screen, rather than CONNECTED.
     */
    public void showConnected() {
        if (this.hasUser()) {
            model.setState(HomeModel.State.CONNECTED);
            homeView.showConnected();
        } else {
            model.setState(HomeModel.State.AVAILABLE_NETWORK_WITHOUT_USER);
            homeView.showConnectedNetworkWithoutUser();
        }
    }

    /**
     * EAP connections record CONNECTED whether or not credentials exist.
     */
    public void showEapNetwork() {
        model.setState(HomeModel.State.CONNECTED);
        homeView.showEapConnected();
    }


    public void showAvailableNetwork() {
        if (hasUser()) {
            model.setState(HomeModel.State.AVAILABLE_NETWORK_WITH_USER);
            homeView.showAvailableNetworks();
        } else {
            model.setState(HomeModel.State.AVAILABLE_NETWORK_WITHOUT_USER);
            homeView.showAvailableNetworksWithoutUser();
        }
    }

    public void showWifiOff() {
        model.setState(HomeModel.State.WIFI_OFF);
        homeView.showNotConnected();
    }

    public void showLocationPermissionDisabled() {
        model.setState(HomeModel.State.LOCATION_PERMISSION_DISABLED);
        homeView.showNotPermitted();
    }

    /**
     * Also tells the navigator the home screen is hidden.
     */
    public void showAuthenticationFailed() {
        model.setState(HomeModel.State.AUTHENTICATION_FAILURE);
        homeView.showAuthError();
        navigator.onHomeHidden();
    }

    public void showConnecting() {
        model.setState(HomeModel.State.CONNECTING);
        homeView.showConnecting();
    }

    /**
     * Without credentials no failure screen appears; showAvailableNetwork then takes its
     * without-user branch, since hasUser is still false.
     */
    public void showConnectFailure() {
        if (this.hasUser()) {
            model.setState(HomeModel.State.CONNECT_FAILURE);
            homeView.showConnectError();
        } else {
            showAvailableNetwork();
        }
    }

    public void showDisconnecting() {
        model.setState(HomeModel.State.DISCONNECTING);
        homeView.showDisconnecting();
    }

    /**
     * While the WELROLIO authentication job is running, nothing changes and the previous state and
     * view stay in place.
     */
    public void showNotAuthenticated() {
        if (!WelrolioAuthenticationJob.Companion.hasPendingAuthJob()) {
            if (this.hasUser()) {
                model.setState(HomeModel.State.NOT_AUTHENTICATED);
                homeView.showConnectedNetwork();
            } else {
                model.setState(HomeModel.State.NOT_AUTHENTICATED_WITHOUT_USER);
                homeView.showConnectedNetworkWithoutUser();
            }
        }
    }

    /**
     * Both WELROLIO error methods produce the same state and view.
     */
    public void showWelrolioError() {
        model.setState(HomeModel.State.WELROLIO_FAILURE);
        homeView.showWelrolioError();
    }

    public void showWelrolioFailure() {
        model.setState(HomeModel.State.WELROLIO_FAILURE);
        homeView.showWelrolioError();
    }

    /**
     * The code goes to the view unchanged; HomeFragment can pass -1 here.
     */
    public void showWelrolioTreatedError(int code) {
        model.setState(HomeModel.State.WELROLIO_TREATED_ERROR);
        homeView.showWelrolioErrorWithCode(code);
    }

}
