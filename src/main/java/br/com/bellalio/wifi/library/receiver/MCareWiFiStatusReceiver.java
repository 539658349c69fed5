/*
 * Turns Android Wi-Fi broadcasts into published WifiEvent states and authentication requests.
 * onReceive stores the WifiManager and the request-status flag in fields, then routes by location
 * permission, Wi-Fi state and intent action to the handle* methods, which read those fields. The
 * current connection is classified through WelrolioBehaviourRegistry as known, EAP-SIM, private or
 * none, and a matching State is published to the UI, the notification or both. On a known network,
 * authentication is either scheduled through WelrolioAuthenticationJob or replaced by a background
 * connectivity check. When not associated, scan results are ranked by signal to report the best
 * known network in range; disconnects end the session, clear notifications and may save an error
 * report built from the info saved while connecting.
 */
package br.com.bellalio.wifi.library.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.connection.api.ConnectionCheck;
import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.eventmanager.model.WifiConnectionInfo;
import br.com.bellalio.wifi.library.job.WelrolioAuthenticationJob;
import br.com.bellalio.wifi.library.report.ReportManager;
import br.com.bellalio.wifi.library.report.model.ErrorReportBean;
import br.com.bellalio.wifi.library.report.model.LastConnectedInfoBean;
import br.com.bellalio.wifi.library.report.util.Utils;

import app.res.ResourceIds;
import wifi.events.payload.WifiEvent;
import app.wifi.connection.AppVersionUtil;
import app.wifi.connection.BatteryUtil;
import app.wifi.connection.LogUtil;
import app.wifi.connection.NotificationUtil;
import app.wifi.connection.PreferencesUtil;
import app.wifi.connection.RequestStatusUtil;
import session.SessionManager;
import wifi.profile.WelrolioBehaviourRegistry;
import wifi.prefs.PrefKeys;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * A autenticação Welrolio é feita por WelrolioAuthenticationJob.
 * Este receiver serve para controlar eventos de conectividade.
 *
 * @see WelrolioAuthenticationJob
 */
@Deprecated
abstract public class MCareWiFiStatusReceiver extends BroadcastReceiver {

    private static final String logTag = MCareWiFiStatusReceiver.class.getSimpleName();
    /**
     * Set at the start of every onReceive; isWifiDisconnected, handleUnknownConnected,
     * handleWifiState and handleConnectedState read it, so these rely on onReceive having run
     * first.
     */
    private WifiManager wifiManager;
    /**
     * True when RequestStatusUtil marks the intent as a request-status intent; it sends onReceive
     * to handleWifiState and makes handleConnectedInKnownSsid run the connectivity check instead
     * of scheduling authentication.
     */
    private boolean connectivityFlag = false;

    /**
     * Result of resolveConnectionStatus; handleConnectedState dispatches on it.
     */
    protected enum ConnectedStatus {
        IN_OWN_SSID, IN_PRIVATE_SSID, IN_EAP_SSID, NOT_CONNECTED
    }

    /**
     * Checks run in priority order, so a network that is both EAP-SIM and known to the registry
     * counts as IN_EAP_SSID; a null WifiInfo, a null manager or an interface that is not
     * associated all give NOT_CONNECTED.
     */
    private ConnectedStatus resolveConnectionStatus(Context context, WifiManager wifiManager, WifiInfo wifiInfo) {
        if (wifiInfo != null && wifiManager != null && WifiUtil.isWifiAssociated(wifiManager)) {
            if (isOnEapSimSsid(context, wifiManager)) {
                // Conectado à um SSID EAP SIM
                return ConnectedStatus.IN_EAP_SSID;
            } else if (WelrolioBehaviourRegistry.getInstance().isKnownNetwork(context, wifiInfo)) {
                // Conectado à um SSID conhecido
                return ConnectedStatus.IN_OWN_SSID;
            } else {
                // Conectado à um SSID qualquer
                return ConnectedStatus.IN_PRIVATE_SSID;
            }
        }

        return ConnectedStatus.NOT_CONNECTED;
    }


