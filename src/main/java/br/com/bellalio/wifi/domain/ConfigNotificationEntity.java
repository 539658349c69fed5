package br.com.bellalio.wifi.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Notification texts. In Config it also carries the per-language entries (locale); inside a
 * LocaleEntity only the texts are used.
 */
public class ConfigNotificationEntity implements Serializable {

    public List<LocaleEntity> locale;
    public String onNetworkFound;
    public String onNeedUserAuth;
    public String onConnectionSuccess;
}
