package br.com.bellalio.mobioda.service;

import android.view.View;

/**
 * Stand-in for the Mobioda library's provider listener of the floating window (the library's core
 * is not in the tree and served nowhere): puts the banner a provider loaded into the window's
 * content area.
 */
public class AdsProviderAdapter {

    private final MobiodaService service;

    public AdsProviderAdapter(MobiodaService service) {
        this.service = service;
    }

    public void onLoaded(View banner) {
        service.contentLayout.removeAllViews();
        service.contentLayout.addView(banner);
    }
}
