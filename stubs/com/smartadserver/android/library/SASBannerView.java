package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

/**
 * Stand-in for Smart AdServer's banner (the Smart Display SDK is not served here); see SASAdView.
 */
public class SASBannerView extends SASAdView {

    public SASBannerView(Context context) {
        super(context);
    }
}
