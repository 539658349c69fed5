/*
 * Concrete map view used by HotspotMapFragment; it adds nothing to BaseHotspotMapView.
 */
package br.com.bellalio.wifi.map;

import android.content.Context;

public class HotspotMapView extends BaseHotspotMapView {

    public HotspotMapView(Context context) {
        super(context);
    }
}
