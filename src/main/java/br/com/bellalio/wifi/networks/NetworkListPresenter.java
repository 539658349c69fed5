/*
 * Connects the network list model and view. Model events fill the list, switch the empty area
 * between its states and toggle the warning banner. View events trigger a connection, a rescan,
 * the authentication screen or the empty-button action. Each empty-state event also stores a State
 * in the model, and that State later decides what the empty-state button does.
 */
package br.com.bellalio.wifi.networks;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;

import br.com.bellalio.wifi.base.BaseDrawerActivity;

import framework.android.common.mvp.core.CountdownListener;
import framework.android.common.mvp.core.IntListener;
import framework.android.common.mvp.core.impl.base.RatingPresenter;

import java.util.List;

public class NetworkListPresenter extends RatingPresenter<NetworkListModel, NetworkListView> {

    /**
     * Used as the activity: it is cast to BaseDrawerActivity for connections and to Activity for
     * the first scan.
     */
    private Context context;

    public NetworkListPresenter(Context context, NetworkListModel model, NetworkListView view) {
        super(model, view);
        this.context = context;
    }

    @Override
    protected void bindModelListeners(NetworkListModel model, NetworkListView view) {

        model.addListener((IntListener<List>) result -> {
            view.hideEmptyView();
            view.updateNetworks(result);
            view.stopRefreshing();
        }, NetworkListModel.ListenerTypes.HOTSPOTS_FOUND);

        // Stores RETRY so that the empty-state button rescans.
        model.addListener((CountdownListener) () -> {
            view.stopRefreshing();
            model.setState(NetworkListModel.State.RETRY);
            view.showNoNetworks();
            view.showEmptyState();
        }, NetworkListModel.ListenerTypes.NO_HOTSPOTS_FOUND);

        model.addListener((IntListener<ScanResult>) result -> {
            BaseDrawerActivity drawerActivity = (BaseDrawerActivity) context;
            drawerActivity.onScanResultSelected(result);
        }, NetworkListModel.ListenerTypes.CONNECT_TO_NETWORK);

        model.addListener((CountdownListener) () -> view.setWarningVisibility(View.VISIBLE), NetworkListModel.ListenerTypes.SHOW_NOT_AUTH_MESSAGE);

        model.addListener((CountdownListener) () -> view.setWarningVisibility(View.GONE), NetworkListModel.ListenerTypes.HIDE_NOT_AUTH_MESSAGE);

        // Stores REQUEST_PERMISSION so that the empty-state button asks for permission instead.
        model.addListener((CountdownListener) () -> {
            view.stopRefreshing();
            model.setState(NetworkListModel.State.REQUEST_PERMISSION);
            view.showPermissionRequired();
            view.showEmptyState();
        }, NetworkListModel.ListenerTypes.LOCATION_PERMISSION_DISABLED);

        model.addListener((CountdownListener) () -> {
            // The button stays disabled until showEmptyState enables it again, and its text
            // switches to the waiting label.
            view.setEmptyButtonEnabled(false);
            view.showWaiting();
            model.requestLocationPermission();
        }, NetworkListModel.State.REQUEST_PERMISSION);

        model.addListener((CountdownListener) () -> {
            // Shows the spinner; the scan's result event then replaces it with the list or the
            // empty state.
            view.showSearching();
            model.startScan();
        }, NetworkListModel.State.RETRY);

        // The first scan runs only after all the model listeners above are registered, so its
        // result event reaches them.
        model.scanForHotspots((Activity)context);
    }

    @Override
    protected void bindViewListeners(NetworkListModel model, NetworkListView view) {

        view.addListener((IntListener<ScanResult>) result -> model.connect(result), BaseNetworkListView.ListenerTypes.ITEM_LIST_CLICKED);

        view.addListener((CountdownListener) () -> model.startScan(), BaseNetworkListView.ListenerTypes.CALL_LIST_REFRESH);

        // Opens the authentication screen through the drawer navigator of the shared drawer
        // activity.
        view.addListener((CountdownListener) () -> BaseDrawerActivity.getInstance().getPresenter().getDrawerNavigator().openAuthType(), BaseNetworkListView.ListenerTypes.WARNING_BUTTON_PRESSED);

        view.addListener((CountdownListener) () -> model.notifyState(), BaseNetworkListView.ListenerTypes.EMPTY_STATUS_BUTTON_PRESSED);
    }

    @Override
    protected void onStart(NetworkListModel model, NetworkListView view) {
        super.onStart(model, view);
    }
}
