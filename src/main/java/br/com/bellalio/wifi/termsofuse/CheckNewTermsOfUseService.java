/*
 * Downloads new terms of use when the server's version is higher than the one stored locally. The
 * version number is parsed from the Portuguese URL's path and compared with the version kept in
 * SharedPreferencesWrapper. When it is higher, both the Portuguese and English texts are fetched.
 * They are saved only if both are non-empty, and then the new version is recorded. A missing
 * config, URL or number ends the run with an error log.
 */
package br.com.bellalio.wifi.termsofuse;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.wifi.domain.ConfigTermsOfUse;
import br.com.bellalio.wifi.http.HeadersServiceWrapper;
import br.com.bellalio.wifi.util.ConfigWrapper;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.util.StringUtil;

import logging.LogWriter;

public class CheckNewTermsOfUseService extends IntentService {

    /**
     * Also names the IntentService worker thread through the constructor.
     */
    private static final String TAG = CheckNewTermsOfUseService.class.getCanonicalName();

    private HeadersServiceWrapper httpClient;
    private ConfigWrapper configManager;
    private SharedPreferencesWrapper preferences;

    public static void start(Context context) {
        context.startService(new Intent(context, CheckNewTermsOfUseService.class));
    }

    public CheckNewTermsOfUseService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        final String tag = TAG;
        LogWriter.logDebug(tag, "=============================== Starting update terms of use service ===============================");
        final Context context = getApplicationContext();

        preferences = new SharedPreferencesWrapper(context);
        httpClient = HeadersServiceWrapper.getInstance(context);
        configManager = ConfigWrapper.getInstance();

        final ConfigTermsOfUse configTermsOfUse = configManager.getTermsOfUse();

        // Both language URLs must be present even though only the Portuguese one is used to find
        // the version.
        if (configTermsOfUse == null || StringUtil.isEmpty(configTermsOfUse.urlVersionPt) || StringUtil.isEmpty(configTermsOfUse.urlVersionEn)) {
            LogWriter.logError(tag, "=============================== Finishing update terms of use service [ConfigTermsOfUse is null] ===============================");
            stopSelf();
            return;
        }

        // The version is taken as the text between this index plus one and the last slash; for a
        // URL ending /terms/3/pt.html, with the index at the slash before 3, it parses 3.
        int indexOfVersionNumber = StringUtil.lastIndexOfNth(configTermsOfUse.urlVersionPt, "/", 2);

        if (indexOfVersionNumber == -1) {
            LogWriter.logError(tag, "=============================== Finishing update terms of use service [URL invalid] ===============================");
            stopSelf();
            return;
        }

        Integer serverVersion;
        try {
            serverVersion = Integer.parseInt(configTermsOfUse.urlVersionPt.substring(indexOfVersionNumber + 1, configTermsOfUse.urlVersionPt.lastIndexOf("/")));

        } catch (NumberFormatException ex) {
            LogWriter.logError(TAG, "=============================== Finishing update terms of use service [NumberFormatException] ===============================");
            stopSelf();
            return;
        }

        // Equal or higher stored versions skip the download entirely.
        if (preferences.getTermsOfUseLastVersion() < serverVersion) {

            String ptContent = httpClient.getUrlContent(configTermsOfUse.urlVersionPt);
            String enContent = httpClient.getUrlContent(configTermsOfUse.urlVersionEn);

            // If either download is empty, neither text is saved and the version is not recorded,
            // so a later run tries again.
            if (!StringUtil.isEmpty(enContent) && !StringUtil.isEmpty(ptContent)) {

                LogWriter.logDebug(tag, "Updating terms of use service");

                TermsOfUseStorage.saveTerms(ptContent, enContent);
                preferences.setTermsOfUseLastVersion(serverVersion);
                // Marca a flag somente se não for a primeira versão
                if (serverVersion != 1) {
                    preferences.setTermsUpdated(true);
                }
                LogWriter.logDebug(tag, "=============================== Finishing update terms of use service [Successfully] ===============================");

            } else {
                LogWriter.logDebug(tag, "=============================== Finishing update terms of use service [Not updated] ===============================");
                stopSelf();
            }

        } else {
            LogWriter.logDebug(tag, "=============================== Finishing update terms of use service [Not updated] ===============================");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops references set in onHandleIntent once the service ends.
        preferences = null;
        configManager = null;
    }
}
