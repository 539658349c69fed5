package br.com.quadevo.mdm.libs.android.notification.models;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;

import java.util.Date;

import org.json.JSONObject;

/**
 * The push token last sent to the server and when it was stored (an empty token: unregistered).
 */
public class MDMPushToken implements JsonConvertible {

    private String token;
    private Date dateTime;

    public MDMPushToken(String token) {
        this.token = token;
        this.dateTime = new Date();
    }

    /**
     * A missing or unreadable date leaves dateTime null, which counts as a token to send again.
     */
    public MDMPushToken(JSONObject json) {
        try {
            this.token = json.getString("token");
            this.dateTime = Util.createDateFormat().parse(json.getString("dateTime"));
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
    }

    public String getToken() {
        return token;
    }

    public Date getDateTime() {
        return dateTime;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("dateTime", Util.createDateFormat().format(dateTime));
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
        return json;
    }
}
