/*
 * Builds diagnostic report beans that describe the device, its Wi-Fi link and the XML of the last
 * login attempt, and stores error reports unless they repeat the most recent one. The two generate
 * methods collect the same device and Wi-Fi fields through Utils, AppVersionUtil and BatteryUtil.
 * They fill either an ErrorReportBean or a LoginReportBean, and the login variant also times a
 * download through makeSpeedTest. saveErrorReport reads the last stored error through
 * ErrorReportDAO and passes the new bean to ReportManager only when ErrorReportBean.isSameError
 * says the two differ.
 */
package br.com.bellalio.wifi.library.report.util;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.report.ReportManager;
import br.com.bellalio.wifi.library.report.database.ErrorReportDAO;
import br.com.bellalio.wifi.library.report.database.ErrorReportDB;
import br.com.bellalio.wifi.library.report.download.DownloadManager;
import br.com.bellalio.wifi.library.report.model.ErrorReportBean;
import br.com.bellalio.wifi.library.report.model.LoginReportBean;

import app.res.ResourceKeys;
import app.wifi.connection.AppVersionUtil;
import app.wifi.connection.BatteryUtil;
import app.wifi.connection.LogUtil;
import app.wifi.util.NetworkUtil;
import app.welrolio.login.LoginResult;

import timber.log.Timber;

import org.jetbrains.annotations.NotNull;

public class ReportUtils {

    /**
     * Captures device state at the moment of an error. welrolioBehaviour and errorType are
     * dereferenced without checks, so they must not be null. authenticationType and loginResult
     * may be null; each one then leaves its fields unset.
     */
    @NotNull
    public static ErrorReportBean generateErrorReport(Context context, ErrorReportBean.ErrorType errorType, MCareWelrolioBehaviour.AuthenticationType authenticationType,
                                               MCareWelrolioBehaviour welrolioBehaviour, LoginResult loginResult) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String appVersion = AppVersionUtil.getAppVersion(context);
        String simOperator = Utils.getOperator(context);
        Location myLocation = Utils.getMyLocation(context);
        // A null location gives "0". Utils.getMyLocation returns an empty Location rather than
        // null when no location permission is granted, and its default coordinates produce "0.0"
        // here.
        String latitude = myLocation == null ? "0" : myLocation.getLatitude() + "";
        String longitude = myLocation == null ? "0" : myLocation.getLongitude() + "";
        String userAgent = System.getProperty("http.agent");
        int batteryLevel = BatteryUtil.getBatteryLevel(context);

        String localIP = "0.0.0.0";
        String ssid = "";
        String macBSSID = "";
        String rssi = "0";
        String macAddress = "N/A";
        if (wifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            rssi = connectionInfo.getRssi() + "";
            // getIpAddress packs the IPv4 address into an int with the first octet in the low
            // byte, and Utils.getIPAddress unpacks it in that order.
            localIP = Utils.getIPAddress(wifiManager.getConnectionInfo().getIpAddress());

            // The device MAC is read only below API 23, where the platform still exposes it. On
            // newer releases macAddress stays "N/A".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                macAddress = connectionInfo.getMacAddress();
            }

