package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for Google Mobile Ads' PublisherAdRequest (play-services-ads is not served here): a Google Ad Manager request. */
public final class PublisherAdRequest extends AdRequest {

    private PublisherAdRequest() {
    }

    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
