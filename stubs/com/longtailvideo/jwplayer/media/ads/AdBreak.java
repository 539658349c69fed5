package com.longtailvideo.jwplayer.media.ads;

/**
 * Stand-in for JW Player's AdBreak (the JW Player SDK is not served here): one ad break of a
 * playlist item, played at its offset ("pre" before the content) from its ad tag.
 */
public class AdBreak {

    private final String offset;
    private final AdSource source;
    private final String tag;

    public AdBreak(String offset, AdSource source, String tag) {
        this.offset = offset;
        this.source = source;
        this.tag = tag;
    }

    public String getOffset() {
        return offset;
    }

    public AdSource getSource() {
        return source;
    }

    public String getTag() {
        return tag;
    }
}
