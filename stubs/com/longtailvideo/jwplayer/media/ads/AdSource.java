package com.longtailvideo.jwplayer.media.ads;

/** Stand-in for JW Player's ad source (the JW Player SDK is not served here): the ad client of a break. */
public enum AdSource {
    VAST
}
