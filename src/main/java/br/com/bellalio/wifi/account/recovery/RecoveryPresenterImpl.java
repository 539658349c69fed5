/*
 * Sends a recovery request for a CPF or CNPJ through the AccountRepository and reports the outcome
 * to the attached RecoveryView. Each request subscribes on the io scheduler, is observed on the
 * main thread and is held in a CompositeDisposable. That lets unbind dispose pending requests at
 * the same time as it drops the view. attachView must come before requestRecovery.
 */
package br.com.bellalio.wifi.account.recovery;

import br.com.bellalio.wifi.account.domain.Account;
import br.com.bellalio.wifi.account.domain.RecoverAccount;
import br.com.bellalio.wifi.account.domain.repository.AccountRepository;
import br.com.bellalio.wifi.account.domain.response.Result;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class RecoveryPresenterImpl implements RecoveryPresenter {

    private RecoveryView view;

    private CompositeDisposable disposables;

    private AccountRepository repository;

    public RecoveryPresenterImpl(AccountRepository repository) {
        this.disposables = new CompositeDisposable();
        this.repository = repository;
    }

    @Override
    public void unbind() {
        this.view = null;
        // clear disposes the current requests but keeps the composite usable, so requests made
        // after the view is attached again can still be added.
        this.disposables.clear();
    }

    @Override
    public void attachView(RecoveryView view) {
        this.view = view;
        // Hides a spinner left from before a pause, since the request that started it was disposed
        // by unbind.
        this.view.hideLoading();
    }

    @Override
    public void requestRecovery(String cpfCnpj) {
        Account account = new Account();
        account.cpfCnpj = cpfCnpj;
        // The view must be attached here, because showLoading is called without a null check.
        this.view.showLoading();
        this.disposables.add(repository.recoverAccount(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Result<RecoverAccount>>() {
                    @Override
                    public void onNext(Result<RecoverAccount> result) {
                        // The view may have been detached. In that case the result is dropped, but
                        // the observer is still removed below.
                        if (view != null) {
                            view.hideLoading();
                            // On success the message goes to the finish page; otherwise the same
                            // message field is shown as an error dialog.
                            if (result.success) {
                                view.showMessage(result.message);
                            } else {
                                view.showError(result.message);
                            }
                        }
                        // remove disposes this finished observer and takes it out of the
                        // composite, so completed requests do not pile up.
                        disposables.remove(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideLoading();
                            // Network or parsing failures have no server message, so a fixed
                            // generic error is shown.
                            view.showGenericError();
                        }
                        disposables.remove(this);
                    }

                    @Override
                    public void onComplete() { }
                }));
    }
}
