/*
 * The location-tracking state: current location, the open visit, when it was last updated, and
 * histories of past visits and locations.
 */
package br.com.quadevo.mdm.libs.android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MDMVisits implements Serializable {
    private static final long serialVersionUID = -860804345984599734L;

    private MDMLocation currentLocation;
    private MDMVisit currentVisit;
    private Date lastUpdate;
    private List<MDMVisit> lastVisits;
    private List<MDMLocation> lastLocations;

    public MDMLocation getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(MDMLocation currentLocation) {
        this.currentLocation = currentLocation;
    }

    public MDMVisit getCurrentVisit() {
        return currentVisit;
    }

    public void setCurrentVisit(MDMVisit currentVisit) {
        this.currentVisit = currentVisit;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * The list is created on first access, so addVisit always has a list to append to.
     */
    public List<MDMVisit> getLastVisits() {
        if (this.lastVisits == null) {
            this.lastVisits = new ArrayList<>();
        }
        return lastVisits;
    }

    public void setLastVisits(List<MDMVisit> lastVisits) {
        this.lastVisits = lastVisits;
    }

    /**
     * Appends with no size limit and no duplicate check.
     */
    public void addVisit(MDMVisit v) {
        this.getLastVisits().add(v);
    }

    /**
     * Unlike getLastVisits, this can return null until setLastLocations is called.
     */
    public List<MDMLocation> getLastLocations() {
        return lastLocations;
    }

    public void setLastLocations(List<MDMLocation> lastLocations) {
        this.lastLocations = lastLocations;
    }
}
