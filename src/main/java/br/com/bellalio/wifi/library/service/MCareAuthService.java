/*
 * An IntentService that works out whether the current Wi-Fi reaches the internet, sits behind a
 * captive portal, or is not connected yet, and reacts with broadcasts and WifiEvent publications.
 * On a captive portal it logs in through WelrolioLoginClient with the credentials of the behaviour
 * carried in the intent, unless the intent is only a status request. It then checks connectivity
 * again and saves a login or error report. It also schedules or cancels pings. The static
 * startAuthService looks up that behaviour for the current connection and queues the intent that
 * onHandleIntent reads. Per-intent flags and the network status live in fields that are reassigned
 * at the start of each intent.
 */
package br.com.bellalio.wifi.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;

import app.res.ResourceIds;
import wifi.prefs.PrefKeys;
import wifi.profile.WelrolioBehaviourRegistry;
import session.SessionManager;
import br.com.bellalio.wifi.library.connection.api.ConnectionCheck;
import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.eventmanager.model.WifiConnectionInfo;
import wifi.events.payload.WifiEvent;
import app.welrolio.login.LoginResult;
import app.welrolio.login.WelrolioLoginClient;
import br.com.bellalio.wifi.library.ping.PingConfig;
import br.com.bellalio.wifi.library.ping.PingService;
import br.com.bellalio.wifi.library.receiver.BroadcastSender;
import br.com.bellalio.wifi.library.report.ReportManager;
import br.com.bellalio.wifi.library.report.database.ErrorReportDAO;
import br.com.bellalio.wifi.library.report.database.ErrorReportDB;
import br.com.bellalio.wifi.library.report.model.ErrorReportBean;
import br.com.bellalio.wifi.library.report.model.LoginReportBean;
import br.com.bellalio.wifi.library.report.util.ReportUtils;
import br.com.bellalio.wifi.library.report.util.Utils;
import app.wifi.connection.LogUtil;
import app.wifi.connection.AppVersionUtil;
import app.wifi.connection.BatteryUtil;
import app.wifi.connection.SessionBundleUtil;
import br.com.bellalio.wifi.library.util.IntentExtras;
import br.com.bellalio.wifi.library.util.NetworkSwitcherUtil;
import app.wifi.connection.PreferencesUtil;
import app.wifi.connection.ErrorCodes;
import app.wifi.connection.RequestStatusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Servico para autenticar o usuario.
 */
public class MCareAuthService extends android.app.IntentService {

    /**
     * Serves both as the name passed to the IntentService constructor and as the tag of every log
     * line written here.
     */
    private static final String logTag = MCareAuthService.class.getSimpleName();

    /**
     * The three flags are overwritten from the intent and preferences at the start of every
     * onHandleIntent, so a value never carries over from an earlier intent.
     */
    private boolean requestStatus;
    private boolean forceAuth;
    private boolean autoAuth;

    /**
     * The initial CONNECTION_OUT is replaced by the result of the first connectivity check before
     * anything reads it.
     */
    private WifiUtil.NetworkStatus networkStatus = WifiUtil.NetworkStatus.CONNECTION_OUT;

    /**
     * Unpacked from the intent on each run; it can be null, and the captive-portal and connected
     * branches each test for that before using it.
     */
    private MCareWelrolioBehaviour welrolioBehaviour;

