package br.com.quadevo.mdm.libs.android.notification.models;

import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app survey waiting to be shown: the push payload and, once the user postponed it, when
 * (dateLater). The JSON constructor throws on an entry without data, and InAppManager skips such
 * an entry.
 */
public class MDMInAppItem implements JsonConvertible {

    private MDMData data;
    private Date dateLater;

    public MDMInAppItem(MDMData data) {
        this.data = data;
    }

    public MDMInAppItem(JSONObject json) throws JSONException, ParseException {
        this.data = new MDMData(json.getJSONObject("data"));
        this.dateLater = json.has("dateLater") ? Util.createDateFormat().parse(json.getString("dateLater")) : null;
    }

    public MDMData getData() {
        return data;
    }

    public Date getDateLater() {
        return dateLater;
    }

    public void setDateLater(Date dateLater) {
        this.dateLater = dateLater;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("data", data.toJson());
            if (dateLater != null) json.put("dateLater", Util.createDateFormat().format(dateLater));
        } catch (JSONException ignored) {
            // org.json only refuses non-finite numbers, and none is written here
        }
        return json;
    }
}
