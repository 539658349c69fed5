/*
 * Hosts the map screen. getRootView creates the HotspotMapView and HotspotMapModel, and refresh
 * wires them to a new HotspotMapPresenter and starts it. Lifecycle callbacks pause and resume the
 * presenter and turn off the location layer. The fragment asks for fine location permission when
 * its view is created and adds the search menu.
 */
package br.com.bellalio.wifi.map;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.base.BaseFragment;
import br.com.bellalio.wifi.http.MapsServiceWrapper;
import br.com.bellalio.wifi.util.PermissionUtils;

public class HotspotMapFragment extends BaseFragment {

    private HotspotMapView mapView;
    private HotspotMapPresenter presenter;
    private HotspotMapModel model;

    /**
     * Needs mapView and model, so getRootView must already have run. Activating the presenter adds
     * the map.
     */
    @Override
    public void refresh() {
        // The cast requires the hosting activity to be a BaseDrawerActivity.
        presenter = new HotspotMapPresenter(this, model, mapView, (BaseDrawerActivity) getActivity(),
                MapsServiceWrapper.getInstance(getActivity().getApplicationContext()));

        presenter.start();
        presenter.activate();
    }

    @Override
    public View getRootView() {
        // The view and model are created here, before refresh uses them.
        mapView = new HotspotMapView(getActivity());
        model = new HotspotMapModel(getActivity());
        setHasOptionsMenu(true); // this is important in order to register the search menu
        return mapView.getView();
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.drawermenu_hotspotmap);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        // Needs mapView, created in getRootView.
        mapView.setupSearchMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks with request code 22, and only for permissions not yet granted; view creation
        // continues without waiting for the answer.
        String[] permissions = PermissionUtils.getDeniedPermissions(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissions.length > 0) {
            ActivityCompat.requestPermissions(getActivity(), permissions, 22);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Turns off the location layer once the view is gone.
        mapView.disableMyLocation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item is reported as handled by returning true.
        item.getItemId();

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // pause presenter
        presenter.pause();

        // desabilitar my location
        mapView.disableMyLocation();
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.resume();

        mapView.onResumeView();
    }
}
