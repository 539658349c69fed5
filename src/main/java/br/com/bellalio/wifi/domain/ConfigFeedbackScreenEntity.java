package br.com.bellalio.wifi.domain;

import java.io.Serializable;
import java.util.Map;

/**
 * The options of the opinion screen: option key (e.g. "OTHER") to its label, in JSON order.
 */
public class ConfigFeedbackScreenEntity implements Serializable {

    private Map<String, String> options;

    public Map<String, String> getRatingScreenConfig() {
        return options;
    }
}
