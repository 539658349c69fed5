package com.longtailvideo.jwplayer.utils;

/** Stand-in for JW Player's ColorUtils (the JW Player SDK is not served here). */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** An ARGB colour as the player's "#RRGGBB" string; the alpha byte is left out. */
    public static String colorToString(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
