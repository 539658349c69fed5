/*
 * Presenter contract: attachView before login, and detach once at the end.
 */
package br.com.bellalio.wifi.account.sponsored.intro;

public interface AuthSponsoredIntroPresenter {

    void attachView(AuthSponsoredIntroView view);

    void login();

    void detach();
}
