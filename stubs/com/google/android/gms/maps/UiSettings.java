package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings (the map renderer needs Play services, which the host
 * lacks): which of the map's own controls and gestures are on.
 */
public final class UiSettings {

    private boolean myLocationButtonEnabled = true;
    private boolean rotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }
}
