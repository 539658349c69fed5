/*
 * Holds one flag, read from and written to JSON under the key inbox.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Where a push is highlighted; inbox true puts it first in the inbox, in the highlight row.
 */
public class MDMHighlight implements Serializable, JsonConvertible {

    /**
     * Starting at false means a failed parse still reads false, not null.
     */
    private Boolean inbox = false;

    public MDMHighlight(JSONObject json) {
        try {
            // A missing or non-boolean value gives false, and the strings "true" and "false" are
            // converted to booleans.
            this.inbox = json.optBoolean("inbox", false);
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
    }

    public Boolean getInbox() {
        return inbox;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("inbox", inbox);
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
        return json;
    }
}
