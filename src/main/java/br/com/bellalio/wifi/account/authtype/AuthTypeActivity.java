/*
 * Shows the sign-in choices and routes each button: the account screen, the SMS auth screen (two
 * buttons share it), close, and Facebook login. onCreate binds the click handlers and creates a
 * FacebookAuthController, passing this activity as both its view and its context. Activity results
 * are forwarded to that controller, which feeds the Facebook SDK and may call back into finish,
 * showMessage, openSponsoredIntro or onFacebookLoginPressed. A Facebook press first checks
 * connectivity off the main thread and then either starts the login or shows an alert. The
 * controller lives from onCreate to onDestroy.
 */
package br.com.bellalio.wifi.account.authtype;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.account.main.AccountActivity;
import br.com.bellalio.wifi.account.smsauth.SmsAuthActivity;
import br.com.bellalio.wifi.account.sponsored.intro.AuthSponsoredIntroActivity;
import br.com.bellalio.wifi.analytics.AnalyticsEvents.Events;
import br.com.bellalio.wifi.analytics.CompositeTracker;

import app.network.check.InternetConnectivityChecker;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.LoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

/**
 * Responsável pela tela de autenticação do usuário.
 */
public class AuthTypeActivity extends AppCompatActivity implements AuthTypeView {

  /**
   * Set in onCreate and cleared in onDestroy; onActivityResult dereferences it, so it needs to be
   * non-null between those two calls.
   */
  AuthTypeController controller;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_auth_type);

    CompositeTracker.getInstance(this).trackEvent(Events.LOGIN_PAGE);

    // Must come after setContentView so the generated binding can find the button views by id.
    ButterKnife.bind(this);

    // Runs before any click can start a login, so the Facebook callback is registered and any
    // earlier session is logged out first.
    createController();

    CompositeTracker.getInstance(this).trackEvent(Events.NAVIGATION_LOGIN);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    releaseController();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The controller hands the result to the Facebook CallbackManager, then reacts to its own
    // request codes.
    controller.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void showMessage(int resId) {
    Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
  }

  @Override
  public void openSponsoredIntro(String userId, String token) {
    AuthSponsoredIntroActivity.start(this, userId, token);
  }

  @OnClick(R.id.auth_type_btn_account)
  public void onAccountPressed() {

    AccountActivity.launch(this);
  }

  @OnClick({R.id.auth_type_btn_account_claro, R.id.auth_type_btn_account_claro_pos})
  public void onClaroAccountPressed() {

    SmsAuthActivity.launcher.start(this);
  }

  @OnClick(R.id.auth_type_img_close)
  public void onClosePressed() {
    finish();
  }

  /**
   * Also part of AuthTypeView, so the controller can start the login again from an activity
   * result.
   */
  @Override
  @OnClick(R.id.auth_type_btn_fb_login)
  @SuppressLint("CheckResult")
  public void onFacebookLoginPressed() {
    CompositeTracker.getInstance(this).trackEvent(Events.FACEBOOK_LOGIN);

    // The check runs on the io scheduler and is observed on the main thread, because both the
    // login call and the dialog need the UI thread.
    new InternetConnectivityChecker().checkInternetConnectivity()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((Consumer<Boolean>) connected -> {
          if (connected) {
            // Asks only for public_profile; the outcome comes back through onActivityResult to the
            // controller's callback.
            LoginManager.getInstance().logInWithReadPermissions(AuthTypeActivity.this, Arrays.asList("public_profile"));
          } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AuthTypeActivity.this);
            builder.setTitle("Atenção");
            builder.setMessage("Nenhuma conexão detectada. Verifique sua internet e tente novamente.");
            builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
            builder.create().show();
          }
        });

  }

  public static void start(Activity activity) {
    Intent intent = new Intent(activity, AuthTypeActivity.class);
    activity.startActivity(intent);
  }

  /**
   * Passing this twice lets the controller both drive the screen and reach a Context for
   * analytics.
   */
  private void createController() {
    controller = new FacebookAuthController();
    controller.init(this, this);
  }

  private void releaseController() {
    controller.release();
    controller = null;
  }
}
