/*
 * Converts a push payload between a flat string map, a JSON object and typed fields. Both
 * constructors end in fromJson, which parses dates with Util.createDateFormat. toJson writes the
 * same keys in the same date format, so a stored item is read back through the JSON constructor.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Payload of one MDM push. A push carries it as flat data strings: id, campaign, pushset,
 * dateTime, title, body, iconLarge, dateStart and dateEnd as text (dates in Util's format),
 * "features" as a JSON array of names (push, inbox, inapp) and "content" as a JSON object (see
 * MDMContent). Stored items keep it as one JSON object with the same keys.
 */
public class MDMData implements Serializable, JsonConvertible {

    public enum Feature {
        PUSH,
        INBOX,
        INAPP;

        /**
         * Case-insensitive; an unknown name gives null.
         */
        public static Feature fromString(String value) {
            // equalsIgnoreCase is false for null, so a null name also gives null.
            for (Feature feature : values()) {
                if (feature.name().equalsIgnoreCase(value)) {
                    return feature;
                }
            }
            return null;
        }
    }

    private String id;
    private String campaign;
    private String pushset;
    private Date dateTime;
    private String title;
    private String body;
    private String iconLarge;
    private Date dateStart;
    private Date dateEnd;
    private Feature[] features;
    private MDMContent content;

    /**
     * Every entry is first copied as a string. Then features and content are replaced with parsed
     * JSON, because fromJson reads them with optJSONArray and optJSONObject, which give null for a
     * plain string. Malformed text in either throws before fromJson runs, so all fields then stay
     * null.
     */
    public MDMData(Map<String, String> data) {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            if (data.get("features") != null) {
                json.put("features", new JSONArray(data.get("features")));
            }
            if (data.get("content") != null) {
                json.put("content", new JSONObject(data.get("content")));
            }
            fromJson(json);
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
    }

    public MDMData(JSONObject json) {
        fromJson(json);
    }

    /**
     * Missing keys stay null, but content is never null: a payload without one gets an empty
     * MDMContent.
     */
    public void fromJson(JSONObject json) {
        try {
            SimpleDateFormat format = Util.createDateFormat();
            // optString with a null fallback makes an absent key null instead of an empty string.
            this.id = json.optString("id", null);
            this.campaign = json.optString("campaign", null);
            this.pushset = json.optString("pushset", null);
            this.dateTime = json.has("dateTime") ? parseDate(format, json.getString("dateTime")) : null;
            // A missing or unreadable dateTime falls back to the current time, so once parsing
            // gets past this point dateTime is not null.
            if (this.dateTime == null) this.dateTime = new Date();
            this.title = json.optString("title", null);
            this.body = json.optString("body", null);
            this.iconLarge = json.optString("iconLarge", null);
            this.dateStart = json.has("dateStart") ? parseDate(format, json.getString("dateStart")) : null;
            // dateStart and dateEnd stay null when absent or unparsable.
            this.dateEnd = json.has("dateEnd") ? parseDate(format, json.getString("dateEnd")) : null;

            List<Feature> featureList = new ArrayList<>();
            JSONArray rawFeatures = json.optJSONArray("features");
            if (rawFeatures != null) {
                for (int i = 0; i < rawFeatures.length(); i++) {
                    // Unknown names are dropped: ["push","sms","INBOX"] gives [PUSH, INBOX].
                    Feature feature = Feature.fromString(rawFeatures.getString(i));
                    if (feature != null) {
                        featureList.add(feature);
                    }
                }
            }
            // features becomes an empty array, not null, when the key is missing.
            this.features = featureList.toArray(new Feature[0]);

            JSONObject rawContent = json.optJSONObject("content");
            this.content = new MDMContent(rawContent != null ? rawContent : new JSONObject());
        } catch (Throwable e) {
            // Fields set before the failure keep their new values, and later ones keep their
            // previous values, which are null on first construction.
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
    }

    private static Date parseDate(SimpleDateFormat format, String value) {
        try {
            return format.parse(value);
        } catch (Throwable e) {
            // Util's parse throws StringIndexOutOfBoundsException for text under three characters.
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
            // A bad date is logged and gives null, so a single bad date does not abort the rest of
            // fromJson.
            return null;
        }
    }

    /**
     * This is a linear scan. It gives false while features is null, which happens only if parsing
     * failed before the features step.
     */
    public boolean hasFeature(Feature feature) {
        if (features != null) {
            for (Feature f : features) {
                if (f == feature) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getId() {
        return id;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getPushset() {
        return pushset;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getIconLarge() {
        return iconLarge;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public Feature[] getFeatures() {
        return features;
    }

    public MDMContent getContent() {
        return content;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A new format is made for each call, so no SimpleDateFormat instance is shared
            // between threads.
            SimpleDateFormat format = Util.createDateFormat();
            // org.json's put with a null value removes the key, so null strings are left out of
            // the output.
            json.put("id", id);
            json.put("campaign", campaign);
            json.put("pushset", pushset);
            if (dateTime != null) json.put("dateTime", format.format(dateTime));
            json.put("title", title);
            json.put("body", body);
            json.put("iconLarge", iconLarge);
            if (dateStart != null) json.put("dateStart", format.format(dateStart));
            if (dateEnd != null) json.put("dateEnd", format.format(dateEnd));
            JSONArray rawFeatures = new JSONArray();
            if (features != null) {
                for (Feature feature : features) {
                    // Names are written in upper case, and fromString ignores case, so they read
                    // back the same.
                    rawFeatures.put(feature.name());
                }
            }
            // features is always written, even as an empty array.
            json.put("features", rawFeatures);
            if (content != null) json.put("content", content.toJson());
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
        return json;
    }
}
