package com.verizon.ads.interstitialplacement;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.verizon.ads.ErrorInfo;
import com.verizon.ads.edition.StandardEdition;

/**
 * Stand-in for Verizon Ads' InterstitialAdFactory (the Verizon Ads SDK is not served here): a
 * load answers on the main thread with an ad for the placement, or an error (SDK not initialized,
 * no placement id, no connection).
 */
public class InterstitialAdFactory {

    private final Context context;
    private final String placementId;
    private final InterstitialAdFactoryListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public InterstitialAdFactory(Context context, String placementId, InterstitialAdFactoryListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load(InterstitialAd.InterstitialAdListener adListener) {
        // Only these local checks decide the result here: no ad request is made, so a load that
        // passes them always gets an ad, unlike the SDK, which asks its ad server.
        final ErrorInfo error = check();
        handler.post(() -> {
            if (error != null) {
                listener.onError(this, error);
            } else {
                InterstitialAd ad = new InterstitialAd(placementId);
                ad.setListener(adListener);
                listener.onLoaded(this, ad);
            }
        });
    }

    private ErrorInfo check() {
        if (!StandardEdition.isInitialized()) {
            return new ErrorInfo("InterstitialAdFactory", "Verizon Ads SDK is not initialized", -3);
        }
        if (placementId == null || placementId.isEmpty()) {
            return new ErrorInfo("InterstitialAdFactory", "No placement id", -4);
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return new ErrorInfo("InterstitialAdFactory", "No network connection", -5);
        }
        return null;
    }

    public interface InterstitialAdFactoryListener {
        void onLoaded(InterstitialAdFactory factory, InterstitialAd interstitialAd);

        void onError(InterstitialAdFactory factory, ErrorInfo errorInfo);
    }
}
