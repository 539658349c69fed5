package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback (the map renderer needs Play services, which the
 * host lacks): called with the map once it can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