            ssid = WifiUtil.removeQuotes(connectionInfo.getSSID());
            macBSSID = connectionInfo.getBSSID();
        }

        ErrorReportBean model = new ErrorReportBean();
        model.setAppVersion(appVersion);
        model.setSsid(ssid);
        model.setMacAP(macBSSID);
        model.setLocalIP(localIP);

        // Both XML payloads come from the same login attempt. Without a result, the captive and
        // result fields keep the bean's defaults.
        if (loginResult != null) {
            model.setCaptiveWelrolio(loginResult.loginXml);
            model.setResultWelrolio(loginResult.responseXml);
        }

        model.setDeviceModel(Build.MODEL);
        // The value stored is the enum constant's name, so renaming an ErrorType constant changes
        // what is written into reports.
        model.setErrorType(errorType.name());
        model.setLatitude(latitude);
        model.setLongitude(longitude);
        model.setLogin(welrolioBehaviour.getUsername());
        model.setOperator(simOperator);
        model.setUserAgent(userAgent);
        model.setMacAddress(macAddress);
        model.setSignalStrength(rssi);
        model.setOSVersion(Build.VERSION.RELEASE);
        // A null type leaves the bean's authenticationType field untouched instead of failing on
        // name().
        if (authenticationType != null) {
            model.authenticationType = authenticationType.name();
        }
        model.setBatteryLevel(batteryLevel);
        model.setAdvertisingId(welrolioBehaviour.getAdvertisingId());
        model.setDeviceId(welrolioBehaviour.getDeviceId());

        return model;
    }

    /**
     * Builds the same device and Wi-Fi snapshot as generateErrorReport, without an error type and
     * with a measured download time. Changes to the shared fields have to be made in both methods
     * to keep the two reports consistent.
     */
    @NotNull
    public static LoginReportBean generateLoginReport(Context context, MCareWelrolioBehaviour.AuthenticationType authenticationType,
                                               MCareWelrolioBehaviour welrolioBehaviour, LoginResult loginResult) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String appVersion = AppVersionUtil.getAppVersion(context);
        String simOperator = Utils.getOperator(context);
        Location myLocation = Utils.getMyLocation(context);
        String latitude = myLocation == null ? "0" : myLocation.getLatitude() + "";
        String longitude = myLocation == null ? "0" : myLocation.getLongitude() + "";
        String userAgent = System.getProperty("http.agent");
        int batteryLevel = BatteryUtil.getBatteryLevel(context);

        String localIP = "0.0.0.0";
        String ssid = "";
        String macBSSID = "";
        String rssi = "0";
        String macAddress = "N/A";
        if (wifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            rssi = connectionInfo.getRssi() + "";
            localIP = Utils.getIPAddress(wifiManager.getConnectionInfo().getIpAddress());

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                macAddress = connectionInfo.getMacAddress();
            }

            ssid = WifiUtil.removeQuotes(connectionInfo.getSSID());
            macBSSID = connectionInfo.getBSSID();
        }

        LoginReportBean model = new LoginReportBean();
        model.setAppVersion(appVersion);
        model.setSsid(ssid);
        model.setMacAP(macBSSID);
        model.setLocalIP(localIP);

        if (loginResult != null) {
            model.setCaptiveWelrolio(loginResult.loginXml);
            model.setResultWelrolio(loginResult.responseXml);
        }

        model.setDeviceModel(Build.MODEL);
        model.setLatitude(latitude);
        model.setLongitude(longitude);
        model.setLogin(welrolioBehaviour.getUsername());
        model.setOperator(simOperator);
        model.setUserAgent(userAgent);
        model.setMacAddress(macAddress);
        model.setSignalStrength(rssi);
        model.setOSVersion(Build.VERSION.RELEASE);

        if (authenticationType != null) {
            model.authenticationType = authenticationType.name();
        }

        model.setBatteryLevel(batteryLevel);
        model.setAdvertisingId(welrolioBehaviour.getAdvertisingId());
        model.setDeviceId(welrolioBehaviour.getDeviceId());

        // Runs after every other field is set. A value of -1 means no measurement was taken
        // because Wi-Fi was neither connected nor connecting.
        long downloadTime = makeSpeedTest(context);
        model.setDownloadTime(downloadTime);
        return model;
    }

    // Measures the download time over Wi-Fi; -1 when Wi-Fi is not connected or connecting.
    private static long makeSpeedTest(Context context) {
        Timber.d("SPEED_REPORT - ReportManger.startDownload()");
        // Stays -1 if the connectivity service is missing, the Wi-Fi NetworkInfo is missing, or
        // the state is neither connected nor connecting.
        long downloadTime = -1;

        ConnectivityManager connectivityManager = NetworkUtil.getConnectivityManager(context);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                // A link that is still CONNECTING also starts the download, not only a fully
                // CONNECTED one.
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    Timber.d("SPEED_REPORT - Iniciando download...");
                    // The download URL is read from resources, so pointing the test at another
                    // file needs no code change.
                    downloadTime = DownloadManager.getDownloadTime(context, context.getResources().getString(ResourceKeys.url_download));
                    Timber.d("SPEED_REPORT - tempo do download: %s", downloadTime);
                }
            }
        }

        return downloadTime;
    }

    /**
     * Deduplicates only against the most recent stored report. With A then B stored, a new A is
     * saved; with A stored last, a new A is skipped.
     */
    public static void saveErrorReport(Context context, ErrorReportBean errorReportModel) {
        ErrorReportDB lastErrorReport = new ErrorReportDAO(context).getLast();
        ErrorReportBean lastReportModel = null;
        if (lastErrorReport != null) {
            // The stored row's report is rebuilt into a bean so that isSameError compares two
            // ErrorReportBean instances.
            lastReportModel = new ErrorReportBean(lastErrorReport.getErrorReport());
        }

        if (lastReportModel != null) {
            if (ErrorReportBean.isSameError(errorReportModel, lastReportModel)) {
                LogUtil.logFeature("ReportUtils", "MCARE_REPORT", "+++++++++reports iguais, não vou salvar!++++++++");
                return;
            }

            // Reached when the new report differs from the last one. The else branch covers an
            // empty table, so the first report is always saved.
            ReportManager.saveErrorReport(context, errorReportModel);
        } else {
            ReportManager.saveErrorReport(context, errorReportModel);
        }
    }
}
