/*
 * Gson model of one quad response: an id, and the list filled from the JSON key "clusters", which
 * stays null when that key is absent.
 */
package br.com.bellalio.wifi.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuadData {

    private String id;

    @SerializedName("clusters")
    private List<QuadCluster> quadClusters;

    public QuadData() {

    }

    public String getId() {
        return id;
    }

    public List<QuadCluster> getQuadClusters() {
        return quadClusters;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuadClusters(List<QuadCluster> quadClusters) {
        this.quadClusters = quadClusters;
    }
}
