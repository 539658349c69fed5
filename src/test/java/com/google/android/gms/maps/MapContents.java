package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/** Test helper: what the Google Maps stand-in shows. */
public final class MapContents {

    private MapContents() {
    }

    public static List<Marker> markers(GoogleMap map) {
        return new ArrayList<>(map.markers());
    }

    /** The open info window's view, or null. */
    public static View infoWindow(GoogleMap map) {
        return map.infoWindowView();
    }
}
