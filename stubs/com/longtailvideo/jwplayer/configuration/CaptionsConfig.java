package com.longtailvideo.jwplayer.configuration;

/**
 * Stand-in for JW Player's CaptionsConfig (the JW Player SDK is not served here): the caption
 * style a player draws captions with.
 */
public class CaptionsConfig {

    private String fontColor, backgroundColor, windowColor, edgeStyle;
    private Integer fontSize, fontOpacity, backgroundOpacity, windowOpacity;

    private CaptionsConfig() {
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setWindowColor(String windowColor) {
        this.windowColor = windowColor;
    }

    public void setEdgeStyle(String edgeStyle) {
        this.edgeStyle = edgeStyle;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontOpacity(Integer fontOpacity) {
        this.fontOpacity = fontOpacity;
    }

    public void setBackgroundOpacity(Integer backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
    }

    public void setWindowOpacity(Integer windowOpacity) {
        this.windowOpacity = windowOpacity;
    }

    /**
     * This builder takes no style settings, so build leaves every style unset; JW Player's builder
     * sets each style.
     */
    public static class Builder {
        public CaptionsConfig build() {
            return new CaptionsConfig();
        }
    }
}
