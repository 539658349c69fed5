package br.com.bellalio.wifi.account.sponsored.intro;

import br.com.bellalio.wifi.account.domain.exception.CustomHttpException;
import br.com.bellalio.wifi.account.domain.repository.AccountRepository;

import io.reactivex.disposables.a;
import io.reactivex.h0.b_2;

import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Keeps the id and token for the login call and for forwarding to the complement screen.
 */
class AuthSponsoredIntroPresenterImpl implements AuthSponsoredIntroPresenter {

    private AuthSponsoredIntroView view;
    private AccountRepository accountRepository;

    private String fbUserId;
    private String fbUserToken;

    private a disposables;

    AuthSponsoredIntroPresenterImpl(AccountRepository accountRepository, String fbUserId, String fbUserToken) {
        this.accountRepository = accountRepository;
        this.fbUserId = fbUserId;
        this.fbUserToken = fbUserToken;

        this.disposables = new a();
    }

    @Override
    public void attachView(AuthSponsoredIntroView view) {
        this.view = view;
    }

    @Override
    public void login() {

        // Progress is shown before subscribing. Both success and error hide it first.
        view.showProgress();

        disposables.b(accountRepository.getFBUserSponsored(this.fbUserId, this.fbUserToken)
                .subscribeOn(b_2.b())
                .observeOn(io.reactivex.b0.b.a.a())
                .subscribe(response -> {
                            view.hideProgress();
                            view.showLoginSuccess();
                        },
                        throwable -> {
                            view.hideProgress();

                            if (throwable instanceof CustomHttpException) {
                                // HTTP 412 sends the user to the complement screen with the same
                                // id and token. Every other HTTP code shows the generic error.
                                if (((CustomHttpException) throwable).code() == HttpsURLConnection.HTTP_PRECON_FAILED) {
                                    view.navigateToComplement(fbUserId, fbUserToken);
                                } else {
                                    view.showGenericError();
                                }
                            } else if (throwable instanceof UnknownHostException) {
                                view.showNetworkUnavailable();
                            } else {
                                view.showGenericError();
                            }
                        }));
    }

    @Override
    public void detach() {
        // Hides progress while the view is still set, then disposes the subscriptions so no late
        // callback hits the null view.
        view.hideProgress();
        view = null;

        disposables.a();
        disposables = null;

        accountRepository = null;
    }
}
