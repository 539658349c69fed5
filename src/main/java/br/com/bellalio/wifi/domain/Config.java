package br.com.bellalio.wifi.domain;

import br.com.bellalio.wifi.library.model.BehaviourConfig;

import java.io.Serializable;
import java.util.List;

/**
 * The app's remote configuration, parsed by Gson from the "config_object_android" JSON. Any
 * section missing from the JSON stays null; ConfigWrapper supplies the fallbacks.
 */
public class Config implements Serializable {

    public String displayName;
    public List<BehaviourConfig> networks;
    public ConfigCampaign campaign;
    public ConfigTermsOfUse termsOfUse;
    public String connectionURL;
    public ConfigConnectionCheck connectionCheck;
    public CovidBanner covidBanner;
    public CovidVideo covidVideo;
    public ConfigFeedbackEntity feedback;
    public List<String> acceptedLoginUrl;
    public ConfigNotificationEntity notification;
    public ConfigReportManager reportmanager;
    public ConfigStatusReportEntity statusReport;
    public List<ConfigServiceEntity> services;
    public ConfigFbShare fbShare;
    public ConfigAdvertising advertisingconfig;
}
