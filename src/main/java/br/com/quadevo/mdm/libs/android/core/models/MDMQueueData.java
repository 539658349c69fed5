/*
 * Describes one queued request: its body, URL, HTTP method, priority flag, timestamp and id. It
 * converts to and from JSON, using Util's date format in both directions.
 */
package br.com.quadevo.mdm.libs.android.core.models;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;
import br.com.quadevo.mdm.libs.android.core.crypto.Md5Hash;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class MDMQueueData implements Serializable, JsonConvertible {
    private static final long serialVersionUID = -555525537584680475L;
    private Date date;
    private String id;
    private String json;
    private String url;
    private String method;
    /**
     * Stored and serialised, but not used by MDMQueue's ordering.
     */
    private boolean priority;

    public MDMQueueData(Date date, String json, String url, String method, boolean priority) {
        // The id is the MD5 of the body alone, so two items with the same JSON share an id
        // whatever their URL, method or date.
        this.id = Md5Hash.md5Hex(json);
        this.date = date;
        this.json = json;
        this.url = url;
        this.method = method;
        this.priority = priority;
    }

    /**
     * Used when restoring a queue, and keeps the stored id instead of recomputing it.
     */
    public MDMQueueData(JSONObject json) {
        fromJson(json);
    }

    public void fromJson(JSONObject json) {
        try {
            // Keys are read in order and getString throws on a missing key, so a failure leaves
            // that field and the ones after it null or false. A bad date therefore leaves the
            // whole item empty.
            this.date = Util.createDateFormat().parse(json.getString("date"));
            this.id = json.getString("id");
            this.json = json.getString("json");
            this.url = json.getString("url");
            this.method = json.getString("method");
            this.priority = json.getBoolean("priority");
        } catch (Throwable throwable) {
            MdmLogger.logError(throwable, "mdm-core", Log.INFO);
        }
    }

    public Date getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getJson() {
        return json;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPriority() {
        return priority;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            // A null date makes format throw before any key is written, so the result is an empty
            // object.
            result.put("date", Util.createDateFormat().format(this.date));
            result.put("id", this.id);
            result.put("json", this.json);
            result.put("url", this.url);
            result.put("method", this.method);
            result.put("priority", this.priority);
        } catch (Throwable throwable) {
            MdmLogger.logError(throwable, "mdm-core", Log.INFO);
        }

        return result;
    }

    @Override
    public String toString() {
        // The id and priority are not printed.
        return String.format("MDMQueue Date: %s JSON: %s URL: %s METHOD: %s", getDate(), getJson(), getUrl(), getMethod());
    }
}
