package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

/**
 * Stand-in for Smart AdServer's ad view (the Smart Display SDK is not served here), a plain one
 * that lets the app run: loadAd shows the loader view, "loads" the ad of the placement from the
 * base URL set and calls back the handler on the main thread.
 */
public abstract class SASAdView extends FrameLayout {

    private static String baseUrl;

    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception e);
    }

    private View loaderView;

    protected SASAdView(Context context) {
        super(context);
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public void setLoaderView(View loaderView) {
        if (this.loaderView != null) {
            removeView(this.loaderView);
        }
        this.loaderView = loaderView;
        if (loaderView != null) {
            addView(loaderView);
        }
    }

    public void loadAd(final int siteId, final String pageId, final int formatId, boolean master,
                       final String target, final AdResponseHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loaderView != null) {
                    loaderView.setVisibility(GONE);
                }
                if (handler == null) {
                    return;
                }
                if (baseUrl == null || baseUrl.isEmpty()) {
                    handler.adLoadingFailed(new IllegalStateException("No base URL set"));
                } else {
                    handler.adLoadingCompleted(new SASAdElement(siteId, pageId, formatId, target));
                }
            }
        });
    }
}
