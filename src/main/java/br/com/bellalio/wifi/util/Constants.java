/*
 * Holds app-wide constants: the SSID enum, whose constants each wrap one network name string
 * returned by getId, and the website URI, parsed once when the class loads.
 */
package br.com.bellalio.wifi.util;

import android.net.Uri;

public class Constants {

    public enum SSID {

        NET_1("MSO-NET-VIRTUA-WIFI"),
        NET_2("#NET-WIFI"),
        NET_3("#NET-GUEST"),
        NET_4("#MOBWRT:GRE_10-15"),
        NET_5("#MOBWRT:GRE_10-13"),
        NET_6("NET_VIRTUA_WIFI_TC7300"),
        NET_7("#NET-WIFI_Community");

        private String id;

        SSID(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static final Uri WEBSITE_URI = Uri.parse("http://www.provider.example");
}
