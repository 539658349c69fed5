/*
 * Carries out home-screen actions for a HomeFragment: retrying authentication, opening the hotspot
 * map, choosing between the wifi picker and a network scan, requesting location permission and
 * turning wifi on. Wifi-on and scan requests go out as HomeModel events.
 */
package br.com.bellalio.wifi.home;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.base.BaseDrawerPresenterImpl;
import br.com.bellalio.wifi.base.BaseFragment;

import br.com.bellalio.wifi.analytics.EventTracker;

public abstract class HomeActionHandler {

    public interface HomeActionCallback {
    }

    protected Context context;
    protected Activity activity;
    protected HomeFragment fragment;
    protected HomeModel model;
    protected EventTracker analytics;

    /**
     * The fragment must be attached here; context and activity are the same object, read once.
     */
    public HomeActionHandler(HomeFragment fragment, HomeModel model, EventTracker analytics) {
        this.context = fragment.getActivity();
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.model = model;
        this.analytics = analytics;
    }

    public void refreshHome() {
        fragment.retryAuthentication();
    }

    public void openHotspotMap() {

        showFragment(BaseDrawerPresenterImpl.getMapManager());

        // The menu item is selected only when a drawer activity instance exists.
        if (BaseDrawerActivity.getInstance() != null) {
            BaseDrawerActivity.getInstance().getDrawerView().selectMenuItem(R.id.navigation_item_hotspot_map);
        }
    }

    /**
     * Returns false without acting when the home view reports FB sharing enabled; otherwise opens
     * the wifi picker on Q and later or starts a scan before Q, and returns true.
     */
    public boolean handleLocationState() {
        if (fragment.getHomeView().isFbSharingEnabled()) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fragment.openWifiPicker();
        } else {
            fragment.handleNetworkScan();
        }
        return true;
    }

    /**
     * Request code 115 must match the activity's permission-result handling; the button shows the
     * wait label, disabled, meanwhile.
     */
    public void requestLocationPermission() {
        final String[] permission = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        ActivityCompat.requestPermissions(activity, permission, 115);
        fragment.getHomeView().setButtonTextAndDisable(context.getString(R.string.home_button_wait));
    }
    
	/**
	 * Before Q, raises TURN_ON_WIFI before SCAN_WIFI, in that order.
	 */
	public void enableWifiOrLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fragment.openWifiPicker();
        } else {
            model.notifyListener(HomeModel.ListenerTypes.TURN_ON_WIFI);
            model.notifyListener(HomeModel.ListenerTypes.SCAN_WIFI);
        }
	}

    /**
     * Does nothing unless the activity is a BaseDrawerActivity.
     */
    protected void showFragment(final BaseFragment baseFragment) {
        if (this.activity instanceof BaseDrawerActivity) {
            ((BaseDrawerActivity) this.activity).showFragment(baseFragment, false);
        }
    }

}
