package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdScreen;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Mobile Ads' RewardedVideoAd.
 * play-services-ads is served, but it is an ad service: its ads come from Google's ad servers,
 * which this host doesn't reach, so no real ad is loaded or shown here.
 * A load answers on the main thread; show opens the video's full-screen window, the video "plays"
 * for VIDEO_MILLIS and then completes and rewards one unit; closing the window closes the ad
 * (before the end, without reward).
 */
public final class RewardedVideoAd {

    static final long VIDEO_MILLIS = TimeUnit.SECONDS.toMillis(15);

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private String adUnitId;
    private boolean loaded;
    private Runnable ending;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        final int error = AdRequest.check(context, adUnitId);
        handler.post(() -> {
            loaded = error < 0;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(error);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdScreen.show(context, "Video ad " + adUnitId, () -> {
            handler.removeCallbacks(ending);
            if (listener != null) listener.onRewardedVideoAdClosed();
        });
        ending = () -> {
            if (listener != null) {
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "reward";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
            }
        };
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
        }
        handler.postDelayed(ending, VIDEO_MILLIS);
    }

    public void destroy(Context context) {
        handler.removeCallbacks(ending);
        listener = null;
    }
}
