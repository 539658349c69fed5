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

import br.com.bellalio.wifi.library.ResourceIds;
import br.com.bellalio.wifi.library.settings.SettingsKeys;
import br.com.bellalio.wifi.library.behaviours.BehaviourFactory;
import br.com.bellalio.wifi.library.storage.LoginReportStore;
import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.eventmanager.core.builder.EventBuilder;
import br.com.bellalio.wifi.library.eventmanager.model.Event;
import br.com.bellalio.wifi.library.eventmanager.model.EventContextFactory;
import br.com.bellalio.wifi.library.eventmanager.model.EventType;
import br.com.bellalio.wifi.library.logger.LoggerResult;
import br.com.bellalio.wifi.library.logger.WelrolioLogger;
import br.com.bellalio.wifi.library.ping.PingService;
import br.com.bellalio.wifi.library.receiver.BroadcastSender;
import br.com.bellalio.wifi.library.report.ReportManager;
import br.com.bellalio.wifi.library.report.database.ErrorReportDAO;
import br.com.bellalio.wifi.library.report.database.ErrorReportDB;
import br.com.bellalio.wifi.library.report.model.ErrorReportBean;
import br.com.bellalio.wifi.library.report.model.LoginReportBean;
import br.com.bellalio.wifi.library.report.util.ReportUtils;
import br.com.bellalio.wifi.library.report.util.Utils;
import br.com.bellalio.wifi.library.util.AppLog;
import br.com.bellalio.wifi.library.util.AppVersionUtil;
import br.com.bellalio.wifi.library.util.BatteryUtil;
import br.com.bellalio.wifi.library.util.BundleUtil;
import br.com.bellalio.wifi.library.util.IntentExtras;
import br.com.bellalio.wifi.library.util.NetworkSwitcherUtil;
import br.com.bellalio.wifi.library.util.PreferenceUtil;
import br.com.bellalio.wifi.library.util.WelrolioResponseCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Servico para autenticar o usuario.
 */
public class MCareAuthService extends android.app.IntentService {

    /**
     * Also used as the name of the IntentService worker thread.
     */
    private static final String logTag = MCareAuthService.class.getSimpleName();

    /**
     * IntentService handles one intent at a time on a single worker thread. These fields are
     * overwritten at the start of each onHandleIntent call and hold only that intent's values.
     */
    private boolean requestStatus;
    private boolean forceAuth;
    private boolean autoAuth;

    /**
     * Replaced by the measured status on every handled intent. This initial value is never read
     * before that.
     */
    private WifiUtil.NetworkStatus networkStatus = WifiUtil.NetworkStatus.CONNECTION_OUT;

    private MCareWelrolioBehaviour welrolioBehaviour;

