/*
 * A single stay at a place, with arrival and departure times, locations and battery readings.
 * toJson turns it into the compact request object, and isValid tells whether the fields it needs
 * are present.
 */
package br.com.quadevo.mdm.libs.android.models;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.Constant;
import br.com.quadevo.mdm.libs.android.Util;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MDMVisit implements Serializable {
    private static final long serialVersionUID = 8037801862910274798L;

    private Date arrival;
    private Date departure;
    private MDMLocation arrivalLocation;
    private MDMLocation departureLocation;
    /**
     * Holds a numeric code such as MDMUserBatteryData.getPhoneStatus produces; it is sent as
     * "bst".
     */
    private Integer batteryStatus;
    private Integer batteryLevel;

    public Date getArrival() {
        return arrival;
    }

    public void setArrival(Date arrival) {
        this.arrival = arrival;
    }

    public Date getDeparture() {
        return departure;
    }

    public void setDeparture(Date departure) {
        this.departure = departure;
    }

    /**
     * Leaves out departure location and battery fields.
     */
    @Override
    public String toString() {
        return String.format("Arrival: %s. Departure: %s. MDMLocation: %s", this.getArrival(), this.getDeparture(), this.getArrivalLocation());
    }

    /**
     * Reads the arrival location and its precision without a null check, so it needs a non-null
     * arrival location, which isValid checks. Keys: "time" holds Constant.CURRENT_DATE_KEY, "loc"
     * holds "lat,lng", "p" holds the precision as an int, and "bl"/"bst" hold the battery level
     * and status. Null battery fields are dropped by org.json.
     */
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {

            jo.put("time", Constant.CURRENT_DATE_KEY);
            jo.put("loc", String.format("%s,%s", this.getArrivalLocation().getLatitude(), this.getArrivalLocation().getLongitude()));
            jo.put("p", this.getArrivalLocation().getPrecision().intValue());
            jo.put("bl", this.getBatteryLevel());
            jo.put("bst", this.getBatteryStatus());

            // The times are added only when set, formatted through Util.formatDate.
            if (this.getDeparture() != null) {
                jo.put("dep", Util.formatDate(this.getDeparture()));
            }

            if (this.getArrival() != null) {
                jo.put("arr", Util.formatDate(this.getArrival()));
            }
        } catch (JSONException e) {
            Log.e("MDM/ERROR", "Erro ao converter classe para JSON String", e);
        }

        return jo;
    }

    /**
     * Departure location and battery fields are not required.
     */
    public Boolean isValid() {
        return this.getArrival() != null && this.getDeparture() != null && this.getArrivalLocation() != null;
    }

    public Integer getBatteryStatus() {
        return this.batteryStatus;
    }

    public void setBatteryStatus(Integer batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public MDMLocation getArrivalLocation() {
        return arrivalLocation;
    }

    public void setArrivalLocation(MDMLocation arrivalLocation) {
        this.arrivalLocation = arrivalLocation;
    }

    public MDMLocation getDepartureLocation() {
        return departureLocation;
    }

    public void setDepartureLocation(MDMLocation departureLocation) {
        this.departureLocation = departureLocation;
    }
}
