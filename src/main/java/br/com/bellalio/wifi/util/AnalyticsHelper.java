/*
 * Holds two private enums that name click categories and a click action.
 */
package br.com.bellalio.wifi.util;

public class AnalyticsHelper {

    private enum Category {

        MENU,
        HOME_BUTTON,
        LOGIN_BUTTON,
        WIZARD_BUTTON,
        LINK

    }

    private enum Action {

        CLICK

    }

}
