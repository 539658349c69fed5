package br.com.bellalio.mobioda.service;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.bellalio.mobioda.logging.MobiodaLogger;

/**
 * The web client of the banners' web pages: a link tapped in a banner opens in the browser, outside
 * the floating window, which keeps its banner.
 */
public class AdsProviderWebViewClient extends WebViewClient {

    private static final String TAG = "AdsProviderWebViewClient";

    private final MobiodaService service;

    public AdsProviderWebViewClient(MobiodaService service) {
        this.service = service;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MobiodaLogger.info(TAG, "Banner link opened: " + url);
        try {
            service.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            MobiodaLogger.info(TAG, "No app handles banner link: " + url);
        }
        return true;
    }
}
