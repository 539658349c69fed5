/*
 * Keeps the pending request items in a date-ordered list and converts that list to and from a JSON
 * object with a "data" array. addData re-sorts after each insertion. fromJson keeps the items in
 * their stored order, which was sorted when they were saved.
 */
package br.com.quadevo.mdm.libs.android.core.models;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDMQueue implements Serializable, JsonConvertible {
    /**
     * Java serialisation checks this id, so changing it makes older serialised queues fail to
     * load.
     */
    private static final long serialVersionUID = 2729809258913735931L;
    private List<MDMQueueData> data;

    public void addData(MDMQueueData data) {
        getData().add(data);
        // Collections.sort is stable, so items with equal dates keep their insertion order.
        // Priority plays no part, and every item needs a non-null date or compareTo throws.
        Collections.sort(getData(), new Comparator<MDMQueueData>() {
            @Override
            public int compare(MDMQueueData item1, MDMQueueData item2) {
                return item1.getDate().compareTo(item2.getDate());
            }
        });
    }

    public void fromJson(JSONObject json) {
        try {
            // Without a "data" key the current list is kept. A bad item throws before setData
            // runs, which also keeps the current list.
            if (json.has("data")) {
                JSONArray jsonArray = json.getJSONArray("data");

                List<MDMQueueData> data = new ArrayList<>();

                for (int currentPos = 0; currentPos < jsonArray.length(); currentPos++) {
                    JSONObject item = jsonArray.getJSONObject(currentPos);
                    data.add(new MDMQueueData(item));
                }

                setData(data);
            }
        } catch (Throwable throwable) {
            MdmLogger.logError(throwable, "mdm-core", Log.INFO);
        }
    }

    public List<MDMQueueData> getData() {
        // Created lazily and returned directly, so callers edit the live list.
        if (data == null) data = new ArrayList<>();
        return data;
    }

    public void setData(List<MDMQueueData> data) {
        this.data = data;
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            JSONArray jsonReqBody = new JSONArray();
            // Reads through getData(), so a queue with no items yields an empty "data" array.
            for (MDMQueueData mdmQueue : getData()) {
                jsonReqBody.put(mdmQueue.toJson());
            }
            result.put("data", jsonReqBody);
        } catch (Throwable throwable) {
            MdmLogger.logError(throwable, "mdm-core", Log.INFO);
        }

        return result;
    }

    @Override
    public String toString() {
        // Reads the field, not getData(), so an untouched queue prints data=null.
        return "MDMQueue{" +
                "data=" + data +
                '}';
    }
}
