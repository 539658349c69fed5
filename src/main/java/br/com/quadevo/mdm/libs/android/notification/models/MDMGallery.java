/*
 * Model for one gallery picture, read from and written to JSON.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One picture of a push gallery: its id, caption, the link it opens (url) and the image URL
 * (picture).
 */
public class MDMGallery implements Serializable, JsonConvertible {

    private String id;
    private String caption;
    private String url;
    private String picture;

    /**
     * The no-argument constructor leaves every field null.
     */
    public MDMGallery() {
    }

    public MDMGallery(JSONObject json) {
        try {
            // id is required. getString throws when id is absent, the error is logged and caption,
            // url and picture stay null, because they are read after it.
            this.id = json.getString("id");
            // A missing caption becomes an empty string, while url and picture become null.
            this.caption = json.optString("caption", "");
            this.url = json.optString("url", null);
            this.picture = json.optString("picture", null);
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
    }

    public String getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public String getUrl() {
        return url;
    }

    public String getPicture() {
        return picture;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("caption", caption);
            // A null url or picture removes the key, so only caption is always written.
            json.put("url", url);
            json.put("picture", picture);
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
        return json;
    }
}
