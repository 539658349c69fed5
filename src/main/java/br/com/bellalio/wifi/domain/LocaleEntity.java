package br.com.bellalio.wifi.domain;

import java.io.Serializable;

/**
 * The texts of one language, picked by id ("pt-BR" or "en-US") through LocaleUtil.
 */
public class LocaleEntity implements Serializable {

    public String id;
    public ConfigNotificationEntity notification;
    public ConfigFeedbackEntity feedback;
    public FbShareLocale fbShareLocale;

    /**
     * Localized texts of a Facebook share offer.
     */
    public static class FbShareLocale implements Serializable {
        public String screenText;
    }
}
