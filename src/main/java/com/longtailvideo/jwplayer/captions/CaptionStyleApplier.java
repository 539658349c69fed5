/*
 * Copies the device's system caption preferences into a player configuration's caption settings.
 * applyCaptionStyle reads the enabled flag, user style and font scale from the CaptioningManager
 * given at construction. Only on KitKat or newer with captioning turned on, it makes sure the
 * config holds a captions config, nulls its style fields through clearCaptionStyle, then fills in
 * font, background, window and edge values. Each color passes through ColorUtils.colorToString,
 * and alphaToPercent turns its alpha into an opacity. The same config object is returned, either
 * changed in place or untouched.
 */
package com.longtailvideo.jwplayer.captions;

import android.os.Build;
import android.view.accessibility.CaptioningManager;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.utils.ColorUtils;

public final class CaptionStyleApplier {
    /**
     * Supplies the enabled flag, user style and font scale; it is dereferenced on every call from
     * KitKat up, so it must not be null there.
     */
    private CaptioningManager captioningManager;

    public CaptionStyleApplier(CaptioningManager captioningManager) {
        this.captioningManager = captioningManager;
    }

    /**
     * Nulls all eight style fields so values from an earlier config or call do not survive when
     * the system style leaves a field unset; font size is reassigned afterwards in both branches.
     */
    private static void clearCaptionStyle(com.longtailvideo.jwplayer.configuration.CaptionsConfig captionStyle) {
        captionStyle.setEdgeStyle(null);
        captionStyle.setBackgroundColor(null);
        captionStyle.setBackgroundOpacity(null);
        captionStyle.setWindowColor(null);
        captionStyle.setWindowOpacity(null);
        captionStyle.setFontColor(null);
        captionStyle.setFontSize(null);
        captionStyle.setFontOpacity(null);
    }

    /**
     * Mutates config in place and returns it; below KitKat or with captioning disabled nothing is
     * touched, so app-supplied caption settings stay as given.
     */
    public final PlayerConfig applyCaptionStyle(PlayerConfig config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && captioningManager.isEnabled()) {
            // This branch has no has-checks, so font and background are always copied and only
            // three edge types are recognized.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Make sure a caption style exists
                com.longtailvideo.jwplayer.configuration.CaptionsConfig captionStyle = config.getCaptionsConfig();
                if (captionStyle == null) {
                    // A missing captions config is built with builder defaults and attached to
                    // config before being filled, so the returned config carries the result.
                    captionStyle = new com.longtailvideo.jwplayer.configuration.CaptionsConfig.Builder().build();
                    config.setCaptionsConfig(captionStyle);
                }
                clearCaptionStyle(captionStyle);
                CaptioningManager.CaptionStyle style = captioningManager.getUserStyle();
                captionStyle.setFontColor(ColorUtils.colorToString(style.foregroundColor));
                captionStyle.setFontOpacity(alphaToPercent(style.foregroundColor));
                captionStyle.setBackgroundColor(ColorUtils.colorToString(style.backgroundColor));
                captionStyle.setBackgroundOpacity(alphaToPercent(style.backgroundColor));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    captionStyle.setWindowColor(ColorUtils.colorToString(style.windowColor));
                    captionStyle.setWindowOpacity(alphaToPercent(style.windowColor));
                }
                // Edge types other than the three listed match no case, which leaves the edge
                // style null from the earlier clear.
                switch (style.edgeType) {
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_NONE:
                        captionStyle.setEdgeStyle("none");
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE:
                        captionStyle.setEdgeStyle("uniform");
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                        captionStyle.setEdgeStyle("dropshadow");
                        break;
                }
                // Base size 14 is scaled by the system factor and truncated toward zero: a scale
                // of 1.5 gives 21, and 0.25 gives 3.
                captionStyle.setFontSize((int) (14 * captioningManager.getFontScale()));
            } else {
                //noinspection NewApi
                // Make sure a caption style exists
                com.longtailvideo.jwplayer.configuration.CaptionsConfig captionStyle = config.getCaptionsConfig();
                if (captionStyle == null) {
                    captionStyle = new com.longtailvideo.jwplayer.configuration.CaptionsConfig.Builder().build();
                    config.setCaptionsConfig(captionStyle);
                }
                // Clearing first means any attribute the user style marks as unset stays null
                // below instead of keeping the app's value.
                clearCaptionStyle(captionStyle);
                CaptioningManager.CaptionStyle style = captioningManager.getUserStyle();
                //noinspection NewApi
                if (style.hasForegroundColor()) {
                    // Color and opacity come from the same packed int, so both are set together or
                    // both stay null.
                    captionStyle.setFontColor(ColorUtils.colorToString(style.foregroundColor));
                    captionStyle.setFontOpacity(alphaToPercent(style.foregroundColor));
                }
                //noinspection NewApi
                if (style.hasBackgroundColor()) {
                    captionStyle.setBackgroundColor(ColorUtils.colorToString(style.backgroundColor));
                    captionStyle.setBackgroundOpacity(alphaToPercent(style.backgroundColor));
                }
                //noinspection NewApi
                if (style.hasEdgeType()) {
                    switch (style.edgeType) {
                        case CaptioningManager.CaptionStyle.EDGE_TYPE_NONE:
                            captionStyle.setEdgeStyle("none");
                            break;
                        case CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE:
                            captionStyle.setEdgeStyle("uniform");
                            break;
                        case CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                            captionStyle.setEdgeStyle("dropshadow");
                            break;
                        case CaptioningManager.CaptionStyle.EDGE_TYPE_RAISED:
                            captionStyle.setEdgeStyle("raised");
                            break;
                        case CaptioningManager.CaptionStyle.EDGE_TYPE_DEPRESSED:
                            captionStyle.setEdgeStyle("depressed");
                            break;
                    }
                }
                //noinspection NewApi
                if (style.hasWindowColor()) {
                    captionStyle.setWindowColor(ColorUtils.colorToString(style.windowColor));
                    captionStyle.setWindowOpacity(alphaToPercent(style.windowColor));
                }
                // Font size is set even when no has-check passed, using the same 14-based scaling
                // as the older branch.
                captionStyle.setFontSize((int) (14 * captioningManager.getFontScale()));
            }
        }
        return config;
    }

    /*
        Extracts the alpha channel with an unsigned shift, then multiplies it by 100 before
        dividing by 255 so that the integer division truncates the resulting percentage.
     */
    private static int alphaToPercent(int color) {
        // For alpha 0x80 (128), 12800 / 255 gives 50; 0xFF gives 100 and 0 gives 0, so results
        // stay within 0 to 100.
        return (color >>> 24) * 100 / 255;
    }
}
