/*
 * Callbacks a controller uses to drive the auth screen it was given.
 */
package br.com.bellalio.wifi.account.authtype;

public interface AuthTypeView {

  void finish();

  void showMessage(int resId);

  void openSponsoredIntro(String userId, String token);

  void onFacebookLoginPressed();
}
