package br.com.quadevo.mdm.libs.android.notification.models;

import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of the inbox: the push payload, whether it is still unread and its tab (status).
 * A new item is unread, in the NEW tab. The JSON constructor throws on an entry without data, and
 * InboxManager skips such an entry.
 */
public class MDMInboxItem implements JsonConvertible {

    public enum Status {
        NEW,
        BOOKMARK,
        ARCHIVED
    }

    private MDMData data;
    private Boolean unread;
    private Status status;

    public MDMInboxItem(MDMData data) {
        this.data = data;
        this.unread = true;
        this.status = Status.NEW;
    }

    public MDMInboxItem(JSONObject json) throws JSONException {
        this.data = new MDMData(json.getJSONObject("data"));
        this.unread = json.optBoolean("unread", true);
        this.status = Status.valueOf(json.optString("status", Status.NEW.name()));
    }

    public MDMData getData() {
        return data;
    }

    public Boolean isUnread() {
        return unread;
    }

    public void setUnread(Boolean unread) {
        this.unread = unread;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("data", data.toJson());
            json.put("unread", unread);
            json.put("status", status.name());
        } catch (JSONException ignored) {
            // org.json only refuses non-finite numbers, and none is written here
        }
        return json;
    }
}
