/*
 * Record of one received push. The plain constructor stamps the current time, and the JSON
 * constructor reads all three keys back in the format toJson writes.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One received push in the history: its campaign and pushset and when it arrived.
 */
public class MDMNotificationHistory implements JsonConvertible {

    private String campaign;
    private String pushset;
    private Date dateTime;

    public MDMNotificationHistory(String campaign, String pushset) {
        this.campaign = campaign;
        this.pushset = pushset;
        // The time is set when the object is created, not taken from the push.
        this.dateTime = new Date();
    }

    /**
     * The constructor is strict: a missing key or an unparsable date throws to the caller instead
     * of being logged.
     */
    public MDMNotificationHistory(JSONObject json) throws JSONException, ParseException {
        this.campaign = json.getString("campaign");
        this.pushset = json.getString("pushset");
        this.dateTime = Util.createDateFormat().parse(json.getString("dateTime"));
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

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("campaign", campaign);
            json.put("pushset", pushset);
            // The same format is used in the constructor above, so this output parses back.
            json.put("dateTime", Util.createDateFormat().format(dateTime));
        } catch (JSONException ignored) {
            // org.json only refuses non-finite numbers, and none is written here
        }
        return json;
    }
}
