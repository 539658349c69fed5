/*
 * Reads and writes the content object of a push. Each part is built by its own model's constructor
 * and written by its toJson. A key absent on input leaves its field null, and a null field is left
 * out on output, so toJson gives back the same keys fromJson read.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a push shows: a web view, a survey, a gallery of pictures and whether the inbox highlights
 * it. JSON keys webView, survey, gallery (array) and highlight; each may be absent (null here).
 */
public class MDMContent implements Serializable, JsonConvertible {

    private MDMWebView webView;
    private MDMSurvey survey;
    private MDMGallery[] gallery;
    private MDMHighlight highlight;

    public MDMContent(JSONObject json) {
        fromJson(json);
    }

    /**
     * Only keys that are present set fields. If one part throws, the parts before it are kept,
     * later ones stay null and the error is logged, not thrown. For example, a malformed survey
     * leaves gallery and highlight null.
     */
    public void fromJson(JSONObject json) {
        try {
            if (json.has("webView")) {
                this.webView = new MDMWebView(json.getJSONObject("webView"));
            }
            if (json.has("survey")) {
                this.survey = new MDMSurvey(json.getJSONObject("survey"));
            }
            if (json.has("gallery")) {
                JSONArray rawGallery = json.getJSONArray("gallery");
                // The array is sized first, so a failure on element i leaves slots i onward null.
                this.gallery = new MDMGallery[rawGallery.length()];
                for (int i = 0; i < rawGallery.length(); i++) {
                    this.gallery[i] = new MDMGallery(rawGallery.getJSONObject(i));
                }
            }
            if (json.has("highlight")) {
                this.highlight = new MDMHighlight(json.getJSONObject("highlight"));
            }
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
    }

    public MDMWebView getWebView() {
        return webView;
    }

    public MDMSurvey getSurvey() {
        return survey;
    }

    public MDMGallery[] getGallery() {
        return gallery;
    }

    public MDMHighlight getHighlight() {
        return highlight;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Only non-null parts are written.
            if (webView != null) json.put("webView", webView.toJson());
            if (survey != null) json.put("survey", survey.toJson());
            if (gallery != null) {
                JSONArray rawGallery = new JSONArray();
                for (MDMGallery picture : gallery) {
                    rawGallery.put(picture.toJson());
                }
                json.put("gallery", rawGallery);
            }
            if (highlight != null) json.put("highlight", highlight.toJson());
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
        // After a failure, the partly filled object is still returned.
        return json;
    }
}
