/*
 * Drives the hotspot map screen. Camera zoom and pan events make the model request marker data for
 * each visible geohash, and the maps service's replies either add cluster markers or report
 * failure. A loading flag in the model blocks new requests until a marker reply or a failure
 * clears it. The static keepLoading flag lets a failure stop a request loop that is still running.
 * Tapping a single hotspot marker asks the service for its details, which come back paired with
 * the marker and open its info window.
 */
package br.com.bellalio.wifi.map;

import androidx.core.util.Pair;

import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.domain.GeoPoint;
import br.com.bellalio.wifi.domain.QuadCluster;
import br.com.bellalio.wifi.http.AbstractMapsServiceWrapper;
import br.com.bellalio.wifi.http.MapsServiceWrapper;

import com.google.android.gms.maps.model.Marker;

import framework.android.common.mvp.core.CountdownListener;
import framework.android.common.mvp.core.IntListener;
import framework.android.common.mvp.core.impl.base.RatingPresenter;

import java.util.List;

public class HotspotMapPresenter extends RatingPresenter<HotspotMapModel, HotspotMapView> {

    /**
     * Reset to true before each request loop and set to false by the marker-points failure
     * handler. The loop checks it before every submission, so a failure reported mid-loop stops
     * the remaining geohashes from being requested. Being static, it is shared by every instance.
     */
    public static boolean keepLoading = true;
    private BaseDrawerActivity drawerActivity;
    private HotspotMapView view;
    private MapsServiceWrapper mapsService;
    /**
     * Set by activate and cleared by deactivate; it only gates the no-connection toast.
     */
    private boolean active = false;

    public HotspotMapPresenter(HotspotMapFragment fragment, HotspotMapModel model, HotspotMapView view, BaseDrawerActivity drawerActivity, MapsServiceWrapper mapsService) {
        super(model, view);
        this.view = view;
        this.drawerActivity = drawerActivity;
        this.mapsService = mapsService;
    }

    @Override
    protected void bindModelListeners(HotspotMapModel model, HotspotMapView view) {
        model.addListener((IntListener<List>)list -> view.showAddressResults(list), HotspotMapModel.ListenerTypes.MAP_ADDRESS_FOUND);
        model.addListener((CountdownListener)()->view.showNotFound(), HotspotMapModel.ListenerTypes.NO_MAP_ADDRESS_FOUND);
    }

    @Override
    protected void bindViewListeners(HotspotMapModel model, HotspotMapView view) {

        // On zoom the map is cleared before reloading, while the pan handler below keeps existing
        // markers and only adds to them. Both handlers do nothing while a load is pending.
        view.addListener((CountdownListener)()->{
            if (!model.isLoading()) {
                view.clearMap();
                List<String> hashes = view.getVisibleGeohashes();

                keepLoading = true;

                for (String hash : hashes) {
                    if (keepLoading) {
                        model.submitRequest(hash);
                    } else {
                        break;
                    }
                }
                // Loading is set only after all requests are submitted. It stays true until
                // GOT_MARKER_POINTS or GET_MARKER_POINTS_FAIL clears it.
                drawerActivity.showProgress();
                model.setLoading(true);
            }
        }, BaseHotspotMapView.ListenerTypes.MAP_ZOOMED);

        view.addListener((CountdownListener)()->{
            if (!model.isLoading()) {
                List<String> hashes = view.getVisibleGeohashes();

                keepLoading = true;

                for (String hash : hashes) {
                    if (keepLoading) {
                        model.submitRequest(hash);
                    } else {
                        break;
                    }
                }
                drawerActivity.showProgress();
                model.setLoading(true);
            }
        }, BaseHotspotMapView.ListenerTypes.MAP_PANNED);

        view.addListener((IntListener<Marker>)m->{
            QuadCluster qc = view.getClusterForMarker(m);
            // A cluster marker stands for several points and gets no info request; only a single
            // hotspot's id is looked up.
            if (!qc.isCluster()) {
                //request info for this hotspot
                mapsService.loadGeoPointInfo(m, String.valueOf(qc.getId()));
            }
        }, BaseHotspotMapView.ListenerTypes.MARKER_CLICKED);

        view.addListener((IntListener<String>)query->{
            view.showLoading();
            model.geocodeAddress(query);
        }, BaseHotspotMapView.ListenerTypes.MAP_SEARCH_WITH_QUERY);

        view.addListener((CountdownListener)()->view.moveToLastKnownLocation(), BaseHotspotMapView.ListenerTypes.FAB_CLICKED);
    }

    @Override
    protected void bindServiceListeners(HotspotMapModel model, HotspotMapView view) {
        super.bindServiceListeners(model, view);

        // Any marker reply ends the pending load, so later zoom or pan events are served again.
        mapsService.addListener((IntListener<List>)markers -> {
            view.addClusterMarkers(markers);
            drawerActivity.hideProgress();
            model.setLoading(false);
        }, AbstractMapsServiceWrapper.ListenerTypes.GOT_MARKER_POINTS);

        // Besides ending the load, this stops any request loop still running, through keepLoading.
        mapsService.addListener((CountdownListener) () -> {
            model.setLoading(false);
            keepLoading = false;
            drawerActivity.hideProgress();
            if (active) {
                // Show toast only if the fragment is active and no other dialog is showing.
                if (!view.isDialogShowing()) {
                    view.showNoConnectionToast();
                }
            }
        }, AbstractMapsServiceWrapper.ListenerTypes.GET_MARKER_POINTS_FAIL);

        // Nothing is shown when a point lookup fails.
        mapsService.addListener((CountdownListener)() -> {
        }, AbstractMapsServiceWrapper.ListenerTypes.GET_GEOPOINT_FAIL);

        // The pair's first element is the tapped marker and its second is the looked-up point,
        // which may be null.
        mapsService.addListener((IntListener<Pair>) markerGeoPointPair -> {
            final GeoPoint geoPoint = (GeoPoint) markerGeoPointPair.second;
            String title;
            String snippet;

            if (geoPoint != null) {
                // A name that is null or the literal text "null" becomes an empty title. The
                // address is treated the same way for the snippet.
                title = (geoPoint.getName() != null && !geoPoint.getName().equals("null")) ? geoPoint.getName()
                        : "";

                snippet = (geoPoint.getAddress() != null && !geoPoint.getAddress().equals("null")) ? geoPoint
                        .getAddress() : "";
            } else {
                title = "";
                snippet = "";
            }

            view.showInfoWindow(title, snippet, (Marker) markerGeoPointPair.first);

        }, AbstractMapsServiceWrapper.ListenerTypes.GET_GEOPOINT_SUCCESS);
    }

    @Override
    protected void onStart(HotspotMapModel model, HotspotMapView view) {
        super.onStart(model, view);
        view.initSearchLayoutPosition();
    }

    /**
     * activate also initialises the map, and deactivate turns off the my-location layer.
     */
    public void activate() {
        active = true;
        view.initMap();
    }

    public void deactivate() {
        active = false;
        view.disableMyLocation();
    }
}
