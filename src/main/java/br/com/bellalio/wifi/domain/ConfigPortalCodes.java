/*
 * Public-field record that pairs a portal response code with its message, localized texts, button
 * label and a ButtonActions value.
 */
package br.com.bellalio.wifi.domain;

import java.util.List;

public class ConfigPortalCodes {

    public int code;
    public String message;
    public List<LocaleEntity> locale;
    public String buttonText;

    public ButtonActions buttonAction;

    public enum ButtonActions {
        TRY_AGAIN,
        USER_SCREEN,
        NETWORK_MAP,
        NAVIGATE,
        DISABLE,
        DO_NOTHING
    }
}
