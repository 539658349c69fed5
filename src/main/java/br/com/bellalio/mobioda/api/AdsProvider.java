package br.com.bellalio.mobioda.api;

import android.content.Context;
import android.webkit.WebViewClient;

import br.com.bellalio.mobioda.service.AdsProviderAdapter;

/**
 * Stand-in for the Mobioda library's banner ad provider (the library's core is not in the tree and
 * served nowhere): a partner whose banner the floating window shows. Subclasses load the banner's
 * view and hand it to the listener; the base keeps the started state.
 */
public abstract class AdsProvider {

    private boolean started;
    private AdsProviderAdapter listener;

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        listener = null;
    }

    /** The partner's colour (the window's left icon takes it). */
    public abstract int getColor();

    public void setListener(AdsProviderAdapter listener) {
        this.listener = listener;
    }

    protected AdsProviderAdapter getListener() {
        return listener;
    }

    /** Loads the banner; its view goes to the listener, web pages through the client. */
    public abstract void load(Context context, WebViewClient webViewClient);
}
