package br.com.bellalio.mobioda.api;

import android.content.Context;
import android.webkit.WebViewClient;

import br.com.bellalio.mobioda.service.AdsProviderAdapter;

/**
 * Implements this class to support new banner providers: load makes the partner's banner view (its
 * web pages through the given client) and hands it to the listener, which shows it in
 * MobiodaService's floating window. The base keeps the started state; resume and pause are hooks
 * for the banner to follow the window.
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
