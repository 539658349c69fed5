package br.com.bellalio.wifi.termsofuse;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.log.AppLogger;
import br.com.bellalio.wifi.domain.ConfigTermsOfUse;
import br.com.bellalio.wifi.http.ServiceClient;
import br.com.bellalio.wifi.util.ConfigManager;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.util.StringUtil;

/**
 * Downloads both language versions of the terms of use when the server version is newer than the
 * stored one.
 */
public class CheckNewTermsOfUseService extends IntentService {

    private static final String TAG = CheckNewTermsOfUseService.class.getCanonicalName();

    private ServiceClient httpClient;
    private ConfigManager configManager;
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
        AppLogger.debug(tag, "=============================== Starting update terms of use service ===============================");
        final Context context = getApplicationContext();

        preferences = new SharedPreferencesWrapper(context);
        httpClient = ServiceClient.getInstance(context);
        configManager = ConfigManager.getInstance(context);

        final ConfigTermsOfUse configTermsOfUse = configManager.getConfigTermsOfUse();

        // Both URLs are required. The version is read from the Portuguese one only.
        if (configTermsOfUse == null || StringUtil.isEmpty(configTermsOfUse.urlVersionPt) || StringUtil.isEmpty(configTermsOfUse.urlVersionEn)) {
            AppLogger.error(tag, "=============================== Finishing update terms of use service [ConfigTermsOfUse is null] ===============================");
            stopSelf();
            return;
        }

        // The version is the text between the slash found by ordinalIndexOf(..., 2) and the last
        // slash. For example, with that index at the slash before "3" in ".../3/pt.html", the
        // version is 3.
        int indexOfVersionNumber = StringUtil.ordinalIndexOf(configTermsOfUse.urlVersionPt, "/", 2);

        if (indexOfVersionNumber == -1) {
            AppLogger.error(tag, "=============================== Finishing update terms of use service [URL invalid] ===============================");
            stopSelf();
            return;
        }

        Integer serverVersion;
        try {
            serverVersion = Integer.parseInt(configTermsOfUse.urlVersionPt.substring(indexOfVersionNumber + 1, configTermsOfUse.urlVersionPt.lastIndexOf("/")));

        } catch (NumberFormatException ex) {
            AppLogger.error(TAG, "=============================== Finishing update terms of use service [NumberFormatException] ===============================");
            stopSelf();
            return;
        }

        // The download happens only when the stored version is lower.
        if (preferences.getTermsOfUseVersion() < serverVersion) {

            String ptContent = httpClient.fetchContent(configTermsOfUse.urlVersionPt);
            String enContent = httpClient.fetchContent(configTermsOfUse.urlVersionEn);

            // Both contents must be non-empty. Otherwise the version is not stored and a later run
            // retries.
            if (!StringUtil.isEmpty(enContent) && !StringUtil.isEmpty(ptContent)) {

                AppLogger.debug(tag, "Updating terms of use service");

                TermsOfUseStore.save(ptContent, enContent);
                preferences.setTermsOfUseVersion(serverVersion);
                // Marca a flag somente se não for a primeira versão
                if (serverVersion != 1) {
                    preferences.setNewTermsOfUseAvailable(true);
                }
                AppLogger.debug(tag, "=============================== Finishing update terms of use service [Successfully] ===============================");

            } else {
                AppLogger.debug(tag, "=============================== Finishing update terms of use service [Not updated] ===============================");
                stopSelf();
            }

        } else {
            AppLogger.debug(tag, "=============================== Finishing update terms of use service [Not updated] ===============================");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        preferences = null;
        configManager = null;
    }
}
