/*
 * Screen callbacks the presenter uses for progress, success, complement navigation and error
 * dialogs.
 */
package br.com.bellalio.wifi.account.sponsored.intro;

public interface AuthSponsoredIntroView {

    void hideProgress();

    void showProgress();

    void showGenericError();

    void showLoginSuccess();

    void navigateToComplement(String fbUserId, String fbUserToken);

    void showNetworkUnavailable();
}
