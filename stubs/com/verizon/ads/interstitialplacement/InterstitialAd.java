package com.verizon.ads.interstitialplacement;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.verizon.ads.ErrorInfo;

/**
 * Stand-in for Verizon Ads' InterstitialAd (the Verizon Ads SDK is not served here): show opens
 * the ad's full-screen window (shown); a tap on it is a click and leaves the app's ad; back closes.
 */
public class InterstitialAd {

    private final String placementId;
    private InterstitialAdListener listener;
    private Dialog dialog;

    InterstitialAd(String placementId) {
        this.placementId = placementId;
    }

    void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void show(Context context) {
        if (dialog != null) {
            if (listener != null) listener.onError(this, new ErrorInfo("InterstitialAd", "The ad was already shown", -2));
            return;
        }
        // This stub shows a full-screen dialog holding only the text "Ad" and the placement id,
        // where the SDK shows the ad creative it loaded.
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(context);
        text.setText("Ad " + placementId);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClicked(this);
                listener.onAdLeftApplication(this);
            }
        });
        dialog.setContentView(text);
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onClosed(this);
        });
        dialog.show();
        if (listener != null) listener.onShown(this);
    }

    public void destroy() {
        listener = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface InterstitialAdListener {
        void onError(InterstitialAd interstitialAd, ErrorInfo errorInfo);

        void onShown(InterstitialAd interstitialAd);

        void onClosed(InterstitialAd interstitialAd);

        void onClicked(InterstitialAd interstitialAd);

        void onAdLeftApplication(InterstitialAd interstitialAd);
    }
}
