package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' VisibleRegion (the map renderer needs Play services, which the host
 * lacks): the four corners of what the camera shows; "near" is the bottom edge of the view, "far"
 * the top one.
 */
public final class VisibleRegion {

    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
    }
}
