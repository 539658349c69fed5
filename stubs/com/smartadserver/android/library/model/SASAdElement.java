package com.smartadserver.android.library.model;

/**
 * Stand-in for Smart AdServer's loaded ad (the Smart Display SDK is not served here): the
 * placement (site, page, format) and targeting of the ad that loaded.
 */
public class SASAdElement {

    private final int siteId;
    private final String pageId;
    private final int formatId;
    private final String target;

    public SASAdElement(int siteId, String pageId, int formatId, String target) {
        this.siteId = siteId;
        this.pageId = pageId;
        this.formatId = formatId;
        this.target = target;
    }
}
