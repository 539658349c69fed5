/*
 * Map fragment type whose factory returns a new instance; BaseHotspotMapView creates one in
 * findViews and attaches it in initMap.
 */
package br.com.bellalio.wifi.map;

import com.google.android.gms.maps.SupportMapFragment;

public class MapHolderFragment extends SupportMapFragment {

    public static MapHolderFragment newInstance() {
        MapHolderFragment fragment = new MapHolderFragment();
        return fragment;
    }
}
