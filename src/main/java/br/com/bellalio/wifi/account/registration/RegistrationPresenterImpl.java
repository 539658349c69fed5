/*
 * Drives a registration screen: it enables or disables the sign-on button from a map of field
 * keys, sends the account to the repository off the main thread, and reports the outcome to the
 * view and to analytics. attachView must come before resume and register, because they call the
 * view without a null check. pause detaches the view and disposes any pending save, so a late
 * result is dropped. The registration type given at construction sets the account's operator and
 * chooses which analytics events fire.
 */
package br.com.bellalio.wifi.account.registration;

import br.com.bellalio.wifi.account.domain.Account;
import br.com.bellalio.wifi.account.domain.AccountEntity;
import br.com.bellalio.wifi.account.domain.repository.AccountRepository;
import br.com.bellalio.wifi.account.domain.response.Result;
import br.com.bellalio.wifi.account.registration.RegistrationActivity.FieldsToValidate;
import br.com.bellalio.wifi.analytics.AnalyticsEvents.Events;
import br.com.bellalio.wifi.analytics.EventTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;


public class RegistrationPresenterImpl implements RegistrationPresenter{

	private RegistrationView view;
	private int registrationType;
	private CompositeDisposable disposables = new CompositeDisposable();
	private AccountRepository accountRepository;
	private EventTracker analytics;
	
	public RegistrationPresenterImpl(int registrationType, AccountRepository accountRepository, EventTracker analytics) {
		setRegistrationType(registrationType);
		this.accountRepository = accountRepository;
		this.analytics = analytics;
	}

	@Override
	public void attachView(RegistrationView view) {
		this.view = view;
		this.view.hideProgress();
	}

	@Override
	public void resume() {
		// Only type 1 stays on this screen; any other value closes it at once.
		if(registrationType != 1){
			view.closeScreen();
		}
		else{
			view.hideOptionalFields();
		}
	}

	@Override
	public void openTermsOfUse() {
		view.openTermsOfUse();
	}

	@Override
	public void pause() {
		view = null;
		
		// Clearing disposes the in-flight save, so its observer never runs after the view is gone.
		disposables.clear();
	}

	private void checkRequiredFields(Map<FieldsToValidate, Boolean> map){
		if(view == null) return;

		// Only the keys are read, never their Boolean values. Sign-on is enabled only when all six
		// of CPF, NET_ID, EMAIL, LOGIN, PASSWORD and TERMS_OF_USE are present and neither
		// BIRTHDATE nor PHONE is. For example, a map with the six keys plus PHONE still disables
		// it.
		boolean required = (!map.containsKey(FieldsToValidate.CPF) || !map.containsKey(FieldsToValidate.NET_ID) || !map.containsKey(FieldsToValidate.EMAIL) || !map.containsKey(FieldsToValidate.LOGIN) || !map.containsKey(FieldsToValidate.PASSWORD) || !map.containsKey(FieldsToValidate.TERMS_OF_USE) || map.containsKey(FieldsToValidate.BIRTHDATE) || map.containsKey(FieldsToValidate.PHONE));

		if(required){
			view.disableSignOn();
		}
		else {
			view.enableSignOn();
		}
	}

	@Override
	public void register(Account account) {
		view.showProgress();
		
		account.operator = registrationType;
		
		disposables.add(this.accountRepository.saveAccount(account).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
		.subscribeWith(new DisposableObserver<Result<Account>>(){

			@Override
			public void onNext(Result<Account> value) {
				if(view != null){
					view.hideProgress();
	
					if(value.success){
						AccountEntity account = new AccountEntity(value.response.login, value.response.password);
						
						// Types other than 1 or 2 track no event here.
						switch(registrationType){
							case 1:
								analytics.trackEvent(Events.NET_REGISTER_SUCCESS);
								break;
							case 2:
								analytics.trackEvent(Events.CLARO_REGISTER_SUCCESS);
								break;
						}
	
						view.finishWithAccount(value.message, account);
					}
					else {
						switch(registrationType){
							case 1:
								analytics.trackEvent(Events.NET_REGISTER_FAILED);
								break;
							case 2:
								analytics.trackEvent(Events.CLARO_REGISTER_FAILED);
								break;
						}
						
						view.showErrorDialog(value.message);
					}
				}

				// The observer removes itself once its single result is handled, so the composite
				// does not keep finished subscriptions; the error path below does the same.
				disposables.remove(this);
			}

			@Override
			public void onError(Throwable e) {
				if(view != null){
					view.hideProgress();
					view.showGenericError();
				}
				
				analytics.trackEvent(Events.REGISTER_FAILED);

				disposables.remove(this);
			}

			@Override
			public void onComplete() {
				
			}
		}));
	}

	public void setRegistrationType(int registrationType) {
		this.registrationType = registrationType;
	}

	@Override
	public void updateFieldState(Map<FieldsToValidate, Boolean> map) {
		checkRequiredFields(map);
	}
}
