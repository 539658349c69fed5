/*
 * Map cluster record with coordinates, id, name, address, placemark count, quad key, status and
 * style. Equality needs the same latitude, longitude, id and style, while hashCode uses only id
 * and style, so equal objects always hash alike. getFormattedPlacemarksNumber shortens the count
 * for list display, and isCluster tells a group from a single placemark.
 */
package br.com.bellalio.wifi.domain;

public class QuadCluster {

    public QuadCluster() {

    }

    private String address;

    private int id;

    private double latitude;

    private double longitude;

    private String name;
    private int numOfPlacemarks;
    private AddressEntity quadAdress;
    private String quadKey;
    private String status;
    private String style;

    @Override
    public boolean equals(Object obj) {
        // The same reference counts as equal at once, before any field is read.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        // Compares simple class names, so an instance of a subclass never equals a QuadCluster.
        if (QuadCluster.class.getSimpleName().contentEquals(obj.getClass().getSimpleName())) {
            QuadCluster quadClusterComparation = (QuadCluster) obj;

            // não é o mesmo se latitude ou longitude forem diferentes
            if (this.latitude != quadClusterComparation.latitude
                    || this.longitude != quadClusterComparation.longitude){
                // Coordinates must match exactly, because the doubles are compared with no
                // tolerance.
                return false;
            }

            // verifica se não é o mesmo QuadCluster pelo ID
            if(this.id != quadClusterComparation.id){
                return false;
            }

            // ou não é o mesmo pelo style
            if (this.style == null) {
                // Two null styles count as equal; a null style against a non-null one does not.
                if (quadClusterComparation.style != null) {
                    return false;
                }
            } else if (!this.style.equals(quadClusterComparation.style)) {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // E.g. id 2 with a null style gives (2 + 31) * 31 = 1023. Coordinates are left out, so
        // objects that are equal still hash the same.
        int result = (id + 31) * 31;
        return result + (style == null ? 0 : style.hashCode());
    }

    public String getAddress() {
        return address;
    }

    /**
     * Formata o numero para exibir na lista de clusters em "1k" "1M"
     * @return string
     */
    public String getFormattedPlacemarksNumber() {

        // Counts below 1000, negatives included, are shown as they are. Counts from 1000 to 999999
        // are floored to thousands, so 1999 gives "1k" and 999999 gives "999k".
        if (numOfPlacemarks < 1000) {
            return String.valueOf(numOfPlacemarks);
        } else if (numOfPlacemarks < 1000000) {
            return String.valueOf((int) Math.floor((double) numOfPlacemarks / 1000)) + "k";
        }

        // Reached from 1000000 up; e.g. 2500000 floors to "2M".
        return String.valueOf((int) Math.floor((double) numOfPlacemarks / 1000000)) + "M";
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public int getNumOfPlacemarks() {
        return numOfPlacemarks;
    }

    public AddressEntity getQuadAdress() {
        return quadAdress;
    }

    public String getQuadKey() {
        return quadKey;
    }

    public String getStatus() {
        return status;
    }

    public String getStyle() {
        return style;
    }

    /**
     *
     * @return true if is a cluster with 2 or more placemarks.
     */
    public boolean isCluster() {
        return getNumOfPlacemarks() > 1;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumOfPlacemarks(int numOfPlacemarks) {
        this.numOfPlacemarks = numOfPlacemarks;
    }

    public void setQuadAdress(AddressEntity quadAdress) {
        this.quadAdress = quadAdress;
    }

    public void setQuadKey(String quadKey) {
        this.quadKey = quadKey;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
