package br.com.quadevo.mdm.libs.android.models;

import java.io.Serializable;
import java.util.Date;

/**
 * One audience the segmentation server put the user in: its id, its name and when it was
 * received.
 */
public class MDMAudience implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer audienceId;
    private String name;
    private Date date;

    public MDMAudience(Integer audienceId, String name, Date date) {
        this.audienceId = audienceId;
        this.name = name;
        this.date = date;
    }

    public Integer getAudienceId() {
        return audienceId;
    }
}