    private boolean isWifiStateChange(Intent intent) {
        return intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    /**
     * True only for a registry-known network whose active NetworkInfo is in the OBTAINING_IPADDR
     * step; onReceive uses it as its last fallback to record the network being joined.
     */
    private boolean isObtainingIp(Context context, WifiInfo wifiInfo) {
        final NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        WelrolioBehaviourRegistry registry = WelrolioBehaviourRegistry.getInstance();
        return (registry.isKnownNetwork(context, wifiInfo)
                && activeNetwork != null
                && NetworkInfo.DetailedState.OBTAINING_IPADDR.equals(activeNetwork.getDetailedState()));

    }

    /**
     * Salvamos o report de erro da última conexão.
     */
    private void sendErrorReport(Context context, WifiInfo wifiInfo) {

        // Reporting is switched by a boolean resource; when it is false nothing is built or saved.
        if (context.getResources().getBoolean(ResourceIds.sendReport)) {

            // SSID, BSSID and signal come from the bean saved by handleConnectingToKnown, not from
            // the current connection; handleDisconnected clears that bean right after this call.
            LastConnectedInfoBean lastConnectedInfoBean = LastConnectedInfoBean.get(context);

            if(lastConnectedInfoBean!=null) {

                // A missing SSID becomes an empty string, and an empty SSID means no report is
                // saved.
                String networkSSID = valueOrDefault(lastConnectedInfoBean.getLastSsid(), "");

                if (networkSSID != null && !networkSSID.isEmpty()) {
                    LogUtil.logInfo(logTag, " SALVA O REPORT DE ERRO: " + networkSSID);

                    String login = "";
                    String deviceId = "";
                    String advertisingId = "";
                    // The login is filled only when the behaviour for that SSID has credentials;
                    // with no behaviour, login, device id and advertising id stay empty strings.
                    final MCareWelrolioBehaviour behaviour = WelrolioBehaviourRegistry.getInstance().findBehaviourForSsid(networkSSID);
                    if (behaviour != null) {
                        login = (behaviour.hasCredentials()) ?
                                valueOrDefault(behaviour.getUsername(), "") : "";

                        deviceId = behaviour.getDeviceId();
                        advertisingId = behaviour.getAdvertisingId();
                    }

                    String userAgent = System.getProperty("http.agent");
                    String signalStrength = valueOrDefault(lastConnectedInfoBean.getLastSignalStrength(), "0");
                    String macAddressAp = valueOrDefault(lastConnectedInfoBean.getLastBssid(), "");

                    String appVersion = AppVersionUtil.getAppVersion(context);
                    String operatorName = Utils.getOperator(context);

                    Location userLocation = Utils.getMyLocation(context);
                    // Without a location fix both coordinates are sent as "0".
                    String latitude = (userLocation == null) ? "0" : userLocation.getLatitude() + "";
                    String longitude = (userLocation == null) ? "0" : userLocation.getLongitude() + "";

                    int batteryLevel = BatteryUtil.getBatteryLevel(context);

                    ErrorReportBean errorReport = new ErrorReportBean();
                    errorReport.setAppVersion(appVersion);
                    errorReport.setSsid(WifiUtil.removeQuotes(networkSSID));
                    errorReport.setMacAP(macAddressAp);
                    // Local IP and device MAC come from the WifiInfo passed in, while SSID,
                    // access-point MAC and signal come from the saved bean.
                    errorReport.setLocalIP(Utils.getIPAddress(wifiInfo.getIpAddress()));
                    // Captive-portal fields stay empty and the error type is fixed to
                    // CONNECTION_FAILED.
                    errorReport.setCaptiveWelrolio("");
                    errorReport.setResultWelrolio("");
                    errorReport.setDeviceModel(android.os.Build.MODEL);
                    errorReport.setErrorType(ErrorReportBean.ErrorType.CONNECTION_FAILED.name());
                    errorReport.setOSVersion(Build.VERSION.RELEASE);
                    errorReport.setLatitude(latitude);
                    errorReport.setLongitude(longitude);
                    errorReport.setLogin(login);
                    errorReport.setOperator(operatorName);
                    errorReport.setUserAgent(userAgent);
                    errorReport.setMacAddress(wifiInfo.getMacAddress());
                    errorReport.setSignalStrength(signalStrength);
                    errorReport.setBatteryLevel(batteryLevel);
                    errorReport.setAdvertisingId(advertisingId);
                    errorReport.setDeviceId(deviceId);

                    ReportManager.saveErrorReport(context, errorReport);
                }
            }
        }
    }


    /**
     * Returns null when the connectivity service is missing or no network is active; each of its
     * three callers checks for null.
     */
    private NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo activeNetworkInfo = null;
        final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connManager != null) {
            activeNetworkInfo = connManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo;
    }

