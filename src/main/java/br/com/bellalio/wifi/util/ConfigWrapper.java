/*
 * Gives the rest of the app null-tolerant access to the remote Config obtained from
 * RemoteConfigManager. initialize must run once, with the Application, before getInstance, which
 * otherwise throws; construction loads the config at once. While config is null, getters that go
 * through ensureConfig retry the load, and those that test the field first just return a default:
 * null, "", an empty list or a new empty object. Notification, rating and share texts are looked
 * up per device language through LocaleUtil, falling back to the base config values. The last
 * downloaded config JSON and its ETag are kept separately in Hawk.
 */
package br.com.bellalio.wifi.util;

import android.app.Application;
import android.content.Context;

import br.com.bellalio.wifi.domain.Config;
import br.com.bellalio.wifi.domain.ConfigAdvertising;
import br.com.bellalio.wifi.domain.ConfigCampaign;
import br.com.bellalio.wifi.domain.ConfigConnectionCheck;
import br.com.bellalio.wifi.domain.ConfigFbShareScreen;
import br.com.bellalio.wifi.domain.ConfigFeedbackEntity;
import br.com.bellalio.wifi.domain.ConfigFeedbackScreenEntity;
import br.com.bellalio.wifi.domain.ConfigReportManager;
import br.com.bellalio.wifi.domain.ConfigServiceEntity;
import br.com.bellalio.wifi.domain.ConfigStatusReportEntity;
import br.com.bellalio.wifi.domain.ConfigTermsOfUse;
import br.com.bellalio.wifi.domain.CovidBanner;
import br.com.bellalio.wifi.domain.CovidVideo;
import br.com.bellalio.wifi.domain.DownloadedConfigData;
import br.com.bellalio.wifi.domain.LocaleEntity;
import br.com.bellalio.wifi.library.model.BehaviourConfig;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orhanobut.hawk.Hawk;

