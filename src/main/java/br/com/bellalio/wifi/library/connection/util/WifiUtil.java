/*
 * Static Wi-Fi helpers that read the device's Wi-Fi state, probe internet reachability and pick or
 * join networks. Reachability checks send an HTTP GET without following redirects to the URL from
 * a ConnectionCheck, either over a specific Network's socket factory or over the default route,
 * and map the response to a NetworkStatus. Network selection works on scan results sorted by
 * sortByLevel and on saved configurations, which come only through getScanResults and
 * getConfiguredNetworks. Those two return an empty list instead of null or throwing, so callers
 * can loop over them directly. SSIDs from saved configurations may carry surrounding double
 * quotes, which is why most matching strips them before comparing.
 */
package br.com.bellalio.wifi.library.connection.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Pair;

import br.com.bellalio.wifi.library.connection.api.ConnectionCheck;
import br.com.bellalio.wifi.library.connection.handler.WifiHandlerUtils;

import app.wifi.util.NetworkUtil;
import wifi.http.HttpClient;
import wifi.http.HttpResponse;
import app.wifi.connection.WifiConnector;
import app.wifi.connection.NetworkBinder;
import app.wifi.connection.ConnectivityReporter;
import wifi.profile.WelrolioBehaviourRegistry;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import androidx.core.content.ContextCompat;

import timber.log.Timber;

import static br.com.bellalio.wifi.library.connection.util.WifiUtil.ChangeWifiStatus.CHANGE_TO_PRIVATE_NETWORK;
import static br.com.bellalio.wifi.library.connection.util.WifiUtil.ChangeWifiStatus.STAY_PRIVATE_NETWORK;
import static br.com.bellalio.wifi.library.connection.util.WifiUtil.NetworkStatus.HAS_CONNECTIVITY;
import static br.com.bellalio.wifi.library.connection.util.WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI;
import static br.com.bellalio.wifi.library.connection.util.WifiUtil.NetworkStatus.HAS_NOT_CONNECTIVITY;
import static br.com.bellalio.wifi.library.connection.util.WifiUtil.NetworkStatus.ON_CAPTIVE_PORTAL;

public class WifiUtil {

    /**
     * True only when the supplicant has reached COMPLETED or ASSOCIATED and an IPv4 address is
     * assigned. An IP of 0 means no address yet, so a link still in DHCP counts as not associated.
     */
    public static boolean isWifiAssociated(WifiManager wifiManager) {
        boolean isAssociated = false;

        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null) {
            final SupplicantState supplicantState = connectionInfo.getSupplicantState();

            if ((supplicantState != null) && (supplicantState.equals(SupplicantState.COMPLETED) || supplicantState.equals(SupplicantState.ASSOCIATED))) {
                if (connectionInfo.getIpAddress() != 0) {
                    isAssociated = true;
                }
            }
        }

