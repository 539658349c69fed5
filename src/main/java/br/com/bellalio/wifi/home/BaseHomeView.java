/*
 * Drives the home screen's status display: a finder animation, a summary and a detailed status
 * text, and one action button. Each show method maps one connection state to fixed string
 * resources and a finder mode, and every one clears the status icon. The text setters fade only
 * when the trimmed text changes, using animations that findViews loads. Among show methods only
 * showWaiting and showBusy change the button's enabled flag, both disabling it; enableButton turns
 * it back on. A click raises ACTION_BUTTON_CLICK.
 */
package br.com.bellalio.wifi.home;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.domain.ConfigFbShareScreen;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.util.WifiHelper;
import br.com.bellalio.wifi.widget.FinderView;

import lib.core.framework.mvp.core.component.base.BaseDrawerView;
import wifi.prefs.PrefKeys;
import app.wifi.connection.PreferencesUtil;

public abstract class BaseHomeView extends BaseDrawerView {

	/**
	 * Events this view can raise; within this class only ACTION_BUTTON_CLICK is sent.
	 */
	public enum ListenerTypes {
		ACTION_BUTTON_CLICK, NAVIGATE_BUTTON_CLICKED, GOT_AN_INVALID_SSID,
		CHECK_FB_SHARING, CLICKED_FB_SHARING
	}

    
	/**
	 * Switched by the show methods between searching, available, not-connected, connecting and
	 * connected modes.
	 */
	protected FinderView finderView;
    protected TextView resumedStatus;
    protected TextView detailedStatus;	

    protected Button actionButton;
    
    /**
     * Assigned in findViews and played around each status text change.
     */
    protected Animation fadeIn;
    protected Animation fadeOut;

    
    public BaseHomeView(Activity context) {
		super(context);
	}
	
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * fadeIn and fadeOut are only set here, so setResumedText and setDetailedText depend on this
     * having run.
     */
    @Override
    protected void findViews(View inflatedView) {
    	finderView = (FinderView) inflatedView.findViewById(R.id.fragment_home_finderlayout);
        resumedStatus = (TextView) inflatedView.findViewById(R.id.fragment_home_resumedstatus);
        detailedStatus = (TextView) inflatedView.findViewById(R.id.fragment_home_detailedstatus);
        actionButton = (Button) inflatedView.findViewById(R.id.fragment_home_actionbutton);
        
        AnimationUtils.loadAnimation(context, R.anim.anim_top_down);
        AnimationUtils.loadAnimation(context, R.anim.anim_bottom_up);
        fadeIn = AnimationUtils.loadAnimation(context, com.verizon.ads.edition.R.anim.abc_fade_in);
        fadeOut = AnimationUtils.loadAnimation(context, com.verizon.ads.edition.R.anim.abc_fade_out);
    }