import timber.log.Timber;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ConfigWrapper {

    /**
     * Set only by initialize; each call replaces it with a new wrapper that loads the config
     * again.
     */
    private static ConfigWrapper instance;

    /**
     * Stays null until a load succeeds; a failed reload leaves the previous value in place.
     */
    private Config config;
    private Context appContext;

    private ConfigWrapper(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        reloadConfig();
    }

    public static void initialize(Application application) {
        instance = new ConfigWrapper(application);
    }

    /**
     * Each call made while config is null starts a new load attempt, so a getter that calls this
     * several times can try the load several times in one call.
     */
    private Config ensureConfig() {
        if(config == null) {
            reloadConfig();
        }

        return config;
    }

    public static ConfigWrapper getInstance() {

        if(instance == null) {
            throw new IllegalStateException("You must initialize config with initialize() first.");
        }

        return instance;
    }

    public String getDisplayName() {
        if(ensureConfig() == null) {
            return null;
        }

        return ensureConfig().displayName;
    }

    public List<BehaviourConfig> getNetworks() {
        if(ensureConfig() == null) {
            return Collections.emptyList();
        }

        return ensureConfig().networks;
    }

    public ConfigCampaign getCampaign() {
        // Tests the field directly, so unlike getDisplayName a null config never triggers a reload
        // here; an empty ConfigCampaign is returned when either the config or its campaign is
        // missing.
        if(config == null || ensureConfig().campaign == null) {
            return new ConfigCampaign();
        }

        return ensureConfig().campaign;
    }

    public ConfigTermsOfUse getTermsOfUse() {
        if(config != null) {
            return ensureConfig().termsOfUse;
        }

        return null;
    }

    public String getConnectionUrl() {

        // A missing config and a missing URL both give "", which callers can't tell apart from an
        // empty configured URL.
        if(ensureConfig() == null || ensureConfig().connectionURL == null) {
            return "";
        }

        return ensureConfig().connectionURL;
    }

    public ConfigConnectionCheck getConnectionCheck() {
        if(config != null) {
            return ensureConfig().connectionCheck;
        }

        return null;
    }

    public CovidBanner getCovidBanner() {
        if(ensureConfig() == null) {
            return null;
        }

        return ensureConfig().covidBanner;
    }

    public CovidVideo getCovidVideo() {
        if(ensureConfig() == null) {
            return null;
        }

        return ensureConfig().covidVideo;
    }

    public ConfigFeedbackEntity getFeedback() {
        if(config == null || ensureConfig().feedback == null) {
            return null;
        }

        return ensureConfig().feedback;
    }
    
    @NotNull
    public List<String> getAcceptedLoginUrls() {
        if(config == null || ensureConfig().acceptedLoginUrl == null) {
            return Collections.emptyList();
        }
        
        return ensureConfig().acceptedLoginUrl;
    }
    
    /**
     * Prefers the onNetworkFound text of the locale entry matching the device language; with no
     * locale list or no matching entry it uses the base notification text, and with no
     * notification block it gives "". A matching entry whose text is null still wins and yields
     * null.
     */
    public String getNetworkFoundMessage() {
        if(ensureConfig() == null) {
            return "";
        }
        if(ensureConfig().notification != null && ensureConfig().notification.locale != null) {
            LocaleEntity entity = LocaleUtil.findLocaleEntity(appContext, ensureConfig().notification.locale);
            if(entity != null && entity.notification != null) {
                return entity.notification.onNetworkFound;
            }
        }
        if(ensureConfig().notification != null) {
            return ensureConfig().notification.onNetworkFound;
        } else {
            return "";
        }
    }
    
    /**
     * Same lookup order as getNetworkFoundMessage, for the onNeedUserAuth text.
     */
    public String getNeedUserAuthMessage() {
        if(ensureConfig() == null) {
            return "";
        }
        if(ensureConfig().notification != null && ensureConfig().notification.locale != null) {
            LocaleEntity entity = LocaleUtil.findLocaleEntity(appContext, ensureConfig().notification.locale);
            if(entity != null && entity.notification != null) {
                return entity.notification.onNeedUserAuth;
            }
        }
        
        if(ensureConfig().notification != null) {
            return ensureConfig().notification.onNeedUserAuth;
        } else {
            return "";
        }
    }
    
    /**
     * Same lookup order as getNetworkFoundMessage, for the onConnectionSuccess text.
     */
    public String getConnectionSuccessMessage() {
        if(ensureConfig() == null) {
            return "";
        }
        if(ensureConfig().notification != null && ensureConfig().notification.locale != null) {
            LocaleEntity entity = LocaleUtil.findLocaleEntity(appContext, ensureConfig().notification.locale);
            if(entity != null && entity.notification != null) {
                return entity.notification.onConnectionSuccess;
            }
        }
        if(ensureConfig().notification != null) {
            return ensureConfig().notification.onConnectionSuccess;
        } else {
            return "";
        }
    }

    /**
     * Resolves in order: the matching locale entry's feedbackScreen, then the base
     * feedback.feedbackScreen, then null; e.g. a feedback block with no locales but with a
     * feedbackScreen uses the base screen.
     */
    public Map<String, String> getRatingScreenConfig() {
        if(ensureConfig() == null) {
            return null;
        }
        if(ensureConfig().feedback == null || ensureConfig().feedback.locale == null) {
            if(ensureConfig().feedback != null && ensureConfig().feedback.feedbackScreen != null) {
                return ensureConfig().feedback.feedbackScreen.getRatingScreenConfig();
            }
            return null;
        }

        LocaleEntity localeEntity = LocaleUtil.findLocaleEntity(appContext, ensureConfig().feedback.locale);
        if(localeEntity == null || localeEntity.feedback == null || localeEntity.feedback.feedbackScreen == null) {
            if(ensureConfig().feedback != null && ensureConfig().feedback.feedbackScreen != null) {
                return ensureConfig().feedback.feedbackScreen.getRatingScreenConfig();
            }
            return null;
        }

        return localeEntity.feedback.feedbackScreen.getRatingScreenConfig();
    }

    public ConfigReportManager getReportManager() {
        if (config != null && ensureConfig().reportmanager != null) {
            return ensureConfig().reportmanager;
        }
        // A new empty ConfigReportManager is returned when missing, so callers need no null check.
        return new ConfigReportManager();
    }

    public ConfigStatusReportEntity getStatusReport() {
        if(config != null && ensureConfig().statusReport != null) {
            return ensureConfig().statusReport;
        } else {
            return null;
        }
    }

    public void reloadConfig() {
        // Any exception is sent to Crashlytics and logged, and config keeps its earlier value,
        // which is null if no load has yet succeeded.
        try {
            config = RemoteConfigManager.Companion.getConfig();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Timber.w("ConfigWrapper failed to update configs");
            Timber.e(e);
        }
    }

    /**
     * Zero counts as unset: with minutesToNotify 0 and defaultValue 30 the result is 30; with 15
     * configured it is 15.
     */
    public int getMinutesToNotify(int defaultValue) {
        return ensureConfig() != null && ensureConfig().feedback != null && ensureConfig().feedback.minutesToNotify != 0 ?
                ensureConfig().feedback.minutesToNotify :
                defaultValue;
    }

    public ConfigServiceEntity findService(String ssid) {
        if(config != null && ensureConfig().services != null) {
            // Returns the first service whose isDesiredConfig accepts the SSID, so list order
            // decides between overlapping entries; the loop variable hides the config field inside
            // the loop.
            for(ConfigServiceEntity config : ensureConfig().services) {
                if(config.isDesiredConfig(ssid)) {
                    return config;
                }
            }
        }
        return null;
    }

    public ConfigFbShareScreen getFbShareScreen(String screenName) {
        if(config != null && ensureConfig().fbShare != null) {
            // The locale's fbShareLocale is written into shareOptions of the object held by the
            // config itself, and the screen config is returned only when a locale entry matched;
            // with no match the result is null.
            ConfigFbShareScreen screenConfig = ensureConfig().fbShare.getConfigForScreen(screenName);
            if(screenConfig != null) {
                LocaleEntity localeEntity = LocaleUtil.findLocaleEntity(appContext, screenConfig.locale);
                if(localeEntity != null) {
                    screenConfig.shareOptions = localeEntity.fbShareLocale;
                    return screenConfig;
                }
            }
        }

        return null;
    }

    public ConfigAdvertising getAdvertising() {
        if(config == null || ensureConfig().advertisingconfig == null) {
            return new ConfigAdvertising();
        }

        return ensureConfig().advertisingconfig;
    }

    /**
     * ETag of the config last downloaded by CheckConfigurationService (kept in Hawk under
     * "downloaded_config", the key fix 251 clears); "" when none was saved.
     */
    public String getETag() {
        DownloadedConfigData downloaded = Hawk.get("downloaded_config");
        return downloaded == null ? "" : downloaded.getEtag();
    }

    /**
     * Keeps a downloaded config JSON with its ETag and the download time.
     */
    public void saveConfig(String config, String eTag) {
        // Replaces any earlier saved entry, stamping it with the current time in milliseconds.
        Hawk.put("downloaded_config", new DownloadedConfigData(config, eTag, System.currentTimeMillis()));
    }

}
