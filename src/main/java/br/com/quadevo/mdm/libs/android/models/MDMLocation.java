/*
 * Position holder with no setters, so values are fixed at construction.
 */
package br.com.quadevo.mdm.libs.android.models;

import java.io.Serializable;

/**
 * A place: latitude, longitude and the precision of the fix in metres.
 */
public class MDMLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    private Double latitude;
    private Double longitude;
    /**
     * A boxed Number accepts any numeric type; any of the three fields may be null.
     */
    private Number precision;

    public MDMLocation(Double latitude, Double longitude, Number precision) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.precision = precision;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Number getPrecision() {
        return precision;
    }
}
