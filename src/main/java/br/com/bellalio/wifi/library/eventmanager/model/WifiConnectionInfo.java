/*
 * Holds the SSID, BSSID and a known flag for one Wi-Fi connection, built either through the nested
 * builder or from the device's current connection. Equality and hash code depend on the BSSID
 * alone, so two records with the same BSSID but different SSIDs are equal.
 */
package br.com.bellalio.wifi.library.eventmanager.model;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import br.com.bellalio.wifi.library.connection.util.WifiUtil;

public class WifiConnectionInfo {

    private String bssid;
    private String ssid;
    private boolean known;

    private WifiConnectionInfo() {
        //do nothing
    }

    public WifiConnectionInfo(WifiConnectionInfoBuilder builder) {
        this.ssid = builder.ssid;
        this.bssid = builder.bssid;
        this.known = builder.known;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean isKnown() {
        return known;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o == null || !(o instanceof WifiConnectionInfo)) {
            return false;
        }

        WifiConnectionInfo other = (WifiConnectionInfo) o;
        // A null BSSID on the other record always gives false here, so a record without a BSSID
        // equals only itself, through the identity check above.
        return other.bssid != null && other.bssid.equals(this.bssid);
    }

    @Override
    public int hashCode() {
        return bssid != null ? bssid.hashCode() : 0;
    }

    public static class WifiConnectionInfoBuilder {
        private String ssid;
        private String bssid;
        private boolean flagged;
        /**
         * No setter exists for this flag; only fromCurrentConnection assigns it, so builder-made
         * records from outside keep false.
         */
        private boolean known = false;

        public WifiConnectionInfoBuilder setSsid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public WifiConnectionInfoBuilder setBssid(String bssid) {
            this.bssid = bssid;
            return this;
        }

        public WifiConnectionInfo build() {
            return new WifiConnectionInfo(this);
        }
    }

    public static WifiConnectionInfo fromCurrentConnection(Context context) {

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        WifiConnectionInfoBuilder builder = new WifiConnectionInfoBuilder();

        // With no connection info or an invalid SSID, the built record has null SSID and BSSID and
        // known stays false.
        if (wifiInfo != null) {
            String ssid = wifiInfo.getSSID();
            String bssid = wifiInfo.getBSSID();

            if (ssid != null && WifiUtil.isValidSsid(ssid)) {
                builder.setSsid(WifiUtil.removeQuotes(ssid));
                builder.setBssid(bssid);
                // The flag is computed from the SSID as reported, still with its surrounding
                // quotes, not the stripped value stored above.
                builder.known = WifiUtil.isNetworkSecured(wifiManager, ssid, context);
            }
        }
        return builder.build();
    }
}
