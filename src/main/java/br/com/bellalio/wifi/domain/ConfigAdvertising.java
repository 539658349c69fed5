package br.com.bellalio.wifi.domain;

import java.io.Serializable;

/**
 * Sponsored-connection settings: the minutes a watched ad earns and the ad waterfall (empty, not
 * null, when the JSON has none).
 */
public class ConfigAdvertising implements Serializable {

    private int rewardedTime;
    private CWifiAdConfigs adWaterfallConfig = new CWifiAdConfigs();

    public int getRewardedTime() {
        return rewardedTime;
    }

    public CWifiAdConfigs getAdWaterfallConfig() {
        return adWaterfallConfig;
    }
}
