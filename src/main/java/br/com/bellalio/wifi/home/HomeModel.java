/*
 * Tracks the home screen's state, counts retries and decides when to offer the FB share screen,
 * raising events through notifyListener. setState records only changes, refreshState re-raises the
 * current state, onRetry signals from the third retry, and offerFbShare checks the HOME_SCREEN
 * config against offer history in preferences.
 */
package br.com.bellalio.wifi.home;

import br.com.bellalio.wifi.domain.ConfigFbShareScreen;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.util.ConfigWrapper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import logging.LogWriter;
import lib.core.framework.mvp.core.component.base.BaseDrawerPresenter;

import java.util.concurrent.TimeUnit;

public class HomeModel extends BaseDrawerPresenter {
	
	public enum State {
		INITIAL, 
        WIFI_OFF,
		SEARCHING, 
		SEARCHING_WITH_USER, 
		SEARCHING_WITHOUT_USER, 
		SEARCHING_WITH_USER_WITHOUT_INTERNET,
		AVAILABLE_NETWORK_WITH_USER, 
		AVAILABLE_NETWORK_WITHOUT_USER, 
		CONNECTING, 
		CONNECTED, 
		DISCONNECTING, 
		NOT_AUTHENTICATED, 
		NOT_AUTHENTICATED_WITHOUT_USER, 
		AUTHENTICATION_FAILURE, 
		CONNECTED_ON_PRIVATE_NETWORK,
		WELROLIO_FAILURE, 
		CONNECT_FAILURE,
        LOCATION_PERMISSION_DISABLED,
        GENERIC_ERROR,
		MOBILE_NETWORK_WITH_USER,
        MOBILE_NETWORK_WITHOUT_USER,
		WAITING,
		BUSY,
		WELROLIO_TREATED_ERROR, AWAITING_AUTHORIZATION
	}
	
	public enum ListenerTypes {
		TURN_ON_WIFI, 
		SCAN_WIFI, 
		SHOW_WELROLIO_ERROR_DIALOG, 
		MAX_RETRIES_REACHED,
        SHOW_FB_SHARE,
		SET_MOBILE,
		SET_SEARCHING, SET_SEARCHING_WITH_USER, SET_SEARCHING_WITHOUT_USER;
    }

	/**
	 * Static, so every HomeModel instance shares one state; null until the first setState.
	 */
	private static State currentState;
	
    private SharedPreferencesWrapper preferences;
    private ConfigWrapper configManager;
    
    private int retryCount = 0;

	public HomeModel(SharedPreferencesWrapper preferences, ConfigWrapper configManager) {
		this.preferences = preferences;
		this.configManager = configManager;
	}
	

	/**
	 * Returns true only on a change; repeating the current state returns false.
	 */
	public boolean setState(State nextState) {
		if (nextState != currentState) {
			currentState = nextState;
            return true;
		}
        return false;
	}
	
	
	public void resetRetries() {
		
		retryCount = 0;
		
	}
	
	
	public State getState() {
		
		return currentState;
		
	}

	/**
	 * Nothing is offered when the config wrapper, screen or options are missing, or the screen is
	 * disabled.
	 */
	public void offerFbShare() {
        if (configManager == null) {
            return;
        }

        final ConfigFbShareScreen fbShareScreen = configManager.getFbShareScreen("HOME_SCREEN");
        if (fbShareScreen == null || fbShareScreen.shareOptions == null || !fbShareScreen.enabled) {
            return;
        }

		// showOnce with a minDaysToReOffer of 0 or more is a config conflict: logged, nothing
		// offered.
		if (fbShareScreen.showOnce && fbShareScreen.minDaysToReOffer > -1) {
			LogWriter.logError("HomeModel", "showOnce and minDaysToReOffer must not be enabled together!");
			FirebaseCrashlytics.getInstance().log("showOnce and minDaysToReOffer must not be enabled together!");
			return;
		}

		// The first showOnce offer is recorded before SHOW_FB_SHARE is raised; later calls return
		// silently.
		if (fbShareScreen.showOnce) {
			if (!preferences.isOfferedFbShare()) {
				preferences.setOfferedFbShare(true);
				notifyListener(ListenerTypes.SHOW_FB_SHARE, fbShareScreen);
				return;
			} else {
				return;
			}
		}

		// Without showOnce, a minDaysToReOffer of 0 or below offers nothing; a stored date of -1
		// counts as due at once.
		if (fbShareScreen.minDaysToReOffer > 0) {
			final long lastOfferDate = preferences.getOfferedFbShareDate();
			final boolean isReofferDue = lastOfferDate == -1 || isReofferDue(lastOfferDate, fbShareScreen.minDaysToReOffer);

			if (isReofferDue) {
				preferences.markFbShareOffered();
				notifyListener(ListenerTypes.SHOW_FB_SHARE, fbShareScreen);
			}
		}
    }
	
	/**
	 * Both preferences must be non-null; empty strings still count.
	 */
	public boolean hasCredentials() {
		return preferences.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USERNAME) != null
				&& preferences.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.PASSWORD) != null;
	}
	
	/**
	 * Runs the action bound to the current state, e.g. the action button on WIFI_OFF turns Wi-Fi on.
	 */
	public void refreshState() {
		notifyListener(currentState);
	}
	
	/**
	 * Calls 1 and 2 stay silent; call 3 and each later one raise MAX_RETRIES_REACHED until
	 * resetRetries.
	 */
	public void onRetry() {
		retryCount++;
		if (retryCount >= 3) {
			notifyListener(ListenerTypes.MAX_RETRIES_REACHED);
		}
		
	}

	/**
	 * Due strictly after lastOfferDate plus the days; with 7 days, more than 604,800,000 ms must
	 * pass.
	 */
	private boolean isReofferDue(long lastOfferDate, int minDaysToReoffer) {
		long nextOfferDate = lastOfferDate + TimeUnit.DAYS.toMillis(minDaysToReoffer);
		long now = System.currentTimeMillis();
		return now > nextOfferDate;
	}
	
}
