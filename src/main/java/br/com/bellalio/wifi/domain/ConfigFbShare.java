package br.com.bellalio.wifi.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The Facebook share offers, one per screen.
 */
public class ConfigFbShare implements Serializable {

    public List<ConfigFbShareScreen> screens;

    /**
     * The entry whose screen equals screenName ("HOME_SCREEN", "FEEDBACK_SCREEN"), or null.
     */
    public ConfigFbShareScreen getConfigForScreen(String screenName) {
        if (screens != null) {
            for (ConfigFbShareScreen screen : screens) {
                if (screen != null && screenName != null && screenName.equals(screen.screen)) {
                    return screen;
                }
            }
        }
        return null;
    }
}
