/*
 * Handles data access for the map screen. Address queries go to a GeocodeTask and marker requests
 * go to MapsServiceWrapper. Geocoding outcomes reach listeners as the model's ListenerTypes, and
 * the model also stores a loading flag.
 */
package br.com.bellalio.wifi.map;

import android.content.Context;
import android.location.Address;
import android.util.SparseArray;

import br.com.bellalio.wifi.http.MapsServiceWrapper;

import lib.core.framework.mvp.core.component.base.BaseDrawerPresenter;

import java.util.List;

public class HotspotMapModel extends BaseDrawerPresenter
        implements GeocodeTask.GeocodeCallback {

    private Context context;
    private MapsServiceWrapper apiClient;
    private boolean loading;

    /**
     * MAP_ADDRESS_FOUND carries the non-empty address list; NO_MAP_ADDRESS_FOUND carries nothing.
     */
    public enum ListenerTypes {
        MAP_ADDRESS_FOUND,
        NO_MAP_ADDRESS_FOUND;
    }

    public HotspotMapModel(Context context) {
        this.context = context;
        new SparseArray<>();
        this.apiClient = MapsServiceWrapper.getInstance(context.getApplicationContext());
    }

    public void geocodeAddress(String query) {
        // Each call starts a new task; its result comes back through onAddressesFound on the main
        // thread.
        new GeocodeTask(context, this).execute(query);
    }

    public void submitRequest(String hash) {
        // The tile hash is handed straight to loadMarkerPoints.
        this.apiClient.loadMarkerPoints(hash);
    }

    public boolean hasPendingWork() {
        return false;
    }

    public void setLoading(boolean isShowLoading) {
        loading = isShowLoading;
    }

    /**
     * True from a batch of marker requests until a response or a failure arrives.
     */
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onAddressesFound(List<Address> addressList) {
        // Both null and empty results, including the empty list GeocodeTask returns after an
        // IOException, are reported as NO_MAP_ADDRESS_FOUND.
        if (addressList != null && addressList.size() > 0) {
            notifyListener(ListenerTypes.MAP_ADDRESS_FOUND, addressList);
        } else {
            notifyListener(ListenerTypes.NO_MAP_ADDRESS_FOUND);
        }
    }
}