    /**
     * Either coarse or fine location is enough. Without both, onReceive publishes
     * AWAITING_LOCATION_PERMISSION and runs no handler.
     */
    private boolean hasLocationPermission(Context context) {

        final int coarseLocationPermissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        final int fineLocationPermissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        return coarseLocationPermissionState == PackageManager.PERMISSION_GRANTED
                || fineLocationPermissionState == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * An unset autoLogin preference counts as allowed.
     */
    private boolean isAutoLoginAllowed(Context context) {
        return PreferencesUtil.getBooleanPrefByKey(context, PrefKeys.autoLogin, true);
    }

    private boolean isConnectedToWifi(Context context) {
        final NetworkInfo wifi = getActiveNetworkInfo(context);
        return wifi != null
                && wifi.isConnected()
                && wifi.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * With an active network, true only for a Wi-Fi network that is disconnecting or disconnected,
     * so an active mobile network gives false. With no active network the supplicant state
     * decides, and states such as SCANNING or ASSOCIATING give false.
     */
    private boolean isWifiDisconnected(Context context) {
        final NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        if (activeNetwork != null) {
            final NetworkInfo.State state = activeNetwork.getState();
            return activeNetwork != null
                    && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                    && (state.equals(NetworkInfo.State.DISCONNECTING) || state.equals(NetworkInfo.State.DISCONNECTED));

        } else {
            final WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                final SupplicantState supplicantState = wifiInfo.getSupplicantState();
                if (supplicantState != null && SupplicantState.isValidState(supplicantState)) {
                    return supplicantState.equals(SupplicantState.DISCONNECTED)
                            || supplicantState.equals(SupplicantState.INTERFACE_DISABLED)
                            || supplicantState.equals(SupplicantState.UNINITIALIZED)
                            || supplicantState.equals(SupplicantState.DORMANT)
                            || supplicantState.equals(SupplicantState.INACTIVE);
                }
            }
        }

        return false;
    }

    /**
     * Closes the current session using the application's interval; handleDisconnecting is its only
     * caller.
     */
    protected void saveConnectionTime(Context context) {
        long intervalMillis = WifiLibraryApplication.getInstance().getIntervalMillis();
        SessionManager.getInstance(context).finishSession(intervalMillis);
    }

    /**
     * Reached when associated with a network the registry does not know. A private-network event
     * is published when WifiConnectionInfo reports the connection as known; otherwise the scan
     * results are checked for a known network in range, and any exception there is only printed.
     */
    public void handleUnknownConnected(final Context context) {

        LogUtil.logFeature(logTag, "WIFI_NETWORK_CONECTIVITY_RECEIVER", " Conectado em uma não conhecida");

        clearNetworkState(context);

        final WifiConnectionInfo connectionInfo = WifiConnectionInfo.fromCurrentConnection(context);
        if (connectionInfo.isKnown()) {
            WifiEvent.WifiEventBuilder wifiEventBuilder = new WifiEvent.WifiEventBuilder();
            wifiEventBuilder.addDelivery(EventDelivery.UI);
            wifiEventBuilder.withState(State.CONNECTED_ON_PRIVATE_WIFI_NETWORK);
            wifiEventBuilder.withPayload(connectionInfo);
            final WifiEvent wifiEvent = wifiEventBuilder.build();
            wifiEvent.publish();
        } else {
            try {
                handleScanResults(context, wifiManager.getScanResults(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs the disconnect path first, so the UI sees CHANGING_NETWORK_OR_DISCONNECTING before
     * WIFI_DISABLED.
     */
    public void handleWifiDisabled(final Context context) {
        LogUtil.logFeature(logTag, "WIFI_NETWORK_CONECTIVITY_RECEIVER", "WIFI desligado");
        handleDisconnecting(context);
        WelrolioAuthenticationJob.Companion.setSponsored(false);
        WifiEvent.WifiEventBuilder wifiEventBuilder = new WifiEvent.WifiEventBuilder();
        wifiEventBuilder.withState(State.WIFI_DISABLED);
        wifiEventBuilder.addDelivery(EventDelivery.UI);
        wifiEventBuilder.build().publish();
    }

    /**
     * Shared by the Wi-Fi-off, network-lost and disconnected paths: it clears the connection
     * notification, ends the session, resets the job's sponsored flag and publishes to both UI and
     * notification.
     */
    public void handleDisconnecting(final Context context) {

        clearNetworkState(context);
        saveConnectionTime(context);
        WelrolioAuthenticationJob.Companion.setSponsored(false);
        WifiEvent.WifiEventBuilder wifiEventBuilder = new WifiEvent.WifiEventBuilder();
        wifiEventBuilder.withState(State.CHANGING_NETWORK_OR_DISCONNECTING);
        wifiEventBuilder.addDelivery(EventDelivery.UI);
        wifiEventBuilder.addDelivery(EventDelivery.NOTIFICATION);
        wifiEventBuilder.build().publish();
    }

    /**
     * Schedules an unsponsored, automated authentication job, and only when auto-login is allowed.
     */
    public void retryKnownConnection(final Context context) {
        if (isAutoLoginAllowed(context)) {
            requestAuthentication(context, false, true);
        }
    }


    @Override
    public void onReceive(final Context context, Intent intent) {

        WifiLibraryApplication.getInstance().ensureConnected();

        // Stored in the field so the handlers reached from this broadcast share one manager.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        connectivityFlag = RequestStatusUtil.isRequestStatus(intent);
        LogUtil.logInfo(logTag, "START > [RECEIVED_ACTION:] " + intent.getAction() + ", [INTENT:] " + intent);

        // Routing order matters: the Wi-Fi on/off action first, then network state change, then
        // scan results or a request-status intent. Any other action falls back to querying the
        // current state, where connected wins over disconnected and both win over obtaining an IP.
        if (hasLocationPermission(context)) {
            if (isWifiStateEnabled()) {
                if (isWifiStateChange(intent)) {
                    this.handleConnectionChange(context, this.wifiManager.getConnectionInfo());
                } else if (isStateChangeAction(intent)) {
                    this.handleNetworkStateChange(context, intent);
                } else if (isScanResultsAction(intent) || connectivityFlag) {
                    this.handleWifiState(context);
                } else {
                    final WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
                    if (isConnectedToWifi(context)) {
                        this.handleConnectedState(context, wifiInfo);
                    } else if (isWifiDisconnected(context)) {
                        this.handleDisconnected(context, wifiInfo);
                    } else if (isObtainingIp(context, wifiInfo)) {
                        this.handleConnectingToKnown(context, wifiInfo);
                    }
                }
            } else {
                // Any Wi-Fi state other than WIFI_STATE_ENABLED, enabling and disabling included,
                // is handled as disabled.
                this.handleWifiDisabled(context);
            }
        } else {
            // Não possuímos permissão de localização
            WifiEvent.WifiEventBuilder wifiEventBuilder = new WifiEvent.WifiEventBuilder();
            wifiEventBuilder.withState(State.AWAITING_LOCATION_PERMISSION);
            wifiEventBuilder.addDelivery(EventDelivery.UI);
            wifiEventBuilder.build().publish();
        }

    }

    private boolean isWifiStateEnabled() {

        return this.wifiManager != null
                && this.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;

    }

    /**
     * Publishes with UI delivery only; no authentication is requested for EAP-SIM networks here.
     */
    public void handleEapSimConnected(Context context) {
        LogUtil.logFeature(logTag, "WIFI_NETWORK_CONECTIVITY_RECEIVER", " Conectado à uma rede EAP-SIM");
        WifiEvent.WifiEventBuilder wifiEventBuilder = new WifiEvent.WifiEventBuilder();
        wifiEventBuilder.addDelivery(EventDelivery.UI);
        wifiEventBuilder.withState(State.CONNECTED_ON_KNOWN_EAP_WIFI_NETWORK);
        WifiConnectionInfo connectionInfo = WifiConnectionInfo.fromCurrentConnection(context);
        wifiEventBuilder.withPayload(connectionInfo);
        wifiEventBuilder.build().publish();
    }

    private boolean isStateChangeAction(Intent intent) {

        return intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION);

    }


    /**
     * Clears the default and video notifications before announcing to UI and notification that no
     * known network is in range.
     */
    public void handleNoKnownNetworks(Context context) {
        NotificationUtil.clearDefaultNotification(context);
        NotificationUtil.clearVideoNotification(context);

        LogUtil.logFeature(logTag, "WIFI_NETWORK_CONECTIVITY_RECEIVER", " Nenhum ssid conhecido encontrado");
        WifiEvent.WifiEventBuilder callbacksBuilderPlus = new WifiEvent.WifiEventBuilder();
        callbacksBuilderPlus.addDelivery(EventDelivery.UI);
        callbacksBuilderPlus.addDelivery(EventDelivery.NOTIFICATION);
        callbacksBuilderPlus.withState(State.NO_KNOWN_WIFI_NETWORKS_FOUND);
        callbacksBuilderPlus.build().publish();
    }

    protected void clearNetworkState(Context context) {
        NotificationUtil.clearConnectionNotification(context);
    }

    private boolean isScanResultsAction(final Intent intent) {

        return intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    }

    /**
     * The error report is saved only while the Wi-Fi radio is still enabled. Clearing the saved
     * info afterwards means a later disconnect event finds no SSID and saves no second report.
     */
    public void handleDisconnected(Context context, WifiInfo info) {
        LogUtil.logFeature(logTag, "WIFI_NETWORK_CONECTIVITY_RECEIVER", "DESCONECTANDO...");
        handleDisconnecting(context);

        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            sendErrorReport(context, info);
        }

        LastConnectedInfoBean.clear(context);
    }


    /**
     * Keeps the list strongest first (levels are dBm, so higher is stronger): a result goes before
     * the first weaker one.
     */
    private static void insertSortedByLevel(List<ScanResult> scanResults, ScanResult scanResultObj) {
        // An empty list simply takes the first result.
        if (scanResults.size() == 0) {
            scanResults.add(scanResultObj);
        } else {
            // Example: with levels [-50, -70] and a new -60, index 0 is not weaker (-50 < -60 is
            // false), index 1 is, so the list becomes [-50, -60, -70].
            for (int i = 0; i < scanResults.size(); i++) {
                if (scanResults.get(i).level < scanResultObj.level) {
                    scanResults.add(i, scanResultObj);
                    break;
                }
            }
        }
    }


    /**
     * The WifiInfo argument is not consulted; the state is re-derived from the manager by
     * handleWifiState.
     */
    public void handleConnectionChange(final Context context, final WifiInfo wifiInfo) {
        handleWifiState(context);
    }

    /**
     * Keeps only results whose unquoted SSID maps to a registered behaviour, ordered strongest
     * first, and returns the head; it returns null for a null list, a null context or no known
     * SSID in range.
     */
    public static ScanResult findBestKnownNetwork(final Context context, final List<ScanResult> scanResults) {

        ScanResult result = null;
        if (scanResults != null && context != null) {

            List<ScanResult> scanResultsList = new ArrayList<>();
            for (ScanResult sc :
                    scanResults) {
                String ssid = WifiUtil.removeQuotes(sc.SSID);
                final MCareWelrolioBehaviour behaviour = WelrolioBehaviourRegistry.getInstance().findBehaviourForSsid(ssid);

                if (behaviour != null) {
                    insertSortedByLevel(scanResultsList, sc);
                }
            }

            if (scanResultsList.size() > 0) {
                result = scanResultsList.get(0);
            }
        }

        return result;
    }

    /**
     * True as soon as any registered behaviour claims the current SSID as EAP-SIM; quotes are
     * stripped because WifiInfo reports SSIDs wrapped in quotes.
     */
    protected boolean isOnEapSimSsid(Context context, WifiManager wifiManager) {
        WifiLibraryApplication.getInstance().ensureConnected();
        Set<MCareWelrolioBehaviour> behaviours = WelrolioBehaviourRegistry.getInstance().getBehaviours();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = WifiUtil.removeQuotes(wifiInfo.getSSID());
        for (MCareWelrolioBehaviour behaviour : behaviours) {
            if (behaviour.isEapSimSsid(ssid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves SSID, BSSID and signal so a later failed join can be reported by sendErrorReport.
     * calculateSignalLevel with 11 levels maps RSSI to 0..10, e.g. -55 dBm or stronger gives 10
     * and -100 dBm or weaker gives 0.
     */
    public void handleConnectingToKnown(final Context context, final WifiInfo wifiInfo) {
        LogUtil.logFeature(logTag, "WIFI_NETWORK_CONECTIVITY_RECEIVER", " Conectando à uma rede conhecida");
        final LastConnectedInfoBean lastConnectedInfo = new LastConnectedInfoBean(
                WifiUtil.removeQuotes(wifiInfo.getSSID()), wifiInfo.getBSSID(),
                WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 11) + "");
        lastConnectedInfo.save(context);
        WifiEvent.WifiEventBuilder wifiEventBuilder = new WifiEvent.WifiEventBuilder();
        wifiEventBuilder.addDelivery(EventDelivery.UI);
        wifiEventBuilder.withState(State.CONNECTING_TO_KNOWN_WIFI_NETWORK);
        wifiEventBuilder.build().publish();

    }

    public void requestAuthentication(Context applicationContext, boolean sponsored, boolean automated) {
        WelrolioAuthenticationJob.Companion.scheduleAuthJob(sponsored, automated);
    }


    /**
     * Clears the saved join info first, then dispatches on resolveConnectionStatus. For a known
     * SSID the behaviour's test URL and check are used, falling back to a ConnectionCheck on the
     * default URL when the behaviour gives no check.
     */
    public void handleConnectedState(final Context context, final WifiInfo wifiInfo) {
        LastConnectedInfoBean.clear(context);
        switch (resolveConnectionStatus(context, wifiManager, wifiInfo)) {
            case IN_OWN_SSID:
                String urlTest = "http://connectivity-check.example/";
                ConnectionCheck connectionCheck = null;
                final MCareWelrolioBehaviour behaviour = WelrolioBehaviourRegistry.getInstance().findBehaviour(context, wifiInfo);
                if (behaviour != null) {
                    urlTest = behaviour.getUrlConnectTest();
                    connectionCheck = behaviour.getConnectionCheck();
                }
                if (connectionCheck == null) {
                    connectionCheck = new ConnectionCheck(urlTest);
                }
                handleConnectedInKnownSsid(context, connectionCheck);
                break;
            case IN_PRIVATE_SSID:
                handleUnknownConnected(context);
                break;
            case IN_EAP_SSID:
                handleEapSimConnected(context);
                break;
            case NOT_CONNECTED:
                handleDisconnected(context, wifiInfo);
                break;
            default:
                break;
        }
    }


    /**
     * With auto-login on and a normal broadcast, authentication is scheduled and no check runs.
     * Otherwise the check runs on AsyncTask's shared background executor, off the main thread
     * onReceive runs on, and a null status publishes nothing.
     */
    public void handleConnectedInKnownSsid(final Context context, final ConnectionCheck connectionCheck) {
        Timber.i("ENTROU: handleConnectedInKnownSsid");
        if (isAutoLoginAllowed(context) && !connectivityFlag) {
            retryKnownConnection(context);
        } else {
            AsyncTask.execute(() -> {
                final WifiUtil.NetworkStatus networkStatus = WifiUtil.checkConnectivityDirect(context, connectionCheck);
                if (networkStatus != null) {
                    switch (networkStatus) {
                        // Internet is reachable: the default and video notifications are cleared
                        // and the connected state goes to UI and notification.
                        case HAS_CONNECTIVITY_ON_WIFI:

                            NotificationUtil.clearDefaultNotification(context);
                            NotificationUtil.clearVideoNotification(context);

                            LogUtil.logFeature(logTag, "WIFI_NETWORK_CONECTIVITY_RECEIVER", " Com internet na rede conhecida");

                            WifiEvent.WifiEventBuilder callbacksBuilderPlus = new WifiEvent.WifiEventBuilder();
                            callbacksBuilderPlus.addDelivery(EventDelivery.UI);
                            callbacksBuilderPlus.addDelivery(EventDelivery.NOTIFICATION);
                            callbacksBuilderPlus.withState(State.CONNECTED_ON_KNOWN_WIFI_NETWORK);
                            WifiConnectionInfo connectionInfo = WifiConnectionInfo.fromCurrentConnection(context);
                            callbacksBuilderPlus.withPayload(connectionInfo);
                            callbacksBuilderPlus.build().publish();
                            break;
                        // A captive portal is awaiting login, so only the UI is told, with the
                        // current connection as payload.
                        case ON_CAPTIVE_PORTAL:
                            LogUtil.logFeature(logTag, "WIFI_NETWORK_CONECTIVITY_RECEIVER", " Conectado à uma rede conhecida");
                            final WifiEvent.WifiEventBuilder pluginEventBuilder = new WifiEvent.WifiEventBuilder();
                            pluginEventBuilder.addDelivery(EventDelivery.UI);
                            pluginEventBuilder.withState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION);
                            WifiConnectionInfo waitConnectionInfo = WifiConnectionInfo.fromCurrentConnection(context);
                            pluginEventBuilder.withPayload(waitConnectionInfo);
                            pluginEventBuilder.build().publish();
                            break;
                        // Any other status is only logged.
                        default:
                            LogUtil.logFeature(logTag, "WIFI_NETWORK_CONECTIVITY_RECEIVER", " Estado não tratado: " + networkStatus.name());
                    }
                }
            });
        }
    }

    /**
     * Re-derives everything from the current connection rather than the intent. A behaviour's
     * missing URL or check falls back to a ConnectionCheck on the default URL. Associated with a
     * known network goes to known-network handling, associated with an unknown one to
     * handleUnknownConnected, and not associated clears the connection notification and searches
     * the scan results as a foreground event.
     */
    public void handleWifiState(final Context context) {
        final boolean autoLoginAllowed = isAutoLoginAllowed(context);
        final MCareWelrolioBehaviour behaviour = WelrolioBehaviourRegistry.getInstance().findBehaviour(context, wifiManager.getConnectionInfo());
        final boolean associated = WifiUtil.isWifiAssociated(wifiManager);
        final boolean hasBehavior = (behaviour != null);

        String urlTest = "http://connectivity-check.example/";
        ConnectionCheck connectionCheck;

        if (behaviour != null) {
            urlTest = behaviour.getUrlConnectTest();
            connectionCheck = behaviour.getConnectionCheck();

            if (urlTest == null || urlTest.isEmpty()) {
                urlTest = "http://connectivity-check.example/";
            }

            if (connectionCheck == null) {
                connectionCheck = new ConnectionCheck(urlTest);
            }

        } else {
            connectionCheck = new ConnectionCheck(urlTest);
        }

        if (associated && hasBehavior) {
            handleConnectedInKnownSsid(context, connectionCheck);
        } else if (associated && !hasBehavior) {
            handleUnknownConnected(context);
        } else if (!associated) {
            clearNetworkState(context);
            try {
                handleScanResults(context, wifiManager.getScanResults(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!autoLoginAllowed && !hasBehavior) {
            handleScanResults(context, wifiManager.getScanResults(), true);
        }

    }


    /**
     * Delivery depends on both flags: in background only a notification is added, and only with
     * auto-login off, so with auto-login on no delivery is added at all; in foreground UI is
     * always added, plus a notification with auto-login off. The best result travels in the
     * state's extras under "extraScanResult".
     */
    public void handleCoverageArea(final Context context, final ScanResult bestKnownNetwork, final boolean background) {
        LogUtil.logFeature(logTag, "WIFI_NETWORK_CONECTIVITY_RECEIVER", " Em uma área de cobertura");
        final Bundle scanResultBundle = new Bundle();
        scanResultBundle.putParcelable("extraScanResult", bestKnownNetwork);

        WifiEvent.WifiEventBuilder wifiEventBuilder = new WifiEvent.WifiEventBuilder();
        if (background) {
            if (!isAutoLoginAllowed(context)) {
                wifiEventBuilder.addDelivery(EventDelivery.NOTIFICATION);
            }
        } else {
            if (!isAutoLoginAllowed(context)) {
                wifiEventBuilder.addDelivery(EventDelivery.NOTIFICATION);
            }
            wifiEventBuilder.addDelivery(EventDelivery.UI);
        }
        State onKnownWifiCoverage = State.ON_KNOWN_WIFI_COVERAGE;
        onKnownWifiCoverage.setExtras(scanResultBundle);
        wifiEventBuilder.withState(onKnownWifiCoverage);
        wifiEventBuilder.build().publish();
    }

    /**
     * Uses the NetworkInfo and WifiInfo carried by the broadcast. Any state but CONNECTED,
     * connecting included, runs the disconnect path; connected with a WifiInfo goes to
     * handleConnectedState, and missing extras fall back to handleWifiState.
     */
    public void handleNetworkStateChange(Context context, Intent intent) {
        final NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (networkInfo != null) {
            if (!networkInfo.isConnected()) {
                handleDisconnecting(context);
            } else {
                final WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                if (wifiInfo != null) {
                    handleConnectedState(context, wifiInfo);
                } else {
                    handleWifiState(context);
                }
            }
        } else {
            handleWifiState(context);
        }
    }


    /**
     * Announces either the strongest known network in range or that none is; the background flag
     * only changes delivery in handleCoverageArea.
     */
    public void handleScanResults(final Context context, final List<ScanResult> scanResults, final boolean background) {
        final ScanResult bestKnownNetwork = findBestKnownNetwork(context, scanResults);
        if (bestKnownNetwork != null) {
            handleCoverageArea(context, bestKnownNetwork, background);
        } else {
            handleNoKnownNetworks(context);
        }
    }

    private String valueOrDefault(final String value, final String defaultValue) {
        if (value != null) {
            return value;
        } else {
            return defaultValue;
        }
    }
}
