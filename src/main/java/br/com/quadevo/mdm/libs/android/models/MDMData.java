/*
 * A tracked key/value attribute with a date and an encrypted flag, stored in MDMDataStore and sent
 * by SegmentationTransport through toJson.
 */
package br.com.quadevo.mdm.libs.android.models;

import android.util.Log;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MDMData implements Serializable {
    private static final long serialVersionUID = 1202419461415795024L;

    private String key;
    private String value;
    private Date date;
    private Boolean encrypted;

    public MDMData() {
    }

    /**
     * Arguments come in the order key, value, encrypted flag, date, which differs from the field
     * order.
     */
    public MDMData(String _k, String _v, Boolean _e, Date _d) {
        this.key = _k;
        this.value = _v;
        this.date = _d;
        this.encrypted = _e;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Boolean getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }

    /**
     * Emits only key, value and encrypted; the date stays local. A null value or flag drops that
     * key, because org.json removes keys put with null.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("key", getKey());
            object.put("value", getValue());
            object.put("encrypted", getEncrypted());
        } catch (JSONException e) {
            Log.e("MDMData::toJson", "Erro ao converter dados para JSON", e);
        }

        return object;
    }

    @Override
    public String toString() {
        return "MDMData{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", date=" + date +
                ", encrypted=" + encrypted +
                '}';
    }
}
