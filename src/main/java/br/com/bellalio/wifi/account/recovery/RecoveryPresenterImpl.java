package br.com.bellalio.wifi.account.recovery;

import br.com.bellalio.wifi.account.domain.Account;
import br.com.bellalio.wifi.account.domain.RecoverAccount;
import br.com.bellalio.wifi.account.domain.repository.AccountRepository;
import br.com.bellalio.wifi.account.domain.response.Result;

import io.reactivex.disposables.a;
import io.reactivex.observers.b_2;

/**
 * Sends recovery requests through AccountRepository and keeps the subscriptions in one container
 * that unbind handles along with the view.
 */
public class RecoveryPresenterImpl implements RecoveryPresenter {

    private RecoveryView view;

    private a disposables;

    private AccountRepository repository;

    public RecoveryPresenterImpl(AccountRepository repository) {
        this.disposables = new a();
        this.repository = repository;
    }

    @Override
    public void unbind() {
        this.view = null;
        this.disposables.a();
    }

    @Override
    public void attachView(RecoveryView view) {
        this.view = view;
        this.view.hideLoading();
    }

    /**
     * Requires an attached view. Without one, showLoading throws NullPointerException.
     */
    @Override
    public void requestRecovery(String cpfCnpj) {
        Account account = new Account();
        account.cpfCnpj = cpfCnpj;
        this.view.showLoading();
        this.disposables.b(repository.recoverAccount(account)
                .subscribeOn(io.reactivex.h0.b_2.b())
                .observeOn(io.reactivex.b0.b.a.a())
                .subscribeWith(new b_2<Result<RecoverAccount>>() {
                    @Override
                    public void onNext(Result<RecoverAccount> result) {
                        // The view may have been detached while the request ran. The result is
                        // then dropped with no UI.
                        if (view != null) {
                            view.hideLoading();
                            // Both paths show the server message, on the finish screen or in an
                            // error dialog.
                            if (result.success) {
                                view.showMessage(result.message);
                            } else {
                                view.showError(result.message);
                            }
                        }
                        // Reached on every path, whether or not a view is attached.
                        disposables.a(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideLoading();
                            view.showGenericError();
                        }
                        disposables.a(this);
                    }

                    @Override
                    public void onComplete() { }
                }));
    }
}