    public MCareAuthService() {
        super(logTag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This waits only when a debugger is already attached, and it blocks service creation
        // until attachment finishes.
        if (Debug.isDebuggerConnected()) {
            Debug.waitForDebugger();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Context context = getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        welrolioBehaviour = IntentExtras.getWelrolioBehaviour(intent);
        requestStatus = IntentExtras.isRequestStatus(intent);
        forceAuth = IntentExtras.isForceAuth(intent);
        // autoAuth defaults to true when the preference has never been stored.
        autoAuth = PreferenceUtil.getBoolean(context, SettingsKeys.AUTO_AUTH, true);

        AppLog.info(logTag, "forceAuth: " + forceAuth + "\nautoAuth: " + autoAuth);

        // This is the default connectivity test URL. It is replaced only by a non-null, non-empty
        // URL from the behaviour.
        String urlConnectTest = "http://connect-test.example";
        if(welrolioBehaviour != null) {

            if (welrolioBehaviour.getUrlConnectTest() != null && !welrolioBehaviour.getUrlConnectTest().isEmpty()) {
                urlConnectTest = welrolioBehaviour.getUrlConnectTest();
            }

            // A behaviour that is present but has no credentials ends this intent silently: no
            // broadcast and no event are sent. Because this return comes before the Wi-Fi network
            // request below, no release is needed on this path.
            if (!welrolioBehaviour.hasCredentials()) {
                return;
            }
        }

        // Every path that passes this request reaches the matching releaseNetwork at the end of
        // this method. Any new early return after this point must release the network first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkSwitcherUtil.getInstance(context).requestWifiNetwork();
        }

        setNetworkStatus(WifiUtil.getNetworkStatus(context, urlConnectTest));
        AppLog.debug(logTag, "NetworkStatus - " + getNetworkStatus().name());

        // Only these three network statuses are handled. Any other status sends no broadcast or
        // event, and the method goes straight to releasing the network.
        if (getNetworkStatus() == WifiUtil.NetworkStatus.ON_CAPTIVE_PORTAL) {
            // autenticacao
            if (requestStatus) {
                // With requestStatus set, the service only reports that a captive portal is
                // present. It never tries to authenticate, whatever the autoAuth and forceAuth
                // values are.
                BroadcastSender.send(context, ".ACTION_CONNECTED");
                new EventBuilder().withEvent(Event.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED).withType(EventType.HOME)
                        .withContext(EventContextFactory.create(context))
                        .build().dispatch();

            } else {
                if (welrolioBehaviour != null) {
                    // forceAuth lets a caller authenticate even when the user has turned auto
                    // authentication off.
                    if (autoAuth || forceAuth) {
                        if (welrolioBehaviour.hasCredentials()) {
                            MCareWelrolioBehaviour.AuthenticationType authenticationType = welrolioBehaviour.getAuthenticationType();
                            BroadcastSender.send(context, ".ACTION_AUTHENTICATING");
                            new EventBuilder().withEvent(Event.AUTHENTICATING_ON_KNOWN_WIFI_NETWORK).withType(EventType.HOME)
                                    .withContext(EventContextFactory.create(context))
                                    .build().dispatch();
                            // This call performs the WelroLio login. Every later branch depends on
                            // its result.
                            LoggerResult loggerResult = new WelrolioLogger(getApplicationContext(), welrolioBehaviour).process();
                            // Dados para enviar no relatório de erros
                            String username = welrolioBehaviour.getUsername();

                            String userAgent = System.getProperty("http.agent");
                            String captiveWelrolio = loggerResult.captiveWelrolio;
                            String resultWelrolio = loggerResult.resultWelrolio;
                            String appVersion = AppVersionUtil.getAppVersion(context);
                            String operator = Utils.getOperator(context);
                            Location location = Utils.getMyLocation(context);

                            // With no known location, both coordinates are reported as "0".
                            String latitude = location == null ? "0" : location.getLatitude() + "";
                            String longitude = location == null ? "0" : location.getLongitude() + "";

                            WifiManager wifiManager1 = (WifiManager) context
                                    .getSystemService(Context.WIFI_SERVICE);

                            String signalStrength = "0";
                            String macAddress = "";

                            final int batteryLevel = BatteryUtil.getBatteryLevel(context);

                            // These defaults are kept when WifiManager is unavailable. The IP
                            // default also serves as the test value used when choosing the error
                            // type.
                            String ip = "0.0.0.0";
                            String ssid = "";
                            String bssid;

                            if (wifiManager1 != null) {
                                WifiInfo wifiInfo = wifiManager1.getConnectionInfo();
                                // The RSSI is reported as text. It stays "0" only when WifiManager
                                // is unavailable.
                                signalStrength = wifiInfo.getRssi() + "";
                                ip = Utils.getIPAddress(wifiManager1.getConnectionInfo().getIpAddress());

                                macAddress = wifiInfo.getMacAddress();
                                ssid = wifiInfo.getSSID();
                                ssid = WifiUtil.cleanSsid(ssid);
                                bssid = wifiInfo.getBSSID();
                            } else {
                                ssid = "";
                                bssid = "";
                            }

                            if (loggerResult != null) {
                                if (loggerResult.isSuccess()) {
                                    // The SSID is read again after the login attempt, not taken
                                    // from the values gathered above. Both isOwnSsid and the
                                    // success broadcast use this post-login value, while the
                                    // broadcast BSSID comes from before the login.
                                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                    String currentSsid = wifiInfo.getSSID();
                                    // The SSID is cleaned only when non-empty. A null SSID reaches
                                    // isOwnSsid unchanged.
                                    if(currentSsid != null && currentSsid.length() > 0) {
                                        currentSsid = WifiUtil.cleanSsid(wifiInfo.getSSID());
                                    }

                                    if(welrolioBehaviour != null) {
                                        if (welrolioBehaviour.isOwnSsid(currentSsid)) {
                                            // The sendReport boolean resource decides whether
                                            // error and login reports are written at all.
                                            // Broadcasts and events are sent either way.
                                            boolean sendReport = context.getResources().getBoolean(ResourceIds.BoolResources.sendReport);

                                            // Connectivity is checked a second time after a
                                            // successful WelroLio login. Success is reported only
                                            // when the internet is reachable through Wi-Fi. Any
                                            // other status is saved and broadcast as an internal
                                            // error, even though the login itself succeeded.
                                            if (WifiUtil.getNetworkStatus(context, urlConnectTest) != WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI) {
                                                // já está autenticado, mas não tem conexão com a internet
                                                if (sendReport) {
                                                    final ErrorReportBean errorReportBean = ReportUtils.generateErrorReport(context, ErrorReportBean.ErrorType.NO_INTERNET_AFTER_SUCCESSFUL_AUTHENTICATION, authenticationType, username, captiveWelrolio, resultWelrolio, welrolioBehaviour.getAdvertisingId(), welrolioBehaviour.getDeviceId());
                                                    ReportUtils.saveErrorReport(context, errorReportBean);
                                                }
                                                // enviar broadcast sobre erro interno
                                                BroadcastSender.send(context, ".WELROLIO_RESPONSE_INTERNAL_ERROR");
                                                EventBuilder eventbuilder = new EventBuilder().withEvent(Event.WELROLIO_GENERIC_ERROR).withType(EventType.HOME).withContext(EventContextFactory.create(context));
                                                eventbuilder.build().dispatch();
                                            } else {
                                                // está conectado à internet, é autenticado e está na rede correta
                                                PingService.start(getApplicationContext());
                                                if (sendReport) {
                                                    // salvar o relatório de sucesso de conexão
                                                    LoginReportBean loginReportBean = new LoginReportBean();
                                                    loginReportBean.setLocalIP(ip);
                                                    loginReportBean.setMacAddress(macAddress);
                                                    loginReportBean.setLogin(username);
                                                    loginReportBean.setSsid(ssid);
                                                    loginReportBean.setMacAP(bssid);
                                                    loginReportBean.setAppVersion(appVersion);
                                                    loginReportBean.setDeviceModel(android.os.Build.MODEL);
                                                    loginReportBean.setCaptiveWelrolio(captiveWelrolio);
                                                    loginReportBean.setResultWelrolio(resultWelrolio);
                                                    loginReportBean.setUserAgent(userAgent);
                                                    loginReportBean.setOperator(operator);
                                                    loginReportBean.setLatitude(latitude);
                                                    loginReportBean.setLongitude(longitude);
                                                    loginReportBean.setSignalStrength(signalStrength);
                                                    loginReportBean.setOSVersion(Build.VERSION.RELEASE);
                                                    if (authenticationType != null) {
                                                        loginReportBean.authenticationType = authenticationType.name();
                                                    }
                                                    loginReportBean.setBatteryLevel(batteryLevel);
                                                    loginReportBean.setAdvertisingId(welrolioBehaviour.getAdvertisingId());
                                                    loginReportBean.setDeviceId(welrolioBehaviour.getDeviceId());
                                                    // The login report is both passed to ReportManager
                                                    // and kept in LoginReportStore.
                                                    ReportManager.start(context, loginReportBean);
                                                    LoginReportStore.getInstance(context).save(loginReportBean);
                                                }
                                                Bundle bundle = new Bundle();
                                                BundleUtil.putSsid(bundle, currentSsid);
                                                BundleUtil.putBssid(bundle, bssid);
                                                BroadcastSender.send(context, ".WELROLIO_RESPONSE_AUTHENTICATED", bundle);
                                                new EventBuilder().withEvent(Event.WELROLIO_AUTHENTICATION_SUCCESS).withType(EventType.HOME).withType(EventType.NOTIFICATION)
                                                        .withContext(EventContextFactory.create(context))
                                                        .build().dispatch();

                                                // setando o LogoffUrl
                                                welrolioBehaviour.setLogoffUrl(loggerResult.getLogoffUrl());
                                            }
                                        } else {
                                            AppLog.debug(logTag, "We aren't on own wifi. Didn't sent authenticated broadcasts");

                                            BroadcastSender.send(context, ".ACTION_CONNECTED");
                                            new EventBuilder().withEvent(Event.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED).withType(EventType.HOME)
                                                    .withContext(EventContextFactory.create(context))
                                                    .build().dispatch();
                                        }
                                    } else {
                                        AppLog.debug(logTag, "Received a empty behaviour. Cannot verify if is authenticated on right wifi.");

                                        BroadcastSender.send(context, ".ACTION_CONNECTED");
                                        new EventBuilder().withEvent(Event.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED).withType(EventType.HOME)
                                                .withContext(EventContextFactory.create(context))
                                                .build().dispatch();
                                    }
                                } else {
                                    // Pinging is stopped on every failed login, whether or not a
                                    // report is written.
                                    PingService.stop(getApplicationContext());

                                    String errorType = "";
                                    if (context.getResources().getBoolean(ResourceIds.BoolResources.sendReport)) {

                                        // Pegar qual foi o tipo de erro que ocorreu
                                        errorType = ErrorReportBean.ErrorType.CONNECTION_FAILED_AFTER_TRY_LOGON.name();
                                        if(!"0.0.0.0".equals(ip)){
                                            errorType = ErrorReportBean.ErrorType.getNameByCode(loggerResult.getCode());
                                        }

                                        // A login failure with the FACEBOOK authentication type is
                                        // stored under its own error type. Other types keep the
                                        // name mapped from the result code.
                                        if (errorType.equals(ErrorReportBean.ErrorType.WELROLIO_RESPONSE_CODE_LOGIN_FAILED.name()) && authenticationType != null) {
                                            if (authenticationType == MCareWelrolioBehaviour.AuthenticationType.FACEBOOK) {
                                                errorType = ErrorReportBean.ErrorType.WELROLIO_RESPONSE_CODE_LOGIN_WITH_FB_FAILED.name();
                                            }
                                        }

                                        //Montar o erro na classe de error report
                                        ErrorReportBean errorReportBean = new ErrorReportBean();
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
                                        // Only the most recently stored error is compared. An
                                        // identical failure repeated on consecutive attempts is
                                        // saved once, but the same failure after a different one
                                        // is saved again. With an empty table, the comparison is
                                        // against a blank bean.
                                        final List<ErrorReportDB> errorReportDBs = new ArrayList<>(errorReportDAO.getAll());

                                        // A blank bean stands in for "no previous error", so
                                        // isSameError always receives two beans.
                                        ErrorReportBean lastError = new ErrorReportBean();
                                        if (errorReportDBs != null && errorReportDBs.size() > 0) {
                                            lastError = new ErrorReportBean(errorReportDBs.get(errorReportDBs.size() - 1).getErrorReport());
                                        }

                                        if (!ErrorReportBean.isSameError(errorReportBean, lastError)) {
                                            ReportManager.saveErrorReport(context, errorReportBean);
                                        } else {
                                            // A duplicate is logged but not stored. Broadcasts and
                                            // events below are still sent.
                                            AppLog.info(logTag, "WIFI_REPORT", "+++++++++reports iguais, não vou salvar!++++++++");
                                        }

                                    }
                                    AppLog.debug(logTag, "Não autenticou código: " + loggerResult.getCode());

                                    // O dispositivo está conectado na rede, somente não está autenticado.
                                    BroadcastSender.send(context, ".ACTION_CONNECTED");
                                    new EventBuilder().withEvent(Event.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED).withType(EventType.HOME)
                                            .withContext(EventContextFactory.create(context))
                                            .build().dispatch();

                                    if (loggerResult.getCode().equals(WelrolioResponseCodes.NOT_PRESENT)) {
                                        BroadcastSender.send(context, ".WELROLIO_RESPONSE_NOT_PRESENT");
                                        new EventBuilder().withEvent(Event.WELROLIO_AUTHENTICATION_FAILED).withType(EventType.HOME)
                                                .withContext(EventContextFactory.create(context))
                                                .build().dispatch();
                                    } else if (loggerResult.getCode().equals(WelrolioResponseCodes.LOGIN_FAILED)) {
                                        BroadcastSender.send(context, ".WELROLIO_RESPONSE_LOGIN_FAILED");
                                        new EventBuilder().withEvent(Event.WELROLIO_INCORRECT_USERNAME_OR_PASSWORD).withType(EventType.HOME).withType(EventType.NOTIFICATION)
                                                .withContext(EventContextFactory.create(context))
                                                .build().dispatch();
                                    } else if (loggerResult.getCode().equals(WelrolioResponseCodes.TREATED_ERROR)) {
                                        // The treated-error branch sends only an event carrying
                                        // the treated error code, with no broadcast of its own
                                        // besides ACTION_CONNECTED.
                                        final Bundle bundle = new Bundle();
                                        bundle.putInt(WelrolioResponseCodes.ERROR_CODE_EXTRA, loggerResult.treatedErrorCode);
                                        final Event event = Event.WELROLIO_TREATED_ERROR;
                                        event.setExtras(bundle);
                                        new EventBuilder().withEvent(event).withType(EventType.HOME)
                                                .withContext(EventContextFactory.create(context))
                                                .build().dispatch();
                                    } else {
                                        BroadcastSender.send(context, ".WELROLIO_RESPONSE_INTERNAL_ERROR");
                                        new EventBuilder().withEvent(Event.WELROLIO_GENERIC_ERROR).withType(EventType.HOME)
                                                .withContext(EventContextFactory.create(context)).build().dispatch();
                                    }
                                }
                            } else {
                                AppLog.debug(logTag, "LoggerResult retornou nulo");

                                BroadcastSender.send(context, ".WELROLIO_RESPONSE_INTERNAL_ERROR");
                                new EventBuilder().withEvent(Event.WELROLIO_GENERIC_ERROR).withType(EventType.HOME)
                                        .withContext(EventContextFactory.create(context))
                                        .build().dispatch();
                            }
                        } else {
                            AppLog.debug(logTag, "Usuário/Senha vazio.");

                            BroadcastSender.send(context, ".ACTION_CONNECTED");
                            BroadcastSender.send(context, ".NOTIFY_WITHOUT_CREDENTIALS");
                            new EventBuilder().withEvent(Event.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED).withType(EventType.HOME)
                                    .withContext(EventContextFactory.create(context))
                                    .build().dispatch();
                            // This notification event is built without an event context, unlike
                            // the others.
                            new EventBuilder().withEvent(Event.WITHOUT_CREDENTIALS).withType(EventType.NOTIFICATION)
                                    .build().dispatch();
                        }
                    } else {
                        // With both flags false, the state is reported as awaiting authentication
                        // rather than not authenticated, so the user can start it later.
                        AppLog.debug(logTag, "autoAuth e forceAuth false");
                        BroadcastSender.send(context, ".ACTION_CONNECTED");
                        new EventBuilder().withEvent(Event.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION).withType(EventType.HOME)
                                .withContext(EventContextFactory.create(context))
                                .build().dispatch();
                    }
                } else {
                    // não está autenticado, está em uma rede conhecida, mas o welrolioBehaviour não foi configurado
                    BroadcastSender.send(context, ".ACTION_CONNECTED");
                    new EventBuilder().withEvent(Event.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED).withType(EventType.HOME)
                            .withContext(EventContextFactory.create(context))
                            .build().dispatch();
                    AppLog.debug(logTag, "ATENÇÃO! Não está autenticado, está em uma rede conhecida, mas o MCareWelrolioBehaviour não foi configurado corretamente!");
                }
            }

        } else if (getNetworkStatus() == WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI) {
            // já está autenticado
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String currentSsid = wifiInfo.getSSID();
            String currentBssid = wifiInfo.getBSSID();

            if(currentSsid != null && currentSsid.length() > 0) {
                currentSsid = WifiUtil.cleanSsid(wifiInfo.getSSID());
            }

            if(welrolioBehaviour != null) {
                // A connection with internet access counts as already authenticated only on one of
                // the behaviour's own SSIDs. On other networks it is reported as connected but not
                // authenticated.
                if (welrolioBehaviour.isOwnSsid(currentSsid)) {
                    Bundle bundle = new Bundle();
                    BundleUtil.putSsid(bundle, currentSsid);
                    BundleUtil.putBssid(bundle, currentBssid);
                    BroadcastSender.send(context, ".ACTION_ALREADY_AUTHENTICATED", bundle);
                    new EventBuilder().withEvent(Event.CONNECTED_ON_KNOWN_WIFI_NETWORK)
                            .withType(EventType.HOME).withType(EventType.NOTIFICATION)
                            .withContext(EventContextFactory.create(context))
                            .build().dispatch();
                    AppLog.debug(logTag, "ATENÇÃO! Já está autenticado!");
                } else {
                    AppLog.debug(logTag, "We aren't on own wifi. Didn't sent authenticated broadcasts");

                    BroadcastSender.send(context, ".ACTION_CONNECTED");
                    new EventBuilder().withEvent(Event.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED).withType(EventType.HOME)
                            .withContext(EventContextFactory.create(context))
                            .build().dispatch();
                }
            } else {
                AppLog.debug(logTag, "Received a null behaviour. Not authenticated.");

                BroadcastSender.send(context, ".ACTION_CONNECTED");
                new EventBuilder().withEvent(Event.CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED).withType(EventType.HOME)
                        .withContext(EventContextFactory.create(context))
                        .build().dispatch();
            }

        } else if (getNetworkStatus() == WifiUtil.NetworkStatus.CONNECTION_OUT) {
            // CONNECTION_OUT is reported as still connecting to the known network.
            BroadcastSender.send(context, ".ACTION_CONNECTING");
            new EventBuilder().withEvent(Event.CONNECTING_TO_KNOWN_WIFI_NETWORK).withType(EventType.HOME)
                    .withContext(EventContextFactory.create(context))
                    .build().dispatch();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkSwitcherUtil.getInstance(context).releaseNetwork();
        }

    }

    /**
     * Metodo para inicializar o serviço de autenticacao.
     */
    public static void startAuthService(Context context, boolean isRequestStatus, boolean isForceAuth) {

        if (context != null) {
            // The WifiManager is taken from the application context. The current connection info
            // then decides which behaviour, if any, is created.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            // criando o welrolioBehaviour
            MCareWelrolioBehaviour welrolioBehaviour = BehaviourFactory.getInstance().create(context, wifiInfo);

            // The service is started only when a behaviour exists for the current connection.
            // Otherwise the state is published as awaiting authentication without starting the
            // service.
            if (welrolioBehaviour != null) {
                // onHandleIntent reads the behaviour and both flags back through IntentExtras.
                Intent intent = new Intent(context, MCareAuthService.class);
                intent.putExtra("extraWelrolioBehaviour", welrolioBehaviour);
                intent.putExtra("isRequestStatus", isRequestStatus);
                intent.putExtra("forceAuth", isForceAuth);
                context.startService(intent);
            } else {

                // É conectado em um wi-fi conhecido, mas o welrolioBehaviour retornou vazio
                // então não está autenticado mas está conectado
                new EventBuilder().withEvent(Event.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION).withType(EventType.HOME)
                        .withContext(EventContextFactory.create(context))
                        .build().dispatch();
                AppLog.debug(logTag, "MCareWelrolioBehaviour não pode ser nulo.");
            }
        } else {

            // O contexto está com nulo então não está autenticado
            new EventBuilder().withEvent(Event.CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION).withType(EventType.HOME)
                    .build().dispatch();
            AppLog.debug(logTag, "Contexto não pode ser nulo.");
        }
    }

    private WifiUtil.NetworkStatus getNetworkStatus() {
        return networkStatus;
    }

    private void setNetworkStatus(WifiUtil.NetworkStatus networkStatus) {
        this.networkStatus = networkStatus;
    }

}
