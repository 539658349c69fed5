/*
 * Stores five kinds of report beans as JSON rows, one table each, through new DAO instances, and
 * reports how many rows are still pending across all five tables. It also keeps two values in a
 * private SharedPreferences file: a running count of sent reports and the time of the last send,
 * both updated together by addSentReportCount. Sending is never done here; run and both start
 * overloads only ask SendWifiReportsJob to schedule work. Every save method returns without
 * writing when its bean is null, and the error and login saves also drop reports whose SSID is
 * invalid.
 */
package br.com.bellalio.wifi.library.report;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.bellalio.wifi.library.job.SendWifiReportsJob;
import br.com.bellalio.wifi.library.report.database.AdReportDAO;
import br.com.bellalio.wifi.library.report.database.AdReportDB;
import br.com.bellalio.wifi.library.report.database.AdVideoReportDAO;
import br.com.bellalio.wifi.library.report.database.AdVideoReportDB;
import br.com.bellalio.wifi.library.report.database.ErrorReportDAO;
import br.com.bellalio.wifi.library.report.database.ErrorReportDB;
import br.com.bellalio.wifi.library.report.database.FeedbackReportDAO;
import br.com.bellalio.wifi.library.report.database.FeedbackReportDB;
import br.com.bellalio.wifi.library.report.database.LoginReportDAO;
import br.com.bellalio.wifi.library.report.database.LoginReportDB;
import br.com.bellalio.wifi.library.report.model.AdReportBean;
import br.com.bellalio.wifi.library.report.model.AdVideoReportBean;
import br.com.bellalio.wifi.library.report.model.ErrorReportBean;
import br.com.bellalio.wifi.library.report.model.FeedbackBean;
import br.com.bellalio.wifi.library.report.model.LoginReportBean;

import app.wifi.connection.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Gerencia o salvamento e o envio de reports.
 */
public class ReportManager {

    public static final int SIGNAL_MAX_LEVEL = 11;

    /**
     * Feature tag passed to every LogUtil.logFeature call in this class, so all save and reject
     * messages share one log category.
     */
    public static final String LOG_REPORT = "MCARE_REPORT";

    private static final String TAG = "ReportService";

    /**
     * Key in REPORT_PREFERENCE for the number of reports sent; it reads as 0 before the first
     * addSentReportCount.
     */
    private static final String COUNTER_KEY = "counter";

    /**
     * Key in REPORT_PREFERENCE for the epoch milliseconds of the last send, written only by
     * setLastSentDate.
     */
    private static final String SENT_DATELONG_KEY = "lastSent";

    private static final String REPORT_PREFERENCE = "report_preference";

    /**
     * The DAO fields are replaced with a new instance by every save method and by
     * getPendingReportsCount, so each one only holds the last DAO created for its table and is
     * never read before being reassigned.
     */
    private static AdVideoReportDAO adVideoReportDAO;

    private static ErrorReportDAO errorDAO;

    private static LoginReportDAO loginDAO;

    private static FeedbackReportDAO feedbackDAO;

    private static AdReportDAO adsDAO;

    /**
     * Incrementa o contador de reports enviados e atualiza a data do ultimo envio.
     */
    public static void addSentReportCount(final Context context) {
        // Read, increment and write: with a stored counter of 4 this writes 5, then stamps the
        // current time through setLastSentDate.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(REPORT_PREFERENCE, Context.MODE_PRIVATE);
        final long sentReports = getSentReportsCount(context);
        sharedPreferences.edit().putLong(COUNTER_KEY, sentReports + 1).apply();
        setLastSentDate(context);
    }

    /**
     * Returns 0 when no send has ever been recorded, so callers can treat 0 as "never sent".
     */
    public static long getLastSentDate(final Context context) {
        return context.getSharedPreferences(REPORT_PREFERENCE, Context.MODE_PRIVATE).getLong(SENT_DATELONG_KEY, 0);
    }

    /**
     * Each of the five counts comes from GenericDAO.count, which returns 0 when its query throws,
     * so a failing table adds nothing to the total instead of aborting it.
     */
    public static long getPendingReportsCount(final Context context) {
        loginDAO = new LoginReportDAO(context);
        errorDAO = new ErrorReportDAO(context);
        feedbackDAO = new FeedbackReportDAO(context);
        adsDAO = new AdReportDAO(context);
        adVideoReportDAO= new AdVideoReportDAO(context);


        // Example: 2 login rows, 1 error row and no feedback, ad or video rows give 3.
        return loginDAO.count() + errorDAO.count() + feedbackDAO.count() + adsDAO.count() + adVideoReportDAO.count();
    }

    public static long getSentReportsCount(final Context context) {
        return context.getSharedPreferences(REPORT_PREFERENCE, Context.MODE_PRIVATE).getLong(COUNTER_KEY, 0);
    }

    /**
     * Roda o job
     * @see br.com.bellalio.wifi.library.job.SendWifiReportsJob
     */
    public static void run() {
        // Uses scheduleSync, while the no-argument start uses scheduleDelayedSync.
        SendWifiReportsJob.Companion.scheduleSync();
    }

    /**
     * Salva o report de anuncio de video
     */
    public static void saveAdVideoReport(final Context context, AdVideoReportBean adVideoReport) {
        if (adVideoReport != null) {
            // The JSON is built once and reused both for the stored row and for the log message.
            final String reportJson = adVideoReport.toJson();
            adVideoReportDAO = new AdVideoReportDAO(context);
            final AdVideoReportDB adReportDb = new AdVideoReportDB(reportJson);
            adVideoReportDAO.insert(adReportDb);

            LogUtil.logFeature(TAG, LOG_REPORT, "Salvando AdVideoReportBean\n" + reportJson);
        } else {
            LogUtil.logFeature(TAG, LOG_REPORT, "Não estou salvando report, AdVideoReportBean nulo");
        }
    }

