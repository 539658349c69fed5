package br.com.bellalio.mobioda.service;

import android.view.View;

import br.com.bellalio.mobioda.logging.MobiodaLogger;

/**
 * The floating window's listener of its banner provider: puts the banner the provider loaded into
 * the window's content area, in place of the one shown before.
 */
public class AdsProviderAdapter {

    private static final String TAG = "AdsProviderAdapter";

    private final MobiodaService service;

    public AdsProviderAdapter(MobiodaService service) {
        this.service = service;
    }

    public void onLoaded(View banner) {
        service.contentLayout.removeAllViews();
        service.contentLayout.addView(banner);
        MobiodaLogger.info(TAG, "Banner shown");
    }
}
