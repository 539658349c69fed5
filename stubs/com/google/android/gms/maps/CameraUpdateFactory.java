package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps' CameraUpdateFactory.
 * play-services-maps is served, but its map is drawn by a renderer that it loads from the Google
 * Play services app, which this host lacks; so the whole package stands in here, and the served
 * library stays out of the build.
 * Camera changes to a point, to a point and zoom, or to a whole camera position.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres on the point and keeps zoom, tilt and bearing. */
    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(current -> new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    /** Centres on the point at the zoom level, keeping tilt and bearing. */
    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(current -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(current -> cameraPosition);
    }
}
