/*
 * A map of pending tracked attributes keyed by MDMData key, which SegmentationTransport sends in
 * full and then replaces with an empty store.
 */
package br.com.quadevo.mdm.libs.android.models;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;

public class MDMDataStore implements Serializable {
    private static final long serialVersionUID = 3315023158674594483L;

    private HashMap<String, MDMData> data;

    /**
     * Creates the map on first access, so callers never receive null.
     */
    public HashMap<String, MDMData> getData() {
        if (data == null) {
            data = new HashMap<>();
        }

        return data;
    }

    public void setData(HashMap<String, MDMData> data) {
        this.data = data;
    }

    /**
     * Adding an existing key replaces the earlier entry. A new entry is stored only while the size
     * is at most 100; otherwise it is dropped and logged.
     */
    public synchronized void add(MDMData data) {

        if (this.getData().size() <= 100) {
            this.getData().put(data.getKey(), data);
        } else {
            Log.e("MDM/MDMDataStore", "MDMDataStore has reached its limit: 100 items. Use method track() to flush this data to backend.");
        }
    }

    @Override
    public String toString() {
        return "MDMDataStore={" +
                "data:" + data +
                '}';
    }
}
