/*
 * Runs the Facebook login flow for the auth screen. init stores the view and context, creates a
 * CallbackManager, logs out any existing session and registers a callback with LoginManager.
 * Results forwarded through onActivityResult go to the CallbackManager, which fires that callback.
 * Success opens the sponsored intro with the user id and token; cancel and error record an
 * analytics event and show a message. onActivityResult also checks two request codes to finish the
 * screen or restart the login. It dereferences view and callbackManager, so it needs init first
 * and must not be called after release.
 */
package br.com.bellalio.wifi.account.authtype;

import android.content.Context;
import android.content.Intent;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.analytics.AnalyticsEvents.Events;
import br.com.bellalio.wifi.analytics.CompositeTracker;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import logging.LogWriter;

class FacebookAuthController implements AuthTypeController {

  private static final String TAG = "br.com.bellalio.wifi.account.authtype.FacebookAuthController";
  private AuthTypeView view;
  private CallbackManager callbackManager;
  private Context mContext;

  @Override
  public void init(AuthTypeView view, Context context) {
    this.view = view;
    this.mContext = context;
    this.callbackManager = CallbackManager.Factory.create();

    // Logging out here means each visit to the screen starts without a cached Facebook session.
    LoginManager.getInstance().logOut();

    LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        LogWriter.logDebug(TAG, "UserId ==> " + accessToken.getUserId());
        FacebookAuthController.this.view.openSponsoredIntro(accessToken.getUserId(), accessToken.getToken());
      }

      @Override
      public void onCancel() {
        CompositeTracker.getInstance(mContext).trackEvent(Events.SPONSORED_LOGIN_CANCELLED);
        FacebookAuthController.this.view.showMessage(R.string.auth_type_facebook_login_cancel);
      }

      @Override
      public void onError(FacebookException exception) {
        CompositeTracker.getInstance(mContext).trackEvent(Events.SPONSORED_LOGIN_FAILED);
        // Only an authorization failure with a token still present triggers a logout, so the next
        // attempt starts fresh; other errors only show the message.
        if (exception instanceof FacebookAuthorizationException) {
          if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
          }
        }
        FacebookAuthController.this.view.showMessage(R.string.auth_type_facebook_login_error);
      }
    });
  }

  @Override
  public void release() {
    view = null;
    callbackManager = null;
  }

  @Override
  public void onActivityResult(int reqCode, int resCode, Intent data) {
    // Runs first so Facebook results reach the callback whatever the codes are.
    callbackManager.onActivityResult(reqCode, resCode, data);
    // reqCode 100 with resCode 2002 finishes the screen, and with 2001 restarts the Facebook
    // login; reqCode 2121 with 221 finishes; any other pair is left to the CallbackManager alone.
    if (reqCode == 100) {
      if (resCode == 2002) {
        view.finish();
      } else if(resCode == 2001){
        view.onFacebookLoginPressed();
      }
    } else if(reqCode == 2121) {
      if(resCode == 221) {
        view.finish();
      }
    }
  }
}
