/*
 * Drives the home screen. When its root view is requested it builds the HomeModel,
 * HomeConnectionView and HomePresenter, then turns connection State values into presenter show
 * calls. States arrive as HomeEvent posts on the default EventBus, which the fragment receives
 * only between onStart and onStop. onResume re-applies WifiEventManager's current state with force
 * set. updateState remembers the last state it handled and skips repeats unless forced. homeView
 * and presenter are assigned only in getRootView, so it must have run before onCreateView hands
 * the fragment to the view and before updateState, onResume or onPause use them.
 */
package br.com.bellalio.wifi.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.base.BaseFragment;
import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils;
import br.com.bellalio.wifi.library.connection.handler.WifiNetworkStateHandler;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.eventmanager.model.WifiConnectionInfo;
import br.com.bellalio.wifi.library.job.WelrolioAuthenticationJob;
import br.com.bellalio.wifi.library.receiver.MCareWiFiStatusReceiver;
import br.com.bellalio.wifi.util.ConfigWrapper;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import com.evernote.android.job.JobManager;
import com.verizon.ads.edition.R;

import app.jobs.JobCreatorImpl;
import wifi.events.WifiEventManager;
import wifi.events.payload.HomeEvent;
import wifi.events.payload.WifiEvent;
import app.wifi.connection.ErrorCodes;
import app.wifi.connection.WifiConnector;
import app.wifi.util.NetworkUtil;
import logging.LogWriter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    private HomeConnectionView homeView;
    private HomePresenter presenter;
    /**
     * Last State applied by updateState. It is null until the first non-null state arrives and is
     * compared against incoming states to drop repeats.
     */
    private State currentState;
    private HomeModel model;
    /**
     * Captured in getRootView and null before that; the INITIALIZING branch and onResume skip the
     * disconnect handler while it is null.
     */
    private Activity activity;

    @Override
    public void refresh() {
        // Delegates to the presenter, so getRootView must already have created it.
        presenter.refresh();
    }

    /**
     * Registers with the process-wide default bus so onHomeEvent receives HomeEvent posts;
     * unregisterEventBus undoes it.
     */
    private void registerEventBus() {
        org.greenrobot.eventbus.EventBus.getDefault().register(HomeFragment.this);
    }

    private void unregisterEventBus() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(HomeFragment.this);
    }

    /**
     * Maps a connection State to one presenter screen, and a null state shows busy. A non-null
     * state is applied when force is true, when nothing was applied yet, or when it differs from
     * currentState; otherwise the only effect is the initial screen if the model still has no
     * state. Example: two HomeEvents carrying CONNECTED_ON_KNOWN_WIFI_NETWORK call showConnected
     * once, while onResume's forced call with the same state calls it again.
     */
    public void updateState(State state, boolean force) {
        if (state != null) {
            if (force || currentState == null || !state.equals(currentState)) {
                currentState = state;
                switch (state) {
                    case WELROLIO_INCORRECT_USERNAME_OR_PASSWORD:
                        presenter.showAuthenticationFailed();
                        break;
                    case WELROLIO_AUTHENTICATION_SUCCESS:
                        presenter.showConnected();
                        break;
                    case CONNECTED_ON_KNOWN_WIFI_NETWORK:
                        presenter.showConnected();
                        break;
                    case CONNECTED_ON_OTHER_WIFI_NETWORK:
                    case CONNECTED_ON_PRIVATE_WIFI_NETWORK:
                        presenter.showPrivateNetwork();
                        break;
                    case CONNECTED_ON_KNOWN_EAP_WIFI_NETWORK:
                        presenter.showEapNetwork();
                        break;
                    // Both not-authenticated states go to showNotAuthenticated, which leaves the
                    // screen unchanged while an authentication job is pending.
                    case CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED:
                        presenter.showNotAuthenticated();
                        break;
                    case CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION:
                        presenter.showNotAuthenticated();
                        break;
                    case CONNECTED_ON_MOBILE_NETWORK:
                        presenter.showMobileNetwork();
                        break;
                    case CONNECTING_TO_KNOWN_WIFI_NETWORK:
                        presenter.showConnecting();
                        break;
                    case AUTHENTICATING_ON_KNOWN_WIFI_NETWORK:
                        presenter.showConnecting();
                        break;
                    case ON_KNOWN_WIFI_COVERAGE:
                        presenter.showAvailableNetwork();
                        break;
                    case WELROLIO_AUTHENTICATION_FAILED:
                        presenter.showWelrolioFailure();
                        break;
                    case WELROLIO_GENERIC_ERROR:
                        presenter.showWelrolioError();
                        break;

                    case AWAITING_LOCATION_PERMISSION:
                        presenter.showLocationPermissionDisabled();
                        break;

                    case WELROLIO_TREATED_ERROR:
                        // The error code is -1 when the state carries no extras or no
                        // welrolioTreatedError entry.
                        presenter.showWelrolioTreatedError(state.hasExtras() ? state.getExtras().getInt(ErrorCodes.welrolioTreatedError, -1) : -1);
                        break;

                    case NO_KNOWN_WIFI_NETWORKS_FOUND:
                        presenter.showSearching();
                        break;

                    case WELROLIO_SPONSORED_AUTHENTICATION_REQUIRED:
                        presenter.showAwaitingAuthorization();
                        break;

                    case WIFI_DISABLED:
                        presenter.showWifiOff();
                        break;
                    case DISCONNECTING_FROM_WIFI_NETWORK:
                        presenter.showDisconnecting();
                        break;
                    case WIFI_CONNECTION_ERROR:
                        presenter.showConnectFailure();
                        break;
                    case CHANGING_NETWORK_OR_DISCONNECTING:
                        presenter.showBusy();
                        break;
                    case INITIALIZING:
                        presenter.showInitial();
                        // Besides the initial screen, INITIALIZING runs the disconnect handler,
                        // but only once getRootView has stored the activity.
                        if (activity != null) {
                            new WifiNetworkStateHandler().onWifiDisconnected(activity);
                        }
                        break;

                    default:
                        // Unlisted states fall back on the model: the initial screen if it has
                        // never been given a state, busy otherwise. The case is logged.
                        if (model.getState() == null) {
                            presenter.showInitial();
                        } else {
                            presenter.showBusy();
                        }
                        LogWriter.logDebug("HomeFragment", "Received action with no treatment -> 16842797");
                }
            } else {
                // A repeated, unforced state changes nothing unless the model still has no state.
                if (model.getState() == null) {
                    presenter.showInitial();
                }
            }
        } else {
            presenter.showBusy();
        }
    }

    @Override
    public String getFragmentTitle() {
        return this.getString(R.string.app_name);
    }

    @Override
    public View getRootView() {
        // Order matters here: the model and view are created before the presenter that takes them.
        // The presenter's constructor reads this fragment's activity, so the fragment must already
        // be attached. The wifi manager comes from NetworkUtil here, while handleNetworkScan looks
        // it up from the application context itself.
        activity = getActivity();
        model = new HomeModel(new SharedPreferencesWrapper(getActivity()), ConfigWrapper.getInstance());
        homeView = new HomeConnectionView(getActivity());
        WifiManager wifiManager = NetworkUtil.getWifiManager(activity);
        presenter = new HomePresenter(this, model, homeView, wifiManager, CompositeTracker.getInstance(getActivity()));
        presenter.start();
        // Registers JobCreatorImpl with the JobManager each time the root view is built.
        JobManager.create(getContext()).addJobCreator(new JobCreatorImpl());
        return homeView.getView();
    }

    @Override
    public BackAction getBackAction() {
        return BackAction.LEAVE_APP;
    }

    /**
     * Schedules the authentication job with both flags set and shows the connecting screen at
     * once, without waiting for a state event.
     */
    public void retryAuthentication() {
        WelrolioAuthenticationJob.Companion.scheduleAuthJob(true, true);
        presenter.showConnecting();
    }

    public void handleNetworkScan() {
        // Picks the best known network from the current scan results through
        // MCareWiFiStatusReceiver, hands it to the connector, then shows connecting right away.
        // getContext is dereferenced, so this must run only while the fragment is attached.
        final Context applicationContext = getContext();
        final WifiManager wifiManager = (WifiManager) applicationContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConnector.ConnectionHelper.connect(applicationContext, MCareWiFiStatusReceiver.findBestKnownNetwork(applicationContext, WifiUtil.getScanResults(wifiManager, applicationContext)));
        presenter.showConnecting();
    }

    public HomeConnectionView getHomeView() {
        return this.homeView;
    }

    /**
     * HomePresenter.showSearching reads this and chooses the without-internet screen when the
     * result is HAS_NOT_CONNECTIVITY.
     */
    public WifiUtil.NetworkStatus getNetworkStatus() {
        return WifiUtil.getNetworkStatus(getActivity());
    }

    public void openWifiPicker() {
        // Opens the system Wi-Fi picker. Request code 1981 must stay equal to the case in
        // onActivityResult, or the result is ignored.
        Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
        startActivityForResult(intent, 1981);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code passes through with only the base handling.
        switch (requestCode) {
            // returning from the system Wi-Fi picker
            case 1981: {
                // Handled whatever resultCode and data are: an event with
                // CHANGING_NETWORK_OR_DISCONNECTING and the current connection info is published
                // for both UI and notification delivery.
                WifiEvent.WifiEventBuilder builder = new WifiEvent.WifiEventBuilder();
                builder.withState(State.CHANGING_NETWORK_OR_DISCONNECTING);
                builder.addDelivery(EventDelivery.UI);
                builder.addDelivery(EventDelivery.NOTIFICATION);
                builder.withPayload(WifiConnectionInfo.fromCurrentConnection(getContext()));
                builder.build().publish();
                break;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // homeView must be non-null after the base call returns, which requires getRootView to
        // have run by then.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        homeView.setHomeFragment(this);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view after the base teardown. homeView is reassigned only if getRootView
        // runs again.
        homeView.release();
    }

    /**
     * Receives the state changes posted on the event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeEvent(HomeEvent event) {
        // Not forced, so updateState drops a repeated state from the bus.
        updateState(event.getState(), false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Notifying is switched off while paused and back on in onResume.
        WifiLibraryApplication.getInstance().setNotifying(false);
        homeView.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        WifiLibraryApplication.getInstance().setNotifying(true);
        homeView.resume();
        // The drawer's home item id comes from a different R class than the one imported for the
        // title string.
        BaseDrawerActivity.getInstance().getDrawerView().selectMenuItem(br.com.bellalio.net.wifi.R.id.navigation_item_home);
        // Forced, so the screen is redrawn from the current state even when it equals
        // currentState.
        updateState(WifiEventManager.getInstance().getCurrentState(), true);
        if (activity != null) {
            // The disconnect handler runs on every resume once the activity is known.
            new WifiNetworkStateHandler().onWifiDisconnected(activity);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so states posted while stopped are not delivered
        // here; onResume's forced update reads the current state instead.
        registerEventBus();
    }

    @Override
    public void onStop() {
        // Unregisters before the base onStop runs, mirroring the order in onStart.
        unregisterEventBus();
        super.onStop();
    }
}
