/*
 * Reads Wi-Fi scan results and keeps only networks that the registered behaviours claim as their
 * own and do not mark as EAP-SIM. It reports the kept list, an empty result or missing location
 * permission as ListenerTypes events. It also reports whether stored credentials exist, which
 * decides both the warning banner and whether a tapped network is passed on for connection. A
 * State chosen by the presenter decides what the empty-state button does when notifyState is
 * called.
 */
package br.com.bellalio.wifi.networks;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.util.FacebookCredentialStore;
import br.com.bellalio.wifi.util.WifiHelper;

import lib.core.framework.mvp.core.component.base.BaseDrawerPresenter;
import wifi.profile.WelrolioBehaviourRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkListModel extends BaseDrawerPresenter {

    public enum ListenerTypes {
        HOTSPOTS_FOUND,
        NO_HOTSPOTS_FOUND,
        CONNECT_TO_NETWORK,
        SHOW_NOT_AUTH_MESSAGE,
        HIDE_NOT_AUTH_MESSAGE,
        LOCATION_PERMISSION_DISABLED
    }

    public enum State {
        RETRY,
        REQUEST_PERMISSION
    }

    Activity activity;
    /**
     * Set by the presenter's no-results and no-permission handlers; notifyState sends it as the
     * event type.
     */
    State state;
    FacebookCredentialStore authManager;
    WifiManager wifiManager;
    private ArrayList<MCareWelrolioBehaviour> behaviours;

    public NetworkListModel(Activity activity) {
        this.activity = activity;
        this.authManager = FacebookCredentialStore.getInstance(activity.getApplicationContext());
        // Copied once at construction, so behaviours registered later are not seen.
        behaviours = new ArrayList<MCareWelrolioBehaviour>(WelrolioBehaviourRegistry.getInstance().getBehaviours());
        this.wifiManager = (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void scanForHotspots(final Activity activity) {

        int coarseLocationPermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION);

        // Only counts as denied when both permissions are missing; either one is enough to read
        // results.
        if ((coarseLocationPermission != PackageManager.PERMISSION_GRANTED) &&
                (fineLocationPermission != PackageManager.PERMISSION_GRANTED)) {
            notifyListener(ListenerTypes.LOCATION_PERMISSION_DISABLED);
        } else {
            // Reads the results the manager currently holds; it does not wait for a scan started
            // just before.
            final List<ScanResult> wifiList = wifiManager.getScanResults();
            // addedItems maps each kept SSID to its kept result, so when several access points
            // share an SSID only the strongest one stays.
            Map<String, ScanResult> addedItems = new HashMap<String, ScanResult>();
            List<ScanResult> finalList = new ArrayList<ScanResult>();
            String connectedSsid = WifiHelper.getCurrentSsid(activity);

            if (wifiList != null && wifiList.size() > 0) {
                for (ScanResult result : wifiList) {
                    if (isOwnNetwork(result.SSID) && !isEapSimNetwork(result.SSID)) {
                        if (addedItems.containsKey(result.SSID)) {
                            ScanResult testResult = addedItems.get(result.SSID);
                            // Example: "Net" at -70 dBm is followed by "Net" at -60 dBm. Since -60
                            // is higher, the -70 entry is removed and the -60 one added. A later
                            // entry that is weaker or equal is ignored.
                            if (result.level > testResult.level) {
                                ScanResult toRemove = addedItems.get(result.SSID);
                                finalList.remove(toRemove);
                                addedItems.remove(toRemove.SSID);

                                // The connected network goes to the front, including when it
                                // replaces a weaker entry. Other networks are appended in scan
                                // order.
                                if (connectedSsid != null && connectedSsid.equals(result.SSID)) {
                                    finalList.add(0, result);
                                } else {
                                    finalList.add(result);
                                }

                                addedItems.put(result.SSID, result);
                            }
                        } else {
                            if (connectedSsid != null && connectedSsid.equals(result.SSID)) {
                                finalList.add(0, result);
                            } else {
                                finalList.add(result);
                            }

                            addedItems.put(result.SSID, result);
                        }
                    }
                }
            }
            // A null list, an empty list or no recognised networks all end in NO_HOTSPOTS_FOUND.
            if (finalList.isEmpty()) {
                notifyListener(NetworkListModel.ListenerTypes.NO_HOTSPOTS_FOUND);
            } else {
                notifyListener(NetworkListModel.ListenerTypes.HOTSPOTS_FOUND, finalList);
            }
        }
    }

    public boolean isOwnNetwork(String ssid) {

        // Quotes are removed and the SSID upper-cased before the behaviours are asked, so matching
        // uses that form. The method returns true as soon as one behaviour claims the SSID.
        String networkSsid = WifiUtil.removeQuotes(ssid).toUpperCase();

        for (MCareWelrolioBehaviour behaviour : behaviours) {
            if (behaviour.isOwnSsid(networkSsid)) return true;
        }

        return false;
    }

    public boolean isEapSimNetwork(String ssid) {

        String networkSsid = WifiUtil.removeQuotes(ssid).toUpperCase();

        for (MCareWelrolioBehaviour behaviour : behaviours) {
            if (behaviour.isEapSimSsid(networkSsid)) return true;
        }

        return false;
    }

    /**
     * Drives the warning banner: shown without credentials, hidden with them.
     */
    public void checkAuthentication() {
        if (!authManager.hasCredentials()) {
            notifyListener(ListenerTypes.SHOW_NOT_AUTH_MESSAGE);
        } else {
            notifyListener(ListenerTypes.HIDE_NOT_AUTH_MESSAGE);
        }
    }

    /**
     * Scans before checking authentication, so the list events are sent before the banner events.
     */
    public void refresh() {
        startScan();
        checkAuthentication();
    }

    public void requestLocationPermission() {
        // Location permission is required to read the Wi-Fi scan results
        String[] permissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // 115 is the request code the activity receives back with the permission result.
        ActivityCompat.requestPermissions(activity, permissions, 115);
    }

    /**
     * With RETRY the presenter rescans; with REQUEST_PERMISSION it asks for location permission.
     */
    public void notifyState() {
        notifyListener(state);
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Asks for a new scan and shows the latest scan results, so a swipe or a retry refreshes the
     * list.
     */
    public void startScan() {
        wifiManager.startScan();
        scanForHotspots(activity);
    }

    public void connect(ScanResult result) {
        // Without credentials, a tap on a network does nothing.
        if (authManager.hasCredentials()) {
            notifyListener(ListenerTypes.CONNECT_TO_NETWORK, result);
        }
    }
}