    @Override
    protected void bindListeners() {
    	// The label is compared, ignoring case, with the literal "conectar", so the flag is
    	// cleared only while the button shows exactly that text; rewording the string resource
    	// changes this. The click event is raised in every case, after the flag update.
    	actionButton.setOnClickListener(v -> {
			if (((Button)v).getText().toString().equalsIgnoreCase("conectar")) {
				// Clear the private network flag when the button reads "connect"
				PreferencesUtil.putBooleanPrefByKey(context, PrefKeys.privateNetwork, false);
			}

			notifyListener(ListenerTypes.ACTION_BUTTON_CLICK);
		});
    }

    
	/**
	 * Searching state without a user; differs from showSearchingWithUser only in the button label.
	 */
	public void showSearching() {
		
		setResumedIcon(0);
		setResumedText(context.getString(R.string.home_resumed_searching));
		setDetailedText(context.getString(R.string.home_detail_searching));
		setButtonText(context.getString(R.string.home_button_searching_withoutuser));
		
		finderView.setSearchingView();
		
	}
	
	
	/**
	 * Disables the action button; later show methods leave it disabled until enableButton is
	 * called.
	 */
	public void showWaiting() {
		
		setResumedIcon(0);
		setResumedText(context.getString(R.string.home_resumed_waiting));
		setDetailedText(context.getString(R.string.home_detail_waiting));
		setButtonText(context.getString(R.string.home_button_waiting));
		finderView.setAvailableNetworkView();
		disableButton();
		
	}
	
	
	public void showWelrolioError() {
		
		setResumedIcon(0);
		setResumedText(context.getString(R.string.home_resumed_welrolio_error));
		setDetailedText(context.getString(R.string.home_detail_welrolio_error));
		setButtonText(context.getString(R.string.home_button_welrolio_error));
		
		finderView.setAvailableNetworkView();
		
	}
    
    
    /**
     * Compares trimmed texts, so a whitespace-only difference neither fades nor replaces the text;
     * e.g. "Connected " after "Connected" leaves the view unchanged. On a real change fade-out
     * starts, the text is swapped, then fade-in is started on the same view.
     */
    protected void setResumedText(String resumedText) {
        if (!resumedText.trim().equals(resumedStatus.getText().toString().trim())) {
    		resumedStatus.startAnimation(fadeOut);
    		resumedStatus.setText(resumedText);
    		resumedStatus.startAnimation(fadeIn);
        }
    }
    
    
    /**
     * The only method here that makes the action button clickable again.
     */
    protected void enableButton() {
        actionButton.setEnabled(true);
    }
    
    
	/**
	 * Delegates to the finder view without touching texts or the button; stopFinder is its
	 * counterpart.
	 */
	public void startFinder() {
		
		finderView.resume();
		
	}
    

	public void stopFinder() {
		
		finderView.stopAll();
		
	}
	
	
	/**
	 * Authentication error texts with the available-network finder mode.
	 */
	public void showAuthError() {
		
		setResumedIcon(0);
		setResumedText(context.getString(R.string.home_resumed_auth_error));
		setDetailedText(context.getString(R.string.home_detail_auth_error));
		setButtonText(context.getString(R.string.home_button_auth_error));
		
		finderView.setAvailableNetworkView();
		
	}
	

