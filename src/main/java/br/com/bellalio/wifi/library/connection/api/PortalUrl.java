package br.com.bellalio.wifi.library.connection.api;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import br.com.bellalio.wifi.library.connection.util.WifiUtil;

import java.io.Serializable;

public class PortalUrl implements Serializable {

    public PortalUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null when the Wi-Fi service or connection info is unavailable.
     */
    private String getIpAddress(Context context) {
        String ipAddress = null;
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            WifiInfo info = wm.getConnectionInfo();
            if (info != null)
                ipAddress = WifiUtil.formatIpAddress(info.getIpAddress());
        }
        return ipAddress;
    }

    public String getUrl(Context context) {
        String ipAddress = getIpAddress(context);
        if (url != null && ipAddress != null && !ipAddress.equals("0.0.0.0")) {
            return url.replace("{ipaddress}", ipAddress);
        }
        return null;
    }

    private String url;
}
