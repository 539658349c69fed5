package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for Google Mobile Ads' AdRequest.
 * play-services-ads is served, but it is an ad service: its ads come from Google's ad servers,
 * which this host doesn't reach, so no real ad is loaded or shown here.
 * A request for an ad, and the error codes a failed load reports.
 */
public class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest() {
    }

    /**
     * What a load of this request for the ad unit comes to: -1 when an ad is served, else the
     * error code (no app id or ad unit: invalid request; no connection: network error).
     */
    public static int check(Context context, String adUnitId) {
        if (!MobileAds.isInitialized() || adUnitId == null || adUnitId.isEmpty()) {
            return ERROR_CODE_INVALID_REQUEST;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ERROR_CODE_NETWORK_ERROR;
        }
        return -1;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
