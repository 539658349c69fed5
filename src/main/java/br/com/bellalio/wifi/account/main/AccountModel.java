package br.com.bellalio.wifi.account.main;

import br.com.bellalio.wifi.account.domain.AccountEntity;
import br.com.bellalio.wifi.account.domain.repository.AccountRepository;
import br.com.bellalio.wifi.account.domain.response.PreAuthResponse;
import br.com.bellalio.wifi.http.BaseServiceWrapper;
import br.com.bellalio.wifi.util.CredentialStore;
import br.com.bellalio.wifi.util.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import lib.core.framework.mvp.core.component.base.BaseDrawerPresenter;

/**
 * Keeps the account credentials. The state tells whether an account is saved; refreshState
 * notifies the listeners keyed by the current state. A username and password are checked through
 * the account API's pre-authentication, whose outcome is reported on the service wrapper
 * (USER_VALID, USER_INVALID, USER_ERROR) or, for the refusals it explains, on this model.
 */
public class AccountModel extends BaseDrawerPresenter {

    public enum State {
        WITH_USER_ACCOUNT, WITHOUT_USER_ACCOUNT
    }

    public enum ListenerTypes {
        NO_USER_ACCOUNT_SAVED, LOAD_CREDENTIALS, SAVED_CREDENTIALS, CLEARED_CREDENTIALS,
        USER_ACCOUNT_NOT_ELIGIBLE, USER_ACCOUNT_VALIDATION_ERROR, USER_ACCOUNT_WRONG_PASSWORD
    }

    private final CredentialStore credentialStore;
    private final AccountRepository repository;
    private final BaseServiceWrapper serviceWrapper;
    private State state = State.WITHOUT_USER_ACCOUNT;
    private Disposable validation;

    public AccountModel(CredentialStore credentialStore, AccountRepository repository, BaseServiceWrapper serviceWrapper) {
        this.credentialStore = credentialStore;
        this.repository = repository;
        this.serviceWrapper = serviceWrapper;
    }

    /**
     * Loads the saved username (LOAD_CREDENTIALS) or reports that none is saved.
     */
    public void checkSavedAccount() {
        if (credentialStore.hasCredentials()) {
            state = State.WITH_USER_ACCOUNT;
            notifyListener(ListenerTypes.LOAD_CREDENTIALS, credentialStore.getUsername());
        } else {
            state = State.WITHOUT_USER_ACCOUNT;
            notifyListener(ListenerTypes.NO_USER_ACCOUNT_SAVED);
        }
    }

    public void refreshState() {
        notifyListener(state);
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * An empty username or password is refused here, without a request.
     */
    public void validateAccount(AccountEntity account) {
        if (account == null || StringUtil.isEmpty(account.username) || StringUtil.isEmpty(account.password)) {
            notifyListener(ListenerTypes.USER_ACCOUNT_VALIDATION_ERROR);
            return;
        }
        release();
        validation = repository.validateAccount(account.username, account.password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPreAuth, error -> serviceWrapper.notifyListener(BaseServiceWrapper.ListenerTypes.USER_ERROR));
    }

    private void onPreAuth(PreAuthResponse response) {
        if (response.success) {
            serviceWrapper.notifyListener(BaseServiceWrapper.ListenerTypes.USER_VALID);
        } else if (PreAuthResponse.NOT_ELIGIBLE.equals(response.code)) {
            notifyListener(ListenerTypes.USER_ACCOUNT_NOT_ELIGIBLE);
        } else if (PreAuthResponse.WRONG_PASSWORD.equals(response.code)) {
            notifyListener(ListenerTypes.USER_ACCOUNT_WRONG_PASSWORD);
        } else {
            serviceWrapper.notifyListener(BaseServiceWrapper.ListenerTypes.USER_INVALID);
        }
    }

    public void saveCredentials(AccountEntity account) {
        credentialStore.saveCredentials(account.username, account.password);
        state = State.WITH_USER_ACCOUNT;
        notifyListener(ListenerTypes.SAVED_CREDENTIALS);
    }

    public void clearCredentials() {
        credentialStore.clearCredentials();
        notifyListener(ListenerTypes.CLEARED_CREDENTIALS);
    }

    /**
     * Drops a check still running, so its outcome reaches no one.
     */
    public void release() {
        if (validation != null) {
            validation.dispose();
            validation = null;
        }
    }
}
