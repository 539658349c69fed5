/*
 * Runs the sponsored account lookup for one Facebook user id and token and turns its outcome into
 * calls on the attached view. The repository call runs on the io scheduler and reports on the main
 * thread. It is held in a disposable set that detach cancels.
 */
package br.com.bellalio.wifi.account.sponsored.intro;

import br.com.bellalio.wifi.account.domain.exception.CustomHttpException;
import br.com.bellalio.wifi.account.domain.repository.AccountRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

class AuthSponsoredIntroPresenterImpl implements AuthSponsoredIntroPresenter {

    private AuthSponsoredIntroView view;
    private AccountRepository accountRepository;

    private String fbUserId;
    private String fbUserToken;

    private CompositeDisposable disposables;

    AuthSponsoredIntroPresenterImpl(AccountRepository accountRepository, String fbUserId, String fbUserToken) {
        this.accountRepository = accountRepository;
        this.fbUserId = fbUserId;
        this.fbUserToken = fbUserToken;

        this.disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(AuthSponsoredIntroView view) {
        this.view = view;
    }

    @Override
    public void login() {

        // The progress dialog is shown before subscribing, and each outcome branch hides it before
        // showing its own result.
        view.showProgress();

        disposables.add(accountRepository.getFBUserSponsored(this.fbUserId, this.fbUserToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            view.hideProgress();
                            view.showLoginSuccess();
                        },
                        throwable -> {
                            view.hideProgress();

                            // HTTP 412 (precondition failed) routes to the complement screen with
                            // the same id and token. Other HTTP codes and unrecognised errors fall
                            // through to the generic error, and an unresolvable host shows the
                            // network-unavailable message.
                            if (throwable instanceof CustomHttpException) {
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
        // Disposing cancels any request still running, so neither callback runs against the nulled
        // view. After this call, login must not be called, because view and disposables are null.
        view.hideProgress();
        view = null;

        disposables.dispose();
        disposables = null;

        accountRepository = null;
    }
}
