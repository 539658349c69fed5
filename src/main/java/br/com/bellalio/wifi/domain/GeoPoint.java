package br.com.bellalio.wifi.domain;

import java.io.Serializable;

/**
 * Details of one hotspot of the map, as the maps service returns them.
 */
public class GeoPoint implements Serializable {

    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
