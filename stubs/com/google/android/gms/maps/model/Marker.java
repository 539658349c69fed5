package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker.
 * play-services-maps is served, but its map is drawn by a renderer that it loads from the Google
 * Play services app, which this host lacks; so the whole package stands in here, and the served
 * library stays out of the build.
 * A marker the map keeps, made by GoogleMap.addMarker. Each marker is a distinct key.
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