    /**
     * IntentService needs a public no-argument constructor so the system can create the service;
     * the name passed up is the tag above.
     */
    public MCareAuthService() {
        super(logTag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Blocks only when a debugger is already attached, so runs without a debugger go straight
        // on.
        if (Debug.isDebuggerConnected()) {
            Debug.waitForDebugger();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The application context is used for system services, preferences, broadcasts and events,
        // while the error DAO further down is given the service itself.
        Context context = getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        welrolioBehaviour = IntentExtras.getWelrolioBehaviour(intent);
        requestStatus = RequestStatusUtil.isRequestStatus(intent);
        forceAuth = IntentExtras.isForceAuth(intent);
        // The auto-login preference defaults to true when it was never stored, so a missing
        // setting behaves like auto login turned on.
        autoAuth = PreferencesUtil.getBooleanPrefByKey(context, PrefKeys.autoLogin, true);

        LogUtil.logInfo(logTag, "forceAuth: " + forceAuth + "\nautoAuth: " + autoAuth);

        // The default probe URL is kept unless the behaviour supplies a non-null, non-empty one;
        // an empty string from the behaviour therefore falls back to the default. The same URL is
        // used again for the second check after a successful login.
        String urlConnectTest = "http://connect-test.example";
        if(welrolioBehaviour != null) {

            if (welrolioBehaviour.getUrlConnectTest() != null && !welrolioBehaviour.getUrlConnectTest().isEmpty()) {
                urlConnectTest = welrolioBehaviour.getUrlConnectTest();
            }
        }

        // On API 21 and later a Wi-Fi network is requested here, and the finally block at the end
        // releases it on every exit path, including exceptions thrown by any branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkSwitcherUtil.getInstance(context).requestWifiNetwork();
        }
        try {

        // The status decides which of three branches runs: captive portal, connectivity on Wi-Fi,
        // or connection out. A status other than these three produces no broadcast and no event.
        setNetworkStatus(WifiUtil.checkConnectivity(context, new ConnectionCheck(urlConnectTest)));
        LogUtil.logInfo(logTag, "NetworkStatus - " + getNetworkStatus().name());

        if (getNetworkStatus() == WifiUtil.NetworkStatus.ON_CAPTIVE_PORTAL) {
            // autenticacao
            if (requestStatus) {
                // With a status request the service only reports that it is connected but not
                // authenticated; it never attempts a login in this case.
                BroadcastSender.send(context, ".ACTION_CONNECTED");
                new WifiEvent.WifiEventBuilder().withState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED).addDelivery(EventDelivery.UI)
                        .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                        .build().publish();

            } else {
                // The ladder below picks the outcome. A null behaviour means not authenticated.
                // Both auto and force auth false means awaiting authentication. Missing
                // credentials mean without credentials. Only with a behaviour, one flag set and
                // credentials present does a login run.
                if (welrolioBehaviour != null) {
                    // forceAuth overrides the auto-login preference, so an explicit request logs
                    // in even when auto login is switched off.
                    if (autoAuth || forceAuth) {
                        if (welrolioBehaviour.hasCredentials()) {
                            // Read before the login so it can feed both the success and the error
                            // reports and refine a failed-login error type for FACEBOOK.
                            MCareWelrolioBehaviour.AuthenticationType authenticationType = welrolioBehaviour.getAuthenticationType();
                            // The authenticating broadcast and event go out before login() is
                            // called, so receivers see this state while the login is still
                            // running.
                            BroadcastSender.send(context, ".ACTION_AUTHENTICATING");
                            new WifiEvent.WifiEventBuilder().withState(State.AUTHENTICATING_ON_KNOWN_WIFI_NETWORK).addDelivery(EventDelivery.UI)
                                    .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                                    .build().publish();
                            // This call performs the WelroLio login. Every later branch depends on
                            // its result.
                            LoginResult loggerResult = new WelrolioLoginClient(getApplicationContext(), welrolioBehaviour).login();
                            // Dados para enviar no relatório de erros
                            String username = welrolioBehaviour.getUsername();

                            // All report data is gathered before the outcome is known, because
                            // both the success report and the error report use the same values.
                            String userAgent = System.getProperty("http.agent");
                            // Both XML fields stay null when login returned null; that path then
                            // reports a generic error without building any report.
                            String captiveWelrolio = loggerResult != null ? loggerResult.loginXml : null;
                            String resultWelrolio = loggerResult != null ? loggerResult.responseXml : null;
                            String appVersion = AppVersionUtil.getAppVersion(context);
                            String operator = Utils.getOperator(context);
                            Location location = Utils.getMyLocation(context);

                            // A missing location is reported as the string "0"; otherwise the
                            // double is turned into text, so a latitude of -23.5 becomes "-23.5".
                            String latitude = location == null ? "0" : location.getLatitude() + "";
                            String longitude = location == null ? "0" : location.getLongitude() + "";

                            String signalStrength = "0";
                            String macAddress = "";

                            final int batteryLevel = BatteryUtil.getBatteryLevel(context);

                            String ip = "0.0.0.0";
                            String ssid = "";
                            String bssid;

                            if (wifiManager != null) {
                                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                signalStrength = wifiInfo.getRssi() + "";
                                ip = Utils.getIPAddress(wifiManager.getConnectionInfo().getIpAddress());

                                macAddress = wifiInfo.getMacAddress();
                                ssid = wifiInfo.getSSID();
                                // The SSID is stored in the reports without quotes, through
                                // WifiUtil.removeQuotes.
                                ssid = WifiUtil.removeQuotes(ssid);
                                bssid = wifiInfo.getBSSID();
                            } else {
                                ssid = "";
                                bssid = "";
                            }

                            // There are three outcomes. A null result publishes a generic error. A
                            // logged-in result checks the SSID and the connectivity. A failed
                            // result cancels pings, may save an error report and maps the result
                            // code to a state.
                            if (loggerResult != null) {
                                if (loggerResult.isLoggedIn()) {
                                    // Connection info is read again after the login instead of
                                    // reusing the wifiInfo captured before it.
                                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                    String currentSsid = wifiInfo.getSSID();
                                    // Quotes are stripped only from a non-null, non-empty SSID; a
                                    // null SSID reaches isOwnSsid unchanged.
                                    if(currentSsid != null && currentSsid.length() > 0) {
                                        currentSsid = WifiUtil.removeQuotes(wifiInfo.getSSID());
                                    }

                                    if(welrolioBehaviour != null) {
                                        // A successful login counts as authenticated only on an
                                        // SSID the behaviour recognises as its own. On any other
                                        // SSID the device is reported as merely connected.
                                        if (welrolioBehaviour.isOwnSsid(currentSsid)) {
                                            // This resource flag controls both the no-internet
                                            // error report and the success report in the branches
                                            // below.
                                            boolean sendReport = context.getResources().getBoolean(ResourceIds.sendReport);

                                            // Connectivity is checked a second time after a
                                            // successful WelroLio login. Success is reported only
                                            // when the internet is reachable through Wi-Fi. Any
                                            // other status is saved and broadcast as an internal
                                            // error, even though the login itself succeeded.
                                            if (WifiUtil.checkConnectivity(context, new ConnectionCheck(urlConnectTest)) != WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI) {
                                                // já está autenticado, mas não tem conexão com a internet
                                                if (sendReport) {
                                                    // The error report here is built by ReportUtils from
                                                    // the login result. Unlike the failed-login path, it
                                                    // is saved without being compared to the last stored
                                                    // error.
                                                    final ErrorReportBean errorReportBean = ReportUtils.generateErrorReport(context, ErrorReportBean.ErrorType.NO_INTERNET_AFTER_SUCCESSFUL_AUTHENTICATION, authenticationType, welrolioBehaviour, loggerResult);
                                                    ReportUtils.saveErrorReport(context, errorReportBean);
                                                }
                                                // enviar broadcast sobre erro interno
                                                BroadcastSender.send(context, ".WELROLIO_RESPONSE_INTERNAL_ERROR");
                                                // Uses the same generic-error state as the
                                                // null-result and unmapped-code cases, so receivers
                                                // cannot tell these apart by state alone.
                                                WifiEvent.WifiEventBuilder eventbuilder = new WifiEvent.WifiEventBuilder().withState(State.WELROLIO_GENERIC_ERROR).addDelivery(EventDelivery.UI).withPayload(WifiConnectionInfo.fromCurrentConnection(context));
                                                eventbuilder.build().publish();
                                            } else {
                                                // está conectado à internet, é autenticado e está na rede correta
                                                PingService.scheduleNextPing(getApplicationContext(), new PingConfig().intervalMinutes);
                                                // The next ping has just been scheduled with the
                                                // interval of a freshly built PingConfig. The login
                                                // report below is built only when reporting is
                                                // enabled; the broadcast and event after it are sent
                                                // either way.
                                                if (sendReport) {
                                                    // salvar o relatório de sucesso de conexão
                                                    LoginReportBean loginReportBean = new LoginReportBean();
                                                    // Every field comes from the values gathered before
                                                    // the login, not from a new read of the connection.
                                                    loginReportBean.setLocalIP(ip);
                                                    loginReportBean.setMacAddress(macAddress);
                                                    loginReportBean.setLogin(username);
                                                    loginReportBean.setSsid(ssid);
                                                    loginReportBean.setMacAP(bssid);
                                                    loginReportBean.setAppVersion(appVersion);
                                                    // Device model and OS release are read straight from
                                                    // Build rather than from the gathered values.
                                                    loginReportBean.setDeviceModel(android.os.Build.MODEL);
                                                    loginReportBean.setCaptiveWelrolio(captiveWelrolio);
                                                    loginReportBean.setResultWelrolio(resultWelrolio);
                                                    loginReportBean.setUserAgent(userAgent);
                                                    loginReportBean.setOperator(operator);
                                                    loginReportBean.setLatitude(latitude);
                                                    loginReportBean.setLongitude(longitude);
                                                    loginReportBean.setSignalStrength(signalStrength);
                                                    loginReportBean.setOSVersion(Build.VERSION.RELEASE);
                                                    // Left unset when the behaviour reports no
                                                    // authentication type.
                                                    if (authenticationType != null) {
                                                        loginReportBean.authenticationType = authenticationType.name();
                                                    }
                                                    loginReportBean.setBatteryLevel(batteryLevel);
                                                    loginReportBean.setAdvertisingId(welrolioBehaviour.getAdvertisingId());
                                                    loginReportBean.setDeviceId(welrolioBehaviour.getDeviceId());
                                                    // The login report is both passed to ReportManager
                                                    // and kept by SessionManager.
                                                    ReportManager.start(context, loginReportBean);
                                                    SessionManager.getInstance(context).saveSession(loginReportBean);
                                                }
                                                // The bundle carries the unquoted current SSID and
                                                // the BSSID read before the login to receivers of
                                                // the authenticated broadcast.
                                                Bundle bundle = new Bundle();
                                                SessionBundleUtil.setSsid(bundle, currentSsid);
                                                SessionBundleUtil.setBssid(bundle, bssid);
                                                BroadcastSender.send(context, ".WELROLIO_RESPONSE_AUTHENTICATED", bundle);
                                                // The success event goes to both UI and NOTIFICATION
                                                // deliveries. After it is published, the logoff URL
                                                // from the login result is stored on the behaviour.
                                                new WifiEvent.WifiEventBuilder().withState(State.WELROLIO_AUTHENTICATION_SUCCESS).addDelivery(EventDelivery.UI).addDelivery(EventDelivery.NOTIFICATION)
                                                        .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                                                        .build().publish();

                                                // setando o LogoffUrl
                                                welrolioBehaviour.setLogoffUrl(loggerResult.logOffUrl);
                                            }
                                        } else {
                                            // Same broadcast and state as a status-only request,
                                            // so a login on a foreign SSID is never announced as
                                            // authenticated.
                                            LogUtil.logInfo(logTag, "We aren't on own wifi. Didn't sent authenticated broadcasts");

                                            BroadcastSender.send(context, ".ACTION_CONNECTED");
                                            new WifiEvent.WifiEventBuilder().withState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED).addDelivery(EventDelivery.UI)
                                                    .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                                                    .build().publish();
                                        }
                                    } else {
                                        // Falls back to connected but not authenticated, because
                                        // without a behaviour the SSID cannot be checked.
                                        LogUtil.logInfo(logTag, "Received a empty behaviour. Cannot verify if is authenticated on right wifi.");

                                        BroadcastSender.send(context, ".ACTION_CONNECTED");
                                        new WifiEvent.WifiEventBuilder().withState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED).addDelivery(EventDelivery.UI)
                                                .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                                                .build().publish();
                                    }
                                } else {
                                    // A failed login cancels any scheduled ping, the counterpart
                                    // of scheduling one after a successful login.
                                    PingService.cancelNextPing(getApplicationContext());

                                    // Stays empty when reporting is disabled; it is only read
                                    // inside the reporting block.
                                    String errorType = "";
                                    if (context.getResources().getBoolean(ResourceIds.sendReport)) {

                                        // Pegar qual foi o tipo de erro que ocorreu
                                        errorType = ErrorReportBean.ErrorType.CONNECTION_FAILED_AFTER_TRY_LOGON.name();
                                        if(!"0.0.0.0".equals(ip)){
                                            errorType = ErrorReportBean.ErrorType.getNameByCode(loggerResult.getResult());
                                        }

                                        // Example: a result mapped to
                                        // WELROLIO_RESPONSE_CODE_LOGIN_FAILED with authentication
                                        // type FACEBOOK becomes
                                        // WELROLIO_RESPONSE_CODE_LOGIN_WITH_FB_FAILED; any other
                                        // type keeps the general name.
                                        if (errorType.equals(ErrorReportBean.ErrorType.WELROLIO_RESPONSE_CODE_LOGIN_FAILED.name()) && authenticationType != null) {
                                            if (authenticationType == MCareWelrolioBehaviour.AuthenticationType.FACEBOOK) {
                                                errorType = ErrorReportBean.ErrorType.WELROLIO_RESPONSE_CODE_LOGIN_WITH_FB_FAILED.name();
                                            }
                                        }

                                        //Montar o erro na classe de error report
                                        ErrorReportBean errorReportBean = new ErrorReportBean();
                                        // Filled from the same values as the success report, plus
                                        // the chosen error type.
                                        errorReportBean.setAppVersion(appVersion);
                                        errorReportBean.setSsid(ssid);
                                        errorReportBean.setMacAP(bssid);
                                        errorReportBean.setLocalIP(ip);
                                        errorReportBean.setCaptiveWelrolio(captiveWelrolio);
                                        errorReportBean.setResultWelrolio(resultWelrolio);
                                        errorReportBean.setDeviceModel(Build.MODEL);
                                        errorReportBean.setErrorType(errorType);
                                        errorReportBean.setLatitude(latitude);
                                        errorReportBean.setLongitude(longitude);
                                        errorReportBean.setLogin(username);
                                        errorReportBean.setOperator(operator);
                                        errorReportBean.setUserAgent(userAgent);
                                        errorReportBean.setMacAddress(macAddress);
                                        errorReportBean.setSignalStrength(signalStrength);
                                        errorReportBean.setOSVersion(Build.VERSION.RELEASE);
                                        if (authenticationType != null) {
                                            errorReportBean.authenticationType = authenticationType.name();
                                        }
                                        errorReportBean.setBatteryLevel(batteryLevel);
                                        errorReportBean.setAdvertisingId(welrolioBehaviour.getAdvertisingId());
                                        errorReportBean.setDeviceId(welrolioBehaviour.getDeviceId());

                                        // Obter o último error salvo no banco para fazer a comparação
                                        final ErrorReportDAO errorReportDAO = new ErrorReportDAO(this);
                                        // Every stored row is copied into a list, and the last
                                        // element of the DAO's getAll result is the one compared
                                        // against below.
                                        final List<ErrorReportDB> errorReportDBs = new ArrayList<>(errorReportDAO.getAll());

                                        // With no stored rows the new report is compared against
                                        // an empty bean.
                                        ErrorReportBean lastError = new ErrorReportBean();
                                        if (errorReportDBs != null && errorReportDBs.size() > 0) {
                                            lastError = new ErrorReportBean(errorReportDBs.get(errorReportDBs.size() - 1).getErrorReport());
                                        }

                                        // A report that isSameError matches against the last
                                        // stored one is not saved again, so repeated identical
                                        // failures produce a single stored report.
                                        if (!ErrorReportBean.isSameError(errorReportBean, lastError)) {
                                            ReportManager.saveErrorReport(context, errorReportBean);
                                        } else {
                                            LogUtil.logFeature(logTag, "WIFI_REPORT", "+++++++++reports iguais, não vou salvar!++++++++");
                                        }

                                    }
                                    // The result code is logged whether or not a report was built.
                                    LogUtil.logInfo(logTag, "Não autenticou código: " + loggerResult.getResult());

                                    // O dispositivo está conectado na rede, somente não está autenticado.
                                    BroadcastSender.send(context, ".ACTION_CONNECTED");
                                    // The connected-but-not-authenticated state is published for
                                    // every failed login before the code-specific state below.
                                    new WifiEvent.WifiEventBuilder().withState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED).addDelivery(EventDelivery.UI)
                                            .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                                            .build().publish();

                                    // Result codes map to states. errorCode1024 gives
                                    // authentication failed, errorCode100 gives incorrect username
                                    // or password with a notification, errorCode1099 gives a
                                    // treated error, and any other code gives a generic error.
                                    if (loggerResult.getResult().equals(ErrorCodes.errorCode1024)) {
                                        BroadcastSender.send(context, ".WELROLIO_RESPONSE_NOT_PRESENT");
                                        new WifiEvent.WifiEventBuilder().withState(State.WELROLIO_AUTHENTICATION_FAILED).addDelivery(EventDelivery.UI)
                                                .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                                                .build().publish();
                                    } else if (loggerResult.getResult().equals(ErrorCodes.errorCode100)) {
                                        BroadcastSender.send(context, ".WELROLIO_RESPONSE_LOGIN_FAILED");
                                        new WifiEvent.WifiEventBuilder().withState(State.WELROLIO_INCORRECT_USERNAME_OR_PASSWORD).addDelivery(EventDelivery.UI).addDelivery(EventDelivery.NOTIFICATION)
                                                .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                                                .build().publish();
                                    } else if (loggerResult.getResult().equals(ErrorCodes.errorCode1099)) {
                                        // The HTTP status code from the login result is put under
                                        // the welrolioTreatedError key and attached to the state's
                                        // extras. Unlike the other codes, no broadcast is sent for
                                        // this case.
                                        final Bundle bundle = new Bundle();
                                        bundle.putInt(ErrorCodes.welrolioTreatedError, loggerResult.statusCode);
                                        final State event = State.WELROLIO_TREATED_ERROR;
                                        event.setExtras(bundle);
                                        new WifiEvent.WifiEventBuilder().withState(event).addDelivery(EventDelivery.UI)
                                                .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                                                .build().publish();
                                    } else {
                                        BroadcastSender.send(context, ".WELROLIO_RESPONSE_INTERNAL_ERROR");
                                        new WifiEvent.WifiEventBuilder().withState(State.WELROLIO_GENERIC_ERROR).addDelivery(EventDelivery.UI)
                                                .withPayload(WifiConnectionInfo.fromCurrentConnection(context)).build().publish();
                                    }
                                }
                            } else {
                                // A null login result publishes a generic error. It saves no
                                // report and leaves any scheduled ping alone.
                                LogUtil.logInfo(logTag, "LoggerResult retornou nulo");

                                BroadcastSender.send(context, ".WELROLIO_RESPONSE_INTERNAL_ERROR");
                                new WifiEvent.WifiEventBuilder().withState(State.WELROLIO_GENERIC_ERROR).addDelivery(EventDelivery.UI)
                                        .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                                        .build().publish();
                            }
                        } else {
                            // Missing credentials send two broadcasts and two events.
                            // WITHOUT_CREDENTIALS goes only to NOTIFICATION and carries no
                            // connection payload.
                            LogUtil.logInfo(logTag, "Usuário/Senha vazio.");

                            BroadcastSender.send(context, ".ACTION_CONNECTED");
                            BroadcastSender.send(context, ".NOTIFY_WITHOUT_CREDENTIALS");
                            new WifiEvent.WifiEventBuilder().withState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED).addDelivery(EventDelivery.UI)
                                    .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                                    .build().publish();
                            new WifiEvent.WifiEventBuilder().withState(State.WITHOUT_CREDENTIALS).addDelivery(EventDelivery.NOTIFICATION)
                                    .build().publish();
                        }
                    } else {
                        // Neither auto nor forced auth: the state is awaiting authentication, not
                        // the not-authenticated state used elsewhere.
                        LogUtil.logInfo(logTag, "autoAuth e forceAuth false");
                        BroadcastSender.send(context, ".ACTION_CONNECTED");
                        new WifiEvent.WifiEventBuilder().withState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION).addDelivery(EventDelivery.UI)
                                .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                                .build().publish();
                    }
                } else {
                    // não está autenticado, está em uma rede conhecida, mas o welrolioBehaviour não foi configurado
                    BroadcastSender.send(context, ".ACTION_CONNECTED");
                    // With no behaviour the state published is connected but not authenticated.
                    new WifiEvent.WifiEventBuilder().withState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED).addDelivery(EventDelivery.UI)
                            .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                            .build().publish();
                    LogUtil.logInfo(logTag, "ATENÇÃO! Não está autenticado, está em uma rede conhecida, mas o MCareWelrolioBehaviour não foi configurado corretamente!");
                }
            }

        } else if (getNetworkStatus() == WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI) {
            // já está autenticado
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // On a working connection no login is attempted; the SSID and BSSID are read only to
            // check ownership and to fill the broadcast bundle.
            String currentSsid = wifiInfo.getSSID();
            String currentBssid = wifiInfo.getBSSID();

            // The same quote stripping as in the login path, skipped for a null or empty SSID.
            if(currentSsid != null && currentSsid.length() > 0) {
                currentSsid = WifiUtil.removeQuotes(wifiInfo.getSSID());
            }

            if(welrolioBehaviour != null) {
                // Only an own SSID is announced as already authenticated; internet access on
                // another network is reported as connected but not authenticated.
                if (welrolioBehaviour.isOwnSsid(currentSsid)) {
                    Bundle bundle = new Bundle();
                    SessionBundleUtil.setSsid(bundle, currentSsid);
                    SessionBundleUtil.setBssid(bundle, currentBssid);
                    // The already-authenticated event goes to both UI and NOTIFICATION, with SSID
                    // and BSSID in the broadcast bundle.
                    BroadcastSender.send(context, ".ACTION_ALREADY_AUTHENTICATED", bundle);
                    new WifiEvent.WifiEventBuilder().withState(State.CONNECTED_ON_KNOWN_WIFI_NETWORK)
                            .addDelivery(EventDelivery.UI).addDelivery(EventDelivery.NOTIFICATION)
                            .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                            .build().publish();
                    LogUtil.logInfo(logTag, "ATENÇÃO! Já está autenticado!");
                } else {
                    LogUtil.logInfo(logTag, "We aren't on own wifi. Didn't sent authenticated broadcasts");

                    BroadcastSender.send(context, ".ACTION_CONNECTED");
                    new WifiEvent.WifiEventBuilder().withState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED).addDelivery(EventDelivery.UI)
                            .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                            .build().publish();
                }
            } else {
                // Without a behaviour, working internet access is still reported as not
                // authenticated.
                LogUtil.logInfo(logTag, "Received a null behaviour. Not authenticated.");

                BroadcastSender.send(context, ".ACTION_CONNECTED");
                new WifiEvent.WifiEventBuilder().withState(State.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED).addDelivery(EventDelivery.UI)
                        .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                        .build().publish();
            }

        } else if (getNetworkStatus() == WifiUtil.NetworkStatus.CONNECTION_OUT) {
            // No connection yet: only the connecting state is announced, and nothing else is
            // attempted.
            BroadcastSender.send(context, ".ACTION_CONNECTING");
            new WifiEvent.WifiEventBuilder().withState(State.CONNECTING_TO_KNOWN_WIFI_NETWORK).addDelivery(EventDelivery.UI)
                    .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                    .build().publish();
        }

        } finally {
            // Releases the network requested at the start on API 21 and later, matching the
            // version check there so request and release always pair.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NetworkSwitcherUtil.getInstance(context).releaseNetwork();
            }
        }

    }

    /**
     * Metodo para inicializar o serviço de autenticacao.
     */
    public static void startAuthService(Context context, boolean isRequestStatus, boolean isForceAuth) {

        // Entry point for callers. A null context publishes the awaiting-authentication state
        // without a connection payload and starts nothing.
        if (context != null) {
            // The current connection info is passed to the registry, which chooses the behaviour
            // for this network.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            // criando o welrolioBehaviour
            MCareWelrolioBehaviour welrolioBehaviour = WelrolioBehaviourRegistry.getInstance().findBehaviour(context, wifiInfo);

            // The service is started only when a behaviour was found. Otherwise the
            // awaiting-authentication state is published and onHandleIntent never runs.
            if (welrolioBehaviour != null) {
                Intent intent = new Intent(context, MCareAuthService.class);
                // onHandleIntent reads the behaviour, the status flag and the force flag back from
                // these extras through IntentExtras and RequestStatusUtil.
                intent.putExtra("extraWelrolioBehaviour", welrolioBehaviour);
                intent.putExtra("isRequestStatus", isRequestStatus);
                intent.putExtra("forceAuth", isForceAuth);
                // Each call queues one intent; IntentService handles queued intents one at a time
                // on its worker thread.
                context.startService(intent);
            } else {

                // É conectado em um wi-fi conhecido, mas o welrolioBehaviour retornou vazio
                // então não está autenticado mas está conectado
                new WifiEvent.WifiEventBuilder().withState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION).addDelivery(EventDelivery.UI)
                        .withPayload(WifiConnectionInfo.fromCurrentConnection(context))
                        .build().publish();
                LogUtil.logInfo(logTag, "MCareWelrolioBehaviour não pode ser nulo.");
            }
        } else {

            // O contexto está com nulo então não está autenticado
            new WifiEvent.WifiEventBuilder().withState(State.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION).addDelivery(EventDelivery.UI)
                    .build().publish();
            LogUtil.logInfo(logTag, "Contexto não pode ser nulo.");
        }
    }

    /**
     * The status is kept in an instance field and is read several times by onHandleIntent after
     * the single check sets it.
     */
    private WifiUtil.NetworkStatus getNetworkStatus() {
        return networkStatus;
    }

    private void setNetworkStatus(WifiUtil.NetworkStatus networkStatus) {
        this.networkStatus = networkStatus;
    }

}
