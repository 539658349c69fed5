/*
 * Serializable holder of a video URL and a play limit. The limit is a boxed Integer, so it is null
 * unless set, and unboxing it then throws.
 */
package br.com.bellalio.wifi.domain;

import java.io.Serializable;

public class CovidVideo implements Serializable {

    private String videoUrl;
    private Integer playLimit;

    public Integer getPlayLimit() {
        return playLimit;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setPlayLimit(Integer playLimit) {
        this.playLimit = playLimit;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
