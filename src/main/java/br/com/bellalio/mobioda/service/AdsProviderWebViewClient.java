package br.com.bellalio.mobioda.service;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the Mobioda library's banner web client (the library's core is not in the tree and
 * served nowhere): a link tapped in a banner opens in the browser, outside the floating window.
 */
public class AdsProviderWebViewClient extends WebViewClient {

    private final MobiodaService service;

    public AdsProviderWebViewClient(MobiodaService service) {
        this.service = service;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        service.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
