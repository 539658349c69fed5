package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker (the map renderer needs Play services, which the host lacks): a
 * marker the map keeps, made by GoogleMap.addMarker. Each marker is a distinct key.
 */
public final class Marker {

    /** What the map does for its markers. */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final Host host;
    private final MarkerOptions options;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public float getAnchorU() {
        return options.getAnchorU();
    }

    public float getAnchorV() {
        return options.getAnchorV();
    }

    /** Opens the marker's info window, closing any other. */
    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
