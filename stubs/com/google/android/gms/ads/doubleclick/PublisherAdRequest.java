package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' PublisherAdRequest.
 * play-services-ads is served, but it is an ad service: its ads come from Google's ad servers,
 * which this host doesn't reach, so no real ad is loaded or shown here.
 * A Google Ad Manager request.
 */
public final class PublisherAdRequest extends AdRequest {

    private PublisherAdRequest() {
    }

    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
