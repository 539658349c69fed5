/*
 * Mutable row of the reports table holding an id, a date, a tag and a JSON text payload. The
 * two-argument constructor stamps the current time, leaves id 0 so insert assigns a new id, and
 * stores the payload JSON-encoded. getDataAs decodes the payload back with Gson.
 */
package br.com.bellalio.reportmanager.dao;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Date;

public class ReportEntity {

    private long id;
    private Date date;
    private String tag;
    private String data;

    public ReportEntity() {
    }

    public String getData() {
        return data;
    }

    public Date getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public ReportEntity(String tag, String data) {
        this.id = 0;
        this.date = new Date();
        this.tag = tag;
        // The String itself is JSON-encoded, so abc is stored as the quoted literal "abc" and
        // reads back through getDataAs(String.class).
        this.data = new Gson().toJson(data);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * A null payload and malformed JSON both return null, because the syntax exception is
     * swallowed.
     */
    public <T> T getDataAs(Class<T> clazz) {
        T result = null;
        try {
            if (data != null)
                result = new Gson().fromJson(data, clazz);
        } catch (JsonSyntaxException ex) {
        }
        return result;
    }
}
