/*
 * Keeps one Wi-Fi login session in the private "sessionPref" file: SSID, BSSID, the login report
 * as JSON, and the connection time in epoch milliseconds, where -1 means no session. saveSession
 * writes a new session unless the stored one has the same SSID and BSSID. finishSession clears the
 * sponsored extra and some notifications; if the stored session outlasted the given interval, it
 * first publishes an ASK_FOR_FEEDBACK notification event with a SessionBean built from the report,
 * then wipes the file.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.model.SessionBean;
import br.com.bellalio.wifi.library.report.model.LoginReportBean;
import br.com.bellalio.wifi.library.report.util.Utils;

import app.wifi.connection.LogUtil;
import app.wifi.connection.NotificationUtil;
import app.wifi.connection.PreferencesUtil;
import app.wifi.connection.SessionBundleUtil;
import wifi.events.payload.WifiEvent;

public class SessionManager {

    private static SessionManager instance;
    private SharedPreferences prefs;
    private Context context;
    private static final String TAG = "SessionUtils";

    private SessionManager(Context context) {
        this.prefs = context.getSharedPreferences("sessionPref", Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * The first caller's application Context is kept for the life of the process; contexts passed
     * on later calls are ignored.
     */
    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Rejects null, empty, and the placeholder values "0x" and "<unknown ssid>", compared ignoring
     * case.
     */
    private boolean isValidSsid(String ssid) {
        return ssid != null
                && !ssid.isEmpty()
                && !ssid.equalsIgnoreCase("0X")
                && !ssid.equalsIgnoreCase("<UNKNOWN SSID>");
    }

    private LoginReportBean getLoginReport() {
        String response = prefs.getString("loginReport", null);
        return LoginReportBean.fromJson(response);
    }

    private boolean hasSession() {
        return getConnectionDate() != -1;
    }

    private boolean isSessionExpired(long intervalMillis) {
        if(hasSession()) {
            // Expired means strictly later than start plus interval: a session started at 1,000
            // with an interval of 600,000 ms expires only after 601,000.
            return System.currentTimeMillis() > (getConnectionDate() + intervalMillis);
        }
        return false;
    }

    private int parseIntSafe(String value) {
        try {
            // Null, empty or non-numeric text gives 0, so bad report fields never stop the
            // SessionBean from being built.
            return Utils.isNullOrEmpty(value) ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private double parseDoubleSafe(String value) {
        try {
            return Utils.isNullOrEmpty(value) ? 0.0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public void saveSession(LoginReportBean loginBean) {
        // The same SSID and BSSID keep the original connectionDate; any other pair overwrites all
        // four keys with a fresh timestamp, without clearing the old session first.
        if (loginBean != null && !isSameSession(loginBean.getSsid(), loginBean.getMacAP())) {
            LogUtil.logInfo(TAG, " Creating new session for SSID: " + loginBean.getSsid() + " and BSSID: " + loginBean.getMacAP());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ssid", loginBean.getSsid());
            editor.putString("bssid", loginBean.getMacAP());
            editor.putString("loginReport", loginBean.getJson());
            editor.putLong("connectionDate", System.currentTimeMillis());
            editor.apply();
            LogUtil.logInfo(TAG, " Session created.");
        }
    }

    private long getConnectionDate() {
        return prefs.getLong("connectionDate", -1);
    }

    public void finishSession(long durationValidationInMillis) {
        // These steps run even when no session is stored.
        PreferencesUtil.deleteSponsoredExtra(context);
        NotificationUtil.clearRenewNotification(context);
        NotificationUtil.clearVideoNotification(context);
        LogUtil.logInfo(TAG, " Finish session started.");
        if (hasSession()) {
            LogUtil.logInfo(TAG, " Ending active session");
            // Feedback is sent only for a session that outlasted the interval; a shorter one is
            // cleared without feedback.
            if (isSessionExpired(durationValidationInMillis)) {
                LogUtil.logInfo(TAG, " Found a valid session to feedback.");
                sendFeedback(buildSession(getLoginReport(), getConnectionDate()));
            } else LogUtil.logInfo(TAG, " No valid session to feedback.");
            // clear() removes every key in sessionPref, including connectionDate, so hasSession
            // returns false afterwards.
            clearSession();
            LogUtil.logInfo(TAG, " Session ended.");
        } else LogUtil.logInfo(TAG, " There's no active session to finish.");
    }

    private void sendFeedback(SessionBean sessionBean) {
        if (sessionBean != null) {
            LogUtil.logInfo(TAG, " Sending evaluate session event.");
            Bundle estado = new Bundle();
            // The SessionBean travels in the event extras under "argSession", so receivers read it
            // with SessionBundleUtil.getSession.
            SessionBundleUtil.setSession(estado, sessionBean);
            WifiEvent.WifiEventBuilder builder = new WifiEvent.WifiEventBuilder();
            builder.withState(State.ASK_FOR_FEEDBACK);
            builder.addDelivery(EventDelivery.NOTIFICATION);
            builder.withExtras(estado);
            builder.build().publish();
        } else {
            LogUtil.logWarn(TAG, "Received a null SessionBean");
        }
    }

    private SessionBean buildSession(LoginReportBean report, long connectionDate) {
        // A null report, a placeholder SSID or an empty login all lead to a warning and null,
        // which sendFeedback then only logs.
        if (report != null
                && isValidSsid(report.getSsid())
                && isNotEmpty(report.getLogin())){
            SessionBean sessionBean = new SessionBean();
            sessionBean.login = report.getLogin();
            sessionBean.ssid = report.getSsid();
            sessionBean.ip = report.getLocalIP();
            sessionBean.macAddress = report.getMacAP();
            sessionBean.latitude = parseDoubleSafe(report.getLatitude());
            sessionBean.longitude = parseDoubleSafe(report.getLongitude());
            sessionBean.signal = parseIntSafe(report.getSignalStrength());
            // A date of zero or below is replaced by the current time, so the bean always carries
            // a positive timestamp.
            sessionBean.sessionDate = connectionDate <= 0 ? System.currentTimeMillis() : connectionDate;
            return sessionBean;
        } else
            LogUtil.logWarn(TAG, "Received a null LoginReportBean");
        return null;
    }

    private boolean isSameSession(String ssid, String bssid) {
        if (hasSession()) {
            String mySsid = prefs.getString("ssid", "");
            String myBssid = prefs.getString("bssid", "");
            // Both must match exactly; a stored session with the same SSID but another BSSID
            // counts as a different session.
            return mySsid.equals(ssid) && myBssid.equals(bssid);
        }
        return false;
    }

    private boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    private void clearSession() {
        prefs.edit().clear().apply();
    }
}