    /**
     * From SDK 29 on, all three texts come from the _10 resource variants; below, from the plain
     * ones. The finder mode is the same either way.
     */
    public void showAvailableNetworks() {
    	
    	setResumedIcon(0);
    	if (Build.VERSION.SDK_INT < 29) {
			setResumedText(context.getString(R.string.home_resumed_availablenetworks));
			setDetailedText(context.getString(R.string.home_detail_availablenetworks));
			setButtonText(context.getString(R.string.home_button_availablenetworks_withuser));
		} else {
    		setResumedText(context.getString(R.string.home_resumed_availablenetworks_10));
			setDetailedText(context.getString(R.string.home_detail_availablenetworks_10));
			setButtonText(context.getString(R.string.home_button_availablenetworks_withuser_10));
		}
		
		finderView.setAvailableNetworkView();
		
    }
    
    
    /**
     * Same SDK 29 split for the two status texts, but one button label resource on every version.
     */
    public void showAvailableNetworksWithoutUser() {
        
        setResumedIcon(0);
        if (Build.VERSION.SDK_INT < 29) {
			setResumedText(context.getString(R.string.home_resumed_availablenetworks));
			setDetailedText(context.getString(R.string.home_detail_availablenetworks));
		} else {
        	setResumedText(context.getString(R.string.home_resumed_availablenetworks_10));
			setDetailedText(context.getString(R.string.home_detail_availablenetworks_10));
		}
        setButtonText(context.getString(R.string.home_button_availablenetworks_withoutuser));
        
        finderView.setAvailableNetworkView();
        
    }
    
    
    /**
     * Disables the button and uses the not-connected finder mode; like showWaiting, it leaves the
     * button disabled for later states.
     */
    public void showBusy() {

        disableButton();
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_busy));
        setDetailedText(context.getString(R.string.home_detail_busy));
        setButtonText(context.getString(R.string.home_button_busy));

        finderView.setNotConnectedView();

    }

    public void showConnectError() {
    	
    	setResumedIcon(0);
    	setResumedText(context.getString(R.string.home_resumed_connect_error));
		setDetailedText(context.getString(R.string.home_detail_connect_error));
		setButtonText(context.getString(R.string.home_button_connect_error));
    
    	finderView.setAvailableNetworkView();
    	
    }
    
    
    /**
     * Differs from showConnectedNetworkWithoutUser only in the button label resource.
     */
    public void showConnectedNetwork() {
    	
    	setResumedIcon(0);
		setResumedText(context.getString(R.string.home_resumed_connectednetwork));
        setDetailedText(context.getString(R.string.home_detail_connectednetwork));
        setButtonText(context.getString(R.string.home_button_connectednetwork_withuser));

        finderView.setAvailableNetworkView();
    }
    

    public void showConnectedNetworkWithoutUser() {
    	
    	setResumedIcon(0);
		setResumedText(context.getString(R.string.home_resumed_connectednetwork));
        setDetailedText(context.getString(R.string.home_detail_connectednetwork));
        setButtonText(context.getString(R.string.home_button_connectednetwork_withoutuser));

        finderView.setAvailableNetworkView();
    }
    
    
    /**
     * The current SSID is appended after one space only when WifiUtil.isValidSsid accepts it;
     * otherwise the detail text is the resource alone.
     */
    public void showConnectedPrivateNetwork() {
        
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_connected_private_nw));
        String text = context.getString(R.string.home_detail_connected_private_nw);
        String ssid = WifiHelper.getCurrentSsid(context);
        if (WifiUtil.isValidSsid(ssid)) {
            text += " " + ssid;
        }

        setDetailedText(text);
        setButtonText(context.getString(R.string.home_button_connected_private_nw));
        finderView.setConnectedView();

    }
    
    
	/**
	 * An SSID rejected by WifiUtil.isValidSsid is replaced by the app name before being formatted
	 * into the detail string.
	 */
	public void showConnected() {

        String currentSsid = WifiHelper.getCurrentSsid(context);
        if (!WifiUtil.isValidSsid(currentSsid)) {
            currentSsid = context.getString(com.verizon.ads.edition.R.string.app_name);
        }

        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_connected));
        setDetailedText(context.getString(R.string.home_detail_connected, currentSsid));
        setButtonText(context.getString(R.string.home_button_connected));

        finderView.setConnectedView();
    }
    
    
	/**
	 * Connecting and disconnecting share the wait label and connecting finder mode; only the
	 * status texts differ.
	 */
	public void showConnecting() {
		
		setResumedIcon(0);
		setResumedText(context.getString(R.string.home_resumed_connecting));
		setDetailedText(context.getString(R.string.home_detail_connecting));
        setButtonText(context.getString(R.string.home_button_wait));

		finderView.setConnectingView();
	}

	public void showDisconnecting() {
		
		setResumedIcon(0);
		setResumedText(context.getString(R.string.home_resumed_disconnecting));
		setDetailedText(context.getString(R.string.home_detail_disconnecting));
        setButtonText(context.getString(R.string.home_button_wait));

        finderView.setConnectingView();
        
	}
	

	/**
	 * Uses showConnected's summary and button texts but an EAP detail text with no SSID.
	 */
	public void showEapConnected() {

		setResumedIcon(0);
		setResumedText(context.getString(R.string.home_resumed_connected));
		setDetailedText(context.getString(R.string.home_detail_eap_connected));
        setButtonText(context.getString(R.string.home_button_connected));

		finderView.setConnectedView();

	}
	
	
	public void showGenericError() {

		setResumedIcon(0);
		setResumedText(context.getString(R.string.home_resumed_generic_error));
		setDetailedText(context.getString(R.string.home_detail_generic_error));
        setButtonText(context.getString(R.string.home_button_generic_error));

        finderView.setAvailableNetworkView();
        
	}
	
	
	/**
	 * Initial, not-connected and not-permitted states all use the not-connected finder mode.
	 */
	public void showInitial() {
		
		setResumedIcon(0);
		setResumedText(context.getString(R.string.home_resumed_initial));
		setDetailedText(context.getString(R.string.home_detail_initial));
        setButtonText(context.getString(R.string.home_button_initial));

        finderView.setNotConnectedView();
        
	}
	
	
	public void showNotConnected() {
		
		setResumedIcon(0);
		setResumedText(context.getString(R.string.home_resumed_notconnected));
		setDetailedText(context.getString(R.string.home_detail_notconnected));
        setButtonText(context.getString(R.string.home_button_notconnected));

        finderView.setNotConnectedView();
	}
	

    public void showNotPermitted() {

        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_not_permitted));
        setDetailedText(context.getString(R.string.home_detail_not_permitted));
        setButtonText(context.getString(R.string.home_button_not_permitted));

        finderView.setNotConnectedView();
    }
	
	
    public void showSearchingWithUser() {
        
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_searching));
        setDetailedText(context.getString(R.string.home_detail_searching));
        setButtonText(context.getString(R.string.home_button_searching_withuser));
        
        finderView.setSearchingView();
        
    }
	
    
    /**
     * Like showSearchingWithUser but with the button label for a missing internet connection.
     */
    public void showSearchingWithoutInternet() {
        
        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_searching));
        setDetailedText(context.getString(R.string.home_detail_searching));
        setButtonText(context.getString(R.string.home_button_searching_withuser_without_internet));

        finderView.setSearchingView();
        
    }
    
    
    /**
     * Same trimmed comparison and fade sequence as setResumedText, for the detailed status.
     */
    protected void setDetailedText(String detailedText) {

        if (!detailedText.trim().equals(detailedStatus.getText().toString().trim())) {
            detailedStatus.startAnimation(fadeOut);
            detailedStatus.setText(detailedText);
            detailedStatus.startAnimation(fadeIn);
        }
    }
    
    
    /**
     * Changes only the label; the enabled flag stays as it was.
     */
    protected void setButtonText(String actionText) {
    	
    	actionButton.setText(actionText);
    	
    }
    
    /**
     * HomeActionHandler calls this while a location permission request is pending.
     */
    protected void setButtonTextAndDisable(String actionText) {
    	
    	actionButton.setText(actionText);
        actionButton.setEnabled(false);
    	
    }
    
    protected void disableButton() {
    	
        actionButton.setEnabled(false);

    }
    
    /**
     * Shows the same texts and finder mode as showWelrolioError.
     */
    public void showWelrolioErrorWithCode(int welrolioCode) {

        setResumedIcon(0);
        setResumedText(context.getString(R.string.home_resumed_welrolio_error));
        setDetailedText(context.getString(R.string.home_detail_welrolio_error));
        setButtonText(context.getString(R.string.home_button_welrolio_error));

        finderView.setAvailableNetworkView();
    }

    /**
     * A resId of 0 clears all four compound drawables; any other id goes on the left at intrinsic
     * size. Every show method passes 0.
     */
    protected void setResumedIcon(int resId) {
        if (resId == 0) {
            resumedStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            resumedStatus.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
    }

	public void onShown() {
        // do nothing
    }

    /**
     * Returning false lets HomeActionHandler.handleLocationState go on to the wifi picker or
     * network scan.
     */
    public boolean isFbSharingEnabled() {
        return false;
    }

    /**
     * Empty here, as are setFbShareScreen and onShown, unless a subclass overrides them.
     */
    public void setHomeFragment(HomeFragment homeFragment) {
        // do nothing
    }

    public void setFbShareScreen(ConfigFbShareScreen fbShareScreen) {
        // do nothing
    }
}
