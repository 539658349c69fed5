package br.com.bellalio.wifi.domain;

import java.io.Serializable;

/**
 * Sponsored-connection settings: the minutes a watched ad earns and the ad waterfall.
 */
public class ConfigAdvertising implements Serializable {

    private int rewardedTime;
    private CWifiAdConfigs adWaterfallConfig;

    public int getRewardedTime() {
        return rewardedTime;
    }

    public CWifiAdConfigs getAdWaterfallConfig() {
        return adWaterfallConfig;
    }
}
