package br.com.bellalio.reportmanager.model;

import com.google.gson.Gson;

/**
 * Modelo de dados de um report.
 */
public class Report {
    /**
     * Identificador do report.
     * transient impede que seja serializado pelo Gson.
     */
    private transient long id;
    private String tag;
    /**
     * Objeto de dados, serializado como JSON em getJsonData().
     */
    private Object data;

    /**
     * id stays 0 here. Use the three-argument constructor to carry a stored id.
     */
    public Report(String tag, Object data) {
        this.tag = tag;
        this.data = data;
    }

    public Report(long id, String tag, Object data) {
        this.id = id;
        this.tag = tag;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns null, not the text null, when data is null. For example, data 5 gives "5".
     */
    public String getJsonData() {
        return data == null ? null : new Gson().toJson(data);
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