    /**
     * Salva o report de ads
     */
    public static void saveAdsReport(final Context context, AdReportBean report) {
        if (report != null) {
            final String reportJson = report.toJson();
            adsDAO = new AdReportDAO(context);
            final AdReportDB adReportDb = new AdReportDB(reportJson);
            adsDAO.insert(adReportDb);

            LogUtil.logFeature(TAG, LOG_REPORT, "Salvando AdsReport\n" + reportJson);
        } else {
            LogUtil.logFeature(TAG, LOG_REPORT, "Não estou salvando report, AdsReport nulo");
        }
    }

    /**
     * Salva o report de erro.
     * Gera de acordo com o bean.
     *
     * @param errorReport o bean para ser salvo
     */
    public static void saveErrorReport(final Context context, ErrorReportBean errorReport) {
        if (errorReport != null) {

            //verificando ssid válido
            final String ssid = errorReport.ssid;
            // A report is dropped when its SSID is null, or equals "0X" or "<UNKNOWN SSID>"
            // ignoring case; the null test comes first so equalsIgnoreCase is never called on
            // null.
            if (ssid == null || ssid.equalsIgnoreCase("0X") || errorReport.ssid.equalsIgnoreCase("<UNKNOWN SSID>")) {
                LogUtil.logFeature(TAG, LOG_REPORT, "Não estou salvando report, SSID inválido\n" + errorReport.ssid);
                return;
            }

            // The formatter's own time zone decides the printed hour; without setTimeZone it would
            // format in the device's zone even though the Calendar below uses Sao Paulo.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));

            //usando horário de SP
            final Calendar now = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
            // The pattern gives year-month-day then hour:minute:second on a 24-hour clock; any
            // event date already in the bean is overwritten with this current time.
            final String formattedDate = sdf.format(now.getTime());
            errorReport.setEventDate(formattedDate);

            errorDAO = new ErrorReportDAO(context);
            // getJson is read after setEventDate so the stored JSON carries the date just set.
            final ErrorReportDB errorDb = new ErrorReportDB(errorReport.getJson());
            errorDAO.insert(errorDb);

            LogUtil.logFeature(TAG, LOG_REPORT, "Salvando ErrorReport\n" + errorReport.getJson());

        } else {
            LogUtil.logFeature(TAG, LOG_REPORT, "Não estou salvando report, Não recebi error bean.");
        }
    }

    /**
     * Salva o report de feedback
     *
     */
    public static void saveFeedbackReport(final Context context, FeedbackBean feedbackReport) {
        if (feedbackReport != null) {
            final String reportJson = feedbackReport.toJson();
            feedbackDAO = new FeedbackReportDAO(context);
            final FeedbackReportDB feedbackDb = new FeedbackReportDB(reportJson);
            feedbackDAO.insert(feedbackDb);

            LogUtil.logFeature(TAG, LOG_REPORT, "Salvando FeedbackReport\n" + reportJson);
        } else {
            LogUtil.logFeature(TAG, LOG_REPORT, "Não estou salvando report, FeedbackReport nulo");
        }
    }

    /**
     * Salva o report de login.
     * Gera de acordo com o bean.
     *
     * @param loginReport o bean para ser salvo
     */
    public static void saveLoginReport(final Context context, LoginReportBean loginReport) {

        //verificando ssid válido
        final String ssid = loginReport != null ? loginReport.ssid : null;
        // A null bean yields a null ssid and is rejected here, so loginReport is only dereferenced
        // once it is known to be non-null.
        if (ssid == null || ssid.equalsIgnoreCase("0X") || loginReport.ssid.equalsIgnoreCase("<UNKNOWN SSID>")) {
            LogUtil.logFeature(TAG, LOG_REPORT, "Não estou salvando report, SSID inválido\n" + ssid);
            return;
        }

        loginDAO = new LoginReportDAO(context);
        // getJson is called twice, once for the stored row and once for the log.
        loginDAO.insert(new LoginReportDB(loginReport.getJson()));

        LogUtil.logFeature(TAG, LOG_REPORT, "Salvando LoginReport\n" + loginReport.getJson());
    }

    /**
     * Seta a ultima data de envio de relatorios
     */
    private static void setLastSentDate(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(REPORT_PREFERENCE, Context.MODE_PRIVATE);
        // Stores device time in epoch milliseconds, which does not depend on the time zone.
        final long cal = Calendar.getInstance().getTimeInMillis();
        sharedPreferences.edit().putLong(SENT_DATELONG_KEY, cal).apply();
    }

    /**
     * Inicia o job de envio dos reports salvos.
     */
    public static void start() {
        // Only schedules the delayed job; reports already saved in the database are what it has to
        // send.
        SendWifiReportsJob.Companion.scheduleDelayedSync();
    }

    /**
     * Inicia o job com um report de login; sem report, inicia o job normalmente.
     * @param loginReport report da conexao
     */
    public static void start(final Context context, LoginReportBean loginReport) {
        // A non-null login report is handed to the job through scheduleLoginReport instead of
        // being saved here first; a null one falls back to the plain delayed start.
        if (loginReport != null) {
            SendWifiReportsJob.Companion.scheduleLoginReport(context, loginReport);
        } else {
            start();
        }
    }

}
