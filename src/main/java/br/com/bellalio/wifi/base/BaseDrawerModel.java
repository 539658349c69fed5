/*
 * Reads the drawer's state from preferences and credential stores and reports it as ListenerTypes
 * events through notifyListener, leaving the reaction to whoever listens. Each check method sends
 * exactly one event of a show or hide pair, loadCredentials formats the stored number and sends
 * one of three credential events, and the intent handlers choose between login, home or nothing.
 * savedState, supplied by the activity, keeps a restored screen from being sent home.
 */
package br.com.bellalio.wifi.base;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import br.com.bellalio.wifi.util.FacebookCredentialStore;
import br.com.bellalio.wifi.util.OAuthStorage;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import app.wifi.connection.WifiConnector;
import lib.core.framework.mvp.core.component.base.BaseDrawerPresenter;

import java.util.HashMap;
import java.util.Map;

public class BaseDrawerModel extends BaseDrawerPresenter {

    public enum ListenerTypes {
        SHOULD_START_LOGIN,
        START_HOME,
        NEED_TO_CANCEL_NOTIFICATION,
        GOT_CREDENTIALS,
        GOT_PHONE_NUMBER_CREDENTIAL,
        NO_CREDENTIALS_FOUND,
        GOT_NAME_AND_NUMBER_CREDENTIAL, SHOW_COMPLEMENT_OPTION, HIDE_COMPLEMENT_OPTION, SHOW_LOGOUT_OPTION, HIDE_LOGOUT_OPTION, SHOW_PASS_PURCHASE, HIDE_PASS_PURCHASE
    }

    SharedPreferencesWrapper preferences;
    FacebookCredentialStore passChecker;
    Context context;
    boolean savedState;

    public BaseDrawerModel(Context context, SharedPreferencesWrapper preferences, boolean savedState) {
        this.preferences = preferences;
        this.context = context;
        this.savedState = savedState;
        this.passChecker = FacebookCredentialStore.getInstance(context);
    }

    /**
     * Recebe uma intent
     * @param intent intent
     */
    public void handleCancelNotification(Intent intent) {
        // -1 is the default for a missing extra, so only intents carrying an id send the cancel
        // event with that id.
        int cancelNotification = intent.getIntExtra("kIntentNotificationIdToCancel", -1);
        if (cancelNotification != -1) {
            notifyListener(ListenerTypes.NEED_TO_CANCEL_NOTIFICATION, cancelNotification);
        }
    }

    /**
     * Verifica se a activity deve iniciar pela tela de home ou login
     * @param intent intent
     */
    public void handleLoginIntent(Intent intent) {
            boolean shouldStartOnLogin = intent.getBooleanExtra("kIntentStartOnLoginFragment", false);
            // The login flag wins even after a restore; home is requested only on a fresh start.
            if (shouldStartOnLogin) {
                notifyListener(ListenerTypes.SHOULD_START_LOGIN);
            } else if (!savedState){
                notifyListener(ListenerTypes.START_HOME);
            }
    }

    public void checkComplementOption() {
        String complement = preferences.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USER_COMPLEMENT_TYPE);
        // Any stored value, even an empty one, shows the option; only a missing value hides it.
        if (complement != null) {
            notifyListener(ListenerTypes.SHOW_COMPLEMENT_OPTION);
        } else {
            notifyListener(ListenerTypes.HIDE_COMPLEMENT_OPTION);
        }
    }

    public void checkLogoutOption() {
        // A new OAuthStorage is built on each call.
        OAuthStorage storage = new OAuthStorage(context);
        if (storage.hasAccess()) {
            notifyListener(ListenerTypes.SHOW_LOGOUT_OPTION);
        } else {
            notifyListener(ListenerTypes.HIDE_LOGOUT_OPTION);
        }
    }

    public void checkPassPurchase() {
        if (passChecker.isPassPurchaseEnabled()) {
            notifyListener(ListenerTypes.SHOW_PASS_PURCHASE);
        } else {
            notifyListener(ListenerTypes.HIDE_PASS_PURCHASE);
        }
    }

    public void connectToScanResult(ScanResult network) {
        WifiConnector.ConnectionHelper.connect(context, network);
    }

    public boolean isLoggedIn() {
        return preferences.hasSeenWizard();
    }

    public void loadCredentials() {
        String msisdn = preferences.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USERNAME);
        String displayName = preferences.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.DISPLAY_NAME);
        Map<String, String> credentials = new HashMap<>();
        // Only all-digit numbers are reformatted: 11 digits such as "12345678901" become "12
        // 34567-8901", 10 digits such as "1234567890" become "12 3456-7890", and other lengths or
        // non-digit values pass through unchanged.
        if (msisdn != null && msisdn.matches("[0-9]+")) {
            if (msisdn.length() == 11) {
                // Celular com o DDD
                msisdn = msisdn.substring(0, 2) + " " + msisdn.substring(2, 7) + "-" + msisdn.substring(7,11);
            } else if (msisdn.length() == 10) {
                // Telefone fixo com o DDD
                msisdn = msisdn.substring(0, 2) + " " + msisdn.substring(2, 6) + "-" + msisdn.substring(6,10);

            }
        }
        // With both number and name the listener gets a map keyed "username" and "displayName"; a
        // number alone is sent as a string; an empty or missing number means no credentials, even
        // when a name exists.
        if (msisdn != null && msisdn.length() > 0 && displayName != null && displayName.length() > 0) {
            credentials.put("username", msisdn);
            credentials.put("displayName", displayName);
            notifyListener(ListenerTypes.GOT_NAME_AND_NUMBER_CREDENTIAL, credentials);
        } else if (msisdn != null && msisdn.length() > 0) {
            notifyListener(ListenerTypes.GOT_PHONE_NUMBER_CREDENTIAL, msisdn);
        } else {
            notifyListener(ListenerTypes.NO_CREDENTIALS_FOUND);
        }
    }

}
