/*
 * Stateless static helpers that read device facts for the reports: IPv4 formatting, the wlan0
 * hardware address, the last known location, the SIM operator name and a null-or-empty string
 * check. The methods do not depend on each other. The location and operator readers query Android
 * system services through the given Context.
 */
package br.com.bellalio.wifi.library.report.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import timber.log.Timber;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class Utils {
    // Converts an IPv4 address stored as a little-endian int to dotted notation.
    public static String getIPAddress(int ip) {
        return (ip & 0xFF) + "." + (0xFF & ip >> 8) + "." + (0xFF & ip >> 16) + "." + (0xFF & ip >> 24);
    }

    /**
     * Walks the network interfaces looking for one named wlan0 and formats its hardware address as
     * uppercase hex pairs separated by colons. If there is no wlan0 or any exception is thrown,
     * including a null hardware address, the method returns the fixed fallback string.
     */
    public static String getMacAddress() throws SocketException {
        try {
            ArrayList interfaces = new ArrayList();
            try {
                // If listing the interfaces fails, the list stays empty, the loop is skipped and
                // the fallback is returned.
                interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            } catch (SocketException e) {
                e.printStackTrace();
            }
            Iterator iterator = interfaces.iterator();
            while (iterator.hasNext()) {
                NetworkInterface networkInterface = (NetworkInterface) iterator.next();
                if (!networkInterface.getName().equals("wlan0"))
                    continue;
                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                StringBuilder builder = new StringBuilder();
                int i = hardwareAddress.length;
                for (int j = 0; j < i; j++) {
                    // %02X prints a byte as its unsigned two-digit value, so the bytes 0x0A and
                    // 0xFF become "0A:FF:" before the trailing colon is removed.
                    builder.append(String.format("%02X:", hardwareAddress[j]));
                }
                // The trim happens only when something was appended. An empty hardware address
                // therefore returns an empty string, not the fallback.
                int k = builder.length();
                if (k != 0) {
                    k = builder.length() - 1;
                    builder.deleteCharAt(k);
                }
                return builder.toString();
            }
        } catch (Exception exception) {
            Timber.e("Get macadress error: " + exception.getMessage());
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Returns an empty Location with coordinates 0.0 when neither location permission is granted,
     * and null when no usable last-known fix is found.
     */
    public static Location getMyLocation(Context context) {
        Location location = null;
        int coarsePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int finePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        if (coarsePermission != PackageManager.PERMISSION_GRANTED && finePermission != PackageManager.PERMISSION_GRANTED)  {
            location = new Location("NullProvider");
            return location;
        }
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With enabledOnly set to true, only enabled providers that match the criteria are
        // considered, and the result is null when none qualifies.
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider != null) {
            Location locationGPS = locationManager.getLastKnownLocation(provider);
            // When the chosen provider has no cached fix, the other of gps and network is tried
            // once, and the result may still be null.
            if (locationGPS == null) {
                if (provider.equals("gps")) {
                    locationGPS = locationManager.getLastKnownLocation("network");
                } else {
                    locationGPS = locationManager.getLastKnownLocation("gps");
                }
            }
            location = locationGPS;
        } else {
            Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // A location is chosen here only when both providers have a fix, and the later one by
            // getTime wins. If only one provider has a fix, location stays null.
            if (locationGPS != null && locationNetwork != null) {
                if (locationGPS.getTime() > locationNetwork.getTime())
                    location = locationGPS;
                else
                    location = locationNetwork;
            }
        }
        return location;
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Reads the operator name stored on the SIM, not the name of the network the device is
     * currently registered on.
     */
    public static String getOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }

}
