package br.com.bellalio.wifi.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The share offer of one screen. shareOptions is set by ConfigWrapper from the entry of locale
 * that matches the device language.
 */
public class ConfigFbShareScreen implements Serializable {

    public String screen;
    public boolean enabled;
    public boolean showOnce;
    public int minDaysToReOffer;
    public List<LocaleEntity> locale;
    public LocaleEntity.FbShareLocale shareOptions;
}