        return isAssociated;
    }

    /**
     * Outcome of updatePrivateNetworkState: already on a matching WPA network, a switch was
     * started, or no switch.
     */
    public enum ChangeWifiStatus {
        STAY_PRIVATE_NETWORK,
        CHANGE_TO_PRIVATE_NETWORK,
        DONT_CHANGE_TO_PRIVATE_NETWORK
    }

    /**
     * Reachability outcome produced by the connectivity checks and by getNetworkStatus.
     */
    public enum NetworkStatus {
        HAS_CONNECTIVITY,
        HAS_CONNECTIVITY_ON_WIFI,
        HAS_NOT_CONNECTIVITY,
        CONNECTION_OUT,
        ON_CAPTIVE_PORTAL,
        COULD_NOT_CHECK_CONNECTIVITY_ON_WIFI
    }

    /**
     * Probes the check URL through a chosen network rather than the default route, so the answer
     * describes that network even when mobile data is the default. The bound network wins when
     * binding is supported and a binding exists; otherwise the first network with Wi-Fi transport
     * found by ConnectivityReporter is used. No network, no response or an unclassified status all
     * end as HAS_NOT_CONNECTIVITY.
     */
    public static NetworkStatus checkConnectivityOnNetwork(Context context, @NotNull ConnectionCheck connectionCheck) {

        if (NetworkUtil.getConnectivityManager(context) != null) {

            // check internet
            final Network network;
            if (WifiHandlerUtils.Companion.isNetworkBindingSupported() && WifiHandlerUtils.Companion.hasBoundNetwork(context)) {
                network = NetworkBinder.getBoundNetwork();
            } else {
                network = ConnectivityReporter.getInstance(context).findNetworkByTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }

            if (network != null) {
                final HttpClient.HttpClientBuilder builder = new HttpClient.HttpClientBuilder(context);
                // Sending the request through this network's socket factory is what pins the probe
                // to Wi-Fi or the bound network.
                builder.setSocketFactory(network.getSocketFactory());
                // Redirects stay off so a portal's 302 reaches the switch below instead of being
                // followed to a login page.
                builder.setRedirects(false);
                builder.timeout(10, TimeUnit.SECONDS);

                final HttpClient httpClient = builder.build();

                final HttpResponse httpResponse = httpClient.get(connectionCheck.getUrl(), null);

                if (httpResponse != null) {
                    // A reset connection is taken as a portal cutting the probe off, and is
                    // checked before the expected-result test.
                    if (httpResponse.isConnectionReset()) {
                        return ON_CAPTIVE_PORTAL;
                    } else if (connectionCheck.isExpectedResult(httpResponse.getStatusCode(), httpResponse.getBody())) {
                        return HAS_CONNECTIVITY_ON_WIFI;
                    } else {
                        // Reached only when the response is not the expected one. A 302 or a 200
                        // with an unexpected body both point to a portal that intercepts or
                        // rewrites the request. For example, a 204-style check answered with 200
                        // and an HTML page yields ON_CAPTIVE_PORTAL.
                        switch (httpResponse.getStatusCode()) {
                            case HttpURLConnection.HTTP_MOVED_TEMP:
                                return ON_CAPTIVE_PORTAL;
                            case HttpURLConnection.HTTP_OK:
                                return ON_CAPTIVE_PORTAL;
                            default:
                                break;
                        }
                    }
                }

            }
        }

        return HAS_NOT_CONNECTIVITY;
    }

    /**
     * Scans visible networks, weakest signal first because sortByLevel sorts ascending. For each,
     * it looks for a saved configuration with the same SSID whose scan capabilities contain "WPA".
     * The first such match decides the result: STAY when it is the current network, otherwise a
     * connection is started to that scan result and CHANGE is returned.
     */
    public static ChangeWifiStatus updatePrivateNetworkState(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        List<WifiConfiguration> storedPrivateNetworkList = getConfiguredNetworks(wifiManager, context);
        // The current SSID is usually reported inside double quotes, so quotes are stripped before
        // comparing with the stripped configuration SSIDs.
        String currentWifiName = wifiManager.getConnectionInfo() != null ? wifiManager.getConnectionInfo().getSSID() : "";

        currentWifiName = currentWifiName.replace("\"", "");
        Timber.i("ENTROU: getWifiState " + wifiManager.getWifiState());

        if (storedPrivateNetworkList != null && !storedPrivateNetworkList.isEmpty()) {
            for (ScanResult scanResult : sortByLevel(wifiManager.getScanResults())) {
                boolean changeNetwork = false;
                for (WifiConfiguration wifiConfiguration : storedPrivateNetworkList) {
                    // This writes the unquoted SSID back into the configuration objects returned
                    // by WifiManager, so later code in this call sees the stripped form.
                    wifiConfiguration.SSID = wifiConfiguration.SSID.replace("\"", "");
                    if (scanResult.capabilities.contains("WPA") && scanResult.SSID.equals(wifiConfiguration.SSID)) {
                        Timber.i("ENTROU: " + wifiConfiguration.SSID);
                        Timber.i("ENTROU:" + scanResult.capabilities);
                        if (currentWifiName.equals(wifiConfiguration.SSID)) {
                            Timber.i("ENTROU: STAY_PRIVATE_NETWORK");
                            return STAY_PRIVATE_NETWORK;
                        } else {
                            changeNetwork = true;
                            break;
                        }
                    }
                }
                // Set only when a saved WPA network is in range but is not the current one; the
                // start call is asynchronous from this method's point of view.
                if (changeNetwork) {
                    Timber.i("ENTROU: changeNetwork && changeNwOption");
                    Timber.i("ENTROU:" + scanResult.capabilities);
                    WifiConnector.ConnectionHelper.startPrivateNetworkConnection(context, scanResult);
                    return CHANGE_TO_PRIVATE_NETWORK;
                }
            }

        }
        Timber.i("ENTROU: RETURN FALSE");
        return ChangeWifiStatus.DONT_CHANGE_TO_PRIVATE_NETWORK;
    }

    public static boolean isOnWifi(final Context context) {
        return WifiHandlerUtils.Companion.isOnWifiNetwork(context);
    }

    /**
     * Keeps saved configurations whose raw SSID, quotes included, has a behaviour in the registry,
     * in the order WifiManager returns them.
     */
    public static List<WifiConfiguration> getConfiguredNetworksMatching(WifiManager wifiManager, WelrolioBehaviourRegistry registry, Context context) {
        List<WifiConfiguration> matching = new ArrayList<>();

        List<WifiConfiguration> configurations = getConfiguredNetworks(wifiManager, context);

        for (WifiConfiguration configuration : configurations) {
            if (registry.findBehaviourForSsid(configuration.SSID) != null) {
                matching.add(configuration);
            }
        }

        return matching;
    }

    /**
     * Complement of getConfiguredNetworksMatching, compared by SSID. A configuration with a null
     * SSID can never match, so it always lands in the unmatched list. Configured networks are read
     * twice, once inside the matching call and once here.
     */
    public static List<WifiConfiguration> getUnmatchedConfigurations(WifiManager wifiManager, WelrolioBehaviourRegistry registry, Context context) {
        List<WifiConfiguration> matching = getConfiguredNetworksMatching(wifiManager, registry, context);
        List<WifiConfiguration> configurations = getConfiguredNetworks(wifiManager, context);

        List<WifiConfiguration> unmatched = new ArrayList<>();

        for (WifiConfiguration configuration : configurations) {

            boolean isUnmatched = true;

            for (WifiConfiguration m : matching) {
                if (configuration.SSID != null && configuration.SSID.equals(m.SSID)) {
                    isUnmatched = false;
                    break;
                }
            }

            if (isUnmatched) {
                unmatched.add(configuration);
            }

        }

        return unmatched;
    }

    /**
     * Exact SSID comparison with no quote stripping, so the caller must pass the SSID in the same
     * quoted or unquoted form the configuration stores.
     */
    public static WifiConfiguration findConfigurationBySsid(List<WifiConfiguration> configurations, String ssid) {
        for (WifiConfiguration configuration : configurations) {
            if (configuration.SSID != null && configuration.SSID.equals(ssid)) {
                return configuration;
            }
        }

        return null;
    }

    /**
     * Compares with quotes stripped on both sides, so a stored "\"Home\"" matches a scan SSID
     * "Home". Returns null for a null or empty list or when nothing matches.
     */
    public static WifiConfiguration findConfigurationForResult(List<WifiConfiguration> configurations, ScanResult scanResult) {
        if (configurations == null || configurations.size() == 0) {
            return null;
        }

        boolean foundMatching = false;
        WifiConfiguration wifiConfiguration = null;

        Iterator<WifiConfiguration> iterator = configurations.iterator();

        // The loop variable ends up holding the last configuration examined, so the foundMatching
        // flag is what separates a real match from the last element.
        while (!foundMatching && iterator.hasNext()) {
            wifiConfiguration = iterator.next();

            if (wifiConfiguration.SSID != null) {
                foundMatching = removeQuotes(wifiConfiguration.SSID).equals(removeQuotes(scanResult.SSID));
            }

        }

        return foundMatching ? wifiConfiguration : null;
    }

    /**
     * Uses only the active network's legacy type. Wi-Fi maps to HAS_CONNECTIVITY_ON_WIFI and
     * mobile to HAS_CONNECTIVITY, while any other type, such as Ethernet, or no connected network
     * gives HAS_NOT_CONNECTIVITY. No request is made, so a portal is not detected here.
     */
    public static NetworkStatus getNetworkStatus(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return HAS_CONNECTIVITY_ON_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return HAS_CONNECTIVITY;
            }
        }

        return HAS_NOT_CONNECTIVITY;
    }

    /**
     * Secured means the scan's capability string mentions WEP, PSK or EAP; an SSID not present in
     * the scans counts as not secured.
     */
    public static boolean isScanResultSecured(List<ScanResult> scanResults, String ssid) {
        ScanResult scanResult = findScanResult(scanResults, ssid);
        return scanResult != null && (scanResult.capabilities.contains("WEP") || scanResult.capabilities.contains("PSK") || scanResult.capabilities.contains("EAP"));
    }

    /**
     * Secured means the saved configuration allows 802.1X, WPA-PSK or WPA-EAP key management or
     * has a first WEP key set. A missing configuration counts as not secured.
     */
    public static boolean isConfigurationSecured(List<WifiConfiguration> configurations, String ssid) {
        WifiConfiguration configuration = findConfigurationBySsid(configurations, ssid);
        return configuration != null && (configuration.allowedKeyManagement.get(KeyMgmt.IEEE8021X) || configuration.allowedKeyManagement.get(KeyMgmt.WPA_PSK) || configuration.allowedKeyManagement.get(KeyMgmt.WPA_EAP) || configuration.wepKeys[0] != null);
    }

    /**
     * Strips quotes only from the requested SSID, because scan result SSIDs are unquoted. A null
     * SSID on either side never matches.
     */
    public static ScanResult findScanResult(List<ScanResult> scanResults, String ssid) {
        for (ScanResult scanResult : scanResults) {
            if (scanResult.SSID != null && ssid != null && scanResult.SSID.equals(removeQuotes(ssid))) {
                return scanResult;
            }
        }

        return null;
    }

    /**
     * Looks for a secured saved network that has no registry behaviour and is currently visible,
     * returning the scan and configuration as a pair or null. Configurations are tried in list
     * order, and for each one the weakest matching scan comes first because the scans are sorted
     * ascending.
     */
    public static Pair<ScanResult, WifiConfiguration> findMatchingScanAndConfig(Context context, WelrolioBehaviourRegistry registry) {
        WifiManager wifiManager = NetworkUtil.getWifiManager(context);

        if (wifiManager != null) {

            List<ScanResult> scans = sortByLevel(WifiUtil.getScanResults(wifiManager, context));
            List<WifiConfiguration> configurations = getUnmatchedConfigurations(wifiManager, registry, context);

            List<WifiConfiguration> encriptedConfigurations = new ArrayList<>();

            for (WifiConfiguration configuration : configurations) {
                // The lookup searches the same unmatched list by SSID, so when two configurations
                // share an SSID the first one decides whether both are treated as secured.
                if (isConfigurationSecured(configurations, configuration.SSID)) {
                    encriptedConfigurations.add(configuration);
                }
            }

            for (WifiConfiguration configuration : encriptedConfigurations) {
                for (ScanResult scanResult : scans) {
                    String ssidToMatch = configuration.SSID != null ? configuration.SSID.replace("\"", "") : "";
                    if (scanResult.SSID.contentEquals(ssidToMatch)) {
                        return new Pair<>(scanResult, configuration);
                    }
                }
            }

        }

        return null;
    }

    /**
     * Sorts the given list in place by RSSI ascending, weakest first, and returns that same list.
     * Null becomes an empty list. The comparator gives -1, 0 or 1 rather than subtracting, so it
     * cannot overflow.
     */
    public static List<ScanResult> sortByLevel(List<ScanResult> scanResults) {

        if (scanResults == null) {
            return Collections.emptyList();
        }

        Collections.sort(scanResults, (scan1, scan2) -> {
            if (scan1.level > scan2.level) {
                return 1;
            } else if (scan1.level < scan2.level) {
                return -1;
            } else {
                return 0;
            }
        });
        return scanResults;
    }

    /**
     * From Android Q on, saved configurations are not consulted and only the scan's capabilities
     * decide. Before Q, saved configurations are used only when there are fewer of them than scan
     * results. For example, 8 scans and 3 configurations use the configuration check, while 2
     * scans and 3 configurations use the scan check.
     */
    public static boolean isNetworkSecured(final WifiManager wifiManager, String ssid, Context context) {
        final List<ScanResult> scanResults = getScanResults(wifiManager, context);

        boolean secured;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            secured = isScanResultSecured(scanResults, ssid);
        } else {
            final List<WifiConfiguration> configurations = getConfiguredNetworks(wifiManager, context);

            secured = scanResults.size() > configurations.size() ? isConfigurationSecured(configurations, ssid) : isScanResultSecured(scanResults, ssid);
        }

        return secured;
    }

    /**
     * Connects to the scanned network on versions below Q, reusing a saved configuration with the
     * same unquoted SSID if there is one. Otherwise it adds an open network (key management NONE)
     * with the SSID wrapped in quotes, as WifiConfiguration expects. From Q on it returns false
     * without doing anything. The result is only whether enableNetwork accepted the request, not
     * whether the link came up.
     */
    public static boolean connectToNetwork(Context context, ScanResult scan) {
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        final String ssid = scan.SSID;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return false;
        }

        WifiConfiguration wifiConfiguration = null;

        try {

            List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();

            wifiConfiguration = WifiUtil.findConfigurationForResult(configurations, scan);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (wifiConfiguration == null) {

            wifiConfiguration = new WifiConfiguration();
            wifiConfiguration.SSID = "\"" + ssid + "\"";

            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

            wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
            int netId = wifiManager.addNetwork(wifiConfiguration);
            wifiConfiguration.networkId = netId;

            wifiManager.saveConfiguration();
        }

        // The order is disconnect, then enable with attemptConnect true so other networks are
        // disabled, then reconnect to start association with the chosen one.
        wifiManager.disconnect();
        boolean result = wifiManager.enableNetwork(wifiConfiguration.networkId, true);
        wifiManager.reconnect();

        return result;
    }

    /**
     * Removes every double quote in the string, not only the surrounding pair; null passes through
     * as null.
     */
    public static String removeQuotes(String ssid) {
        return ssid != null ? ssid.replace("\"", "") : null;
    }

    /**
     * Returns the first network whose legacy type is mobile, or null when there is none.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Network findMobileNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = connectivityManager.getAllNetworks();

        if (networks != null && networks.length > 0) {
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return network;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Reports the mobile network, not Wi-Fi, as lacking connectivity. It uses
     * reportNetworkConnectivity with false on M and later, and the older reportBadNetwork on
     * Lollipop. Nothing happens when there is no mobile network.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void reportBadNetwork(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final Network mobileNetwork = findMobileNetwork(context);
            if (connectivityManager != null && mobileNetwork != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    connectivityManager.reportNetworkConnectivity(mobileNetwork, false);
                } else {
                    connectivityManager.reportBadNetwork(mobileNetwork);
                }
            }
        }
    }

    public enum SignalStatus {
        WEAK_SIGNAL,
        GOOD_SIGNAL,
        NOT_CONNECTED
    }

    public interface NetworkStatusCallback {
        void onResult(NetworkStatus networkStatus);
    }

    /**
     * Runs the direct check, not the network-bound one, on AsyncTask's shared executor. The
     * callback is therefore called on a background thread. With a null callback the check itself
     * is skipped.
     */
    public static void checkConnectivityAsync(Context context, @NotNull ConnectionCheck connectionCheck, NetworkStatusCallback callback) {
        AsyncTask.execute((() -> {
            if (callback != null) {
                callback.onResult(checkConnectivityDirect(context, connectionCheck));
            }
        }));

    }

    /**
     * Converts RSSI into one of ten buckets (0 to 9) and scales it to a percent in steps of ten,
     * so the value is at most 90. For example, bucket 5 gives 50, which is WEAK for a limit of 50
     * and GOOD for a limit of 49, because the comparison is strictly greater.
     */
    @NotNull
    public static SignalStatus getSignalStatus(ScanResult scanResult, int signalLimit) {
        Timber.i("ENTROU: checkSignalStatus: " + scanResult.SSID);
        int signalLevel = (int) (((WifiManager.calculateSignalLevel(scanResult.level, 10)) / 10.0) * 100);
        Timber.i("ENTROU: checkSignalStatus: SIGNAL " + signalLevel);

        if (signalLevel > signalLimit) {
            return SignalStatus.GOOD_SIGNAL;
        }

        return SignalStatus.WEAK_SIGNAL;
    }

    /**
     * Rejects null and the two placeholder SSID strings, ignoring case.
     */
    public static boolean isValidSsid(String s) {
        return s != null && (!s.toLowerCase().equals("0x") && !s.toLowerCase().equals("<unknown ssid>"));
    }


    /**
     * The int holds the address with its first octet in the low byte, so 0x0100A8C0 formats as
     * 192.168.0.1. The last mask is a long so the sign bit of a high octet of 128 or more does not
     * give a negative value after the shift.
     */
    public static String formatIpAddress(int ip) {
        return ((ip & 0xFF)) +
                "." + ((ip & 0xFF00) >> 8) +
                "." + ((ip & 0xFF0000) >> 16) +
                "." + ((ip & 0xFF000000L) >> 24);
    }

    /**
     * Uses the network-bound probe when binding is supported and the default-route probe
     * otherwise.
     */
    public static NetworkStatus checkConnectivity(Context context, @NotNull ConnectionCheck connectionCheck) {
        if (WifiHandlerUtils.Companion.isNetworkBindingSupported()) {
            return WifiUtil.checkConnectivityOnNetwork(context, connectionCheck);
        } else {
            return WifiUtil.checkConnectivityDirect(context, connectionCheck);
        }
    }

    /**
     * Requires both fine and coarse location from M on, since scan results depend on them. Below
     * M, or with a null context, it reports true.
     */
    private static boolean hasLocationPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context != null) {
                List<String> permissions = new ArrayList<>();

                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Compares class names with the system WifiManager, so a manager of any other class makes the
     * list getters below return empty.
     */
    private static boolean isSameWifiManagerClass(Class<?> cls, Context context) {
        return cls.getName().equals(((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getClass().getName());
    }

    /**
     * Returns an empty list when Wi-Fi is off, location permission is missing, the manager class
     * differs, the call throws or it returns null. The empty list cannot be modified; the live
     * list can, and sortByLevel reorders it in place.
     */
    public static List<ScanResult> getScanResults(WifiManager wifiManager, Context context) {
        if (wifiManager == null || !wifiManager.isWifiEnabled() || !hasLocationPermission(context) || !isSameWifiManagerClass(wifiManager.getClass(), context)) {
            return Collections.emptyList();
        }

        List<ScanResult> scanResults;
        try {
            scanResults = wifiManager.getScanResults();
        } catch (Exception e) {
            return Collections.emptyList();
        }

        if (scanResults == null) {
            return Collections.emptyList();
        }

        return scanResults;
    }

    /**
     * Same empty-list guards as getScanResults except for the location permission check.
     */
    public static List<WifiConfiguration> getConfiguredNetworks(WifiManager wifiManager, Context context) {
        if (wifiManager == null || !wifiManager.isWifiEnabled() || !isSameWifiManagerClass(wifiManager.getClass(), context)) {
            return Collections.emptyList();
        }

        List<WifiConfiguration> wifiConfigurations;
        try {
            wifiConfigurations = wifiManager.getConfiguredNetworks();
        } catch (Exception e) {
            return Collections.emptyList();
        }

        if (wifiConfigurations == null) {
            return Collections.emptyList();
        }

        return wifiConfigurations;
    }

    /**
     * Same classification as checkConnectivityOnNetwork, but the request uses the default route
     * with no socket factory. An expected response is then labelled Wi-Fi or general connectivity
     * according to isOnWifi.
     */
    public static NetworkStatus checkConnectivityDirect(Context context, @NotNull ConnectionCheck connectionCheck) {

        final HttpClient.HttpClientBuilder builder = new HttpClient.HttpClientBuilder(context);
        builder.setRedirects(false);
        builder.timeout(10, TimeUnit.SECONDS);

        final HttpClient httpClient = builder.build();

        final HttpResponse httpResponse = httpClient.get(connectionCheck.getUrl(), null);

        if (httpResponse != null) {
            if (httpResponse.isConnectionReset()) {
                return ON_CAPTIVE_PORTAL;
            } else if (connectionCheck.isExpectedResult(httpResponse.getStatusCode(), httpResponse.getBody())) {
                return isOnWifi(context) ? HAS_CONNECTIVITY_ON_WIFI : HAS_CONNECTIVITY;
            } else {
                switch (httpResponse.getStatusCode()) {
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                        return ON_CAPTIVE_PORTAL;
                    case HttpURLConnection.HTTP_OK:
                        return ON_CAPTIVE_PORTAL;
                    default:
                        break;
                }
            }
        }

        return HAS_NOT_CONNECTIVITY;
    }

}
