/*
 * Connects the account screen's model, view and HTTP service wrapper by registering lambdas on
 * each of them, so the three parts talk to one another only through this presenter. Two listeners
 * are keyed by model State rather than by an event type. The one for WITHOUT_USER_ACCOUNT is the
 * save path: it shows progress and validates the account built from the view. The one for
 * WITH_USER_ACCOUNT is the logout path: it only opens a confirmation dialog. Model result events
 * and service wrapper events then hide progress, track analytics and move the screen on. onStart
 * starts the saved-account check.
 */
package br.com.bellalio.wifi.account.main;

import android.widget.Toast;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.account.recovery.RecoveryActivity;
import br.com.bellalio.wifi.account.registration.RegistrationActivity;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.analytics.EventTracker;
import br.com.bellalio.wifi.http.BaseServiceWrapper;
import br.com.bellalio.wifi.http.HeadersServiceWrapper;

import framework.android.common.mvp.core.CountdownListener;
import framework.android.common.mvp.core.IntListener;
import framework.android.common.mvp.core.impl.base.RatingPresenter;

public class AccountPresenter extends RatingPresenter<AccountModel, AccountView> {

    HeadersServiceWrapper serviceWrapper;

    AccountActivity activity;

    EventTracker analytics;

    /**
     * The activity serves as the Context for toasts and string lookups, as the launcher for the
     * signup, registration and recovery screens, and as the screen that finishWithResult closes.
     */
    public AccountPresenter(AccountActivity activity, AccountModel model, AccountView view, HeadersServiceWrapper serviceWrapper, EventTracker analytics) {
        super(model, view);
        this.activity = activity;
        this.serviceWrapper = serviceWrapper;
        this.analytics = analytics;
    }

    @Override
    protected void bindModelListeners(AccountModel model, AccountView view) {
        // With an account stored, the action only asks for confirmation. Credentials are cleared
        // only when the view later fires CLEAR_ACCOUNT_CONFIRMED.
        model.addListener((CountdownListener) () -> {
            analytics.trackClick(AnalyticsEvents.ButtonClicks.BUTTON_LOGOUT.name());
            view.showClearCredentialsDialog();
        }, AccountModel.State.WITH_USER_ACCOUNT);
        // Progress shown here stays up until a model failure or success listener, or a service
        // wrapper listener, calls hideProgress.
        model.addListener((CountdownListener) () -> {
            analytics.trackClick(AnalyticsEvents.ButtonClicks.BUTTON_SAVE.name());
            view.showProgress();
            model.validateAccount(view.buildAccountEntity());
        }, AccountModel.State.WITHOUT_USER_ACCOUNT);
        model.addListener((CountdownListener) () -> view.resetFields(), AccountModel.ListenerTypes.NO_USER_ACCOUNT_SAVED);
        model.addListener((IntListener<String>) view::showSavedAccount, AccountModel.ListenerTypes.LOAD_CREDENTIALS);
        // The toast is created with the activity before finishWithResult closes it, so the message
        // is still shown after the screen is gone.
        model.addListener((CountdownListener) () -> {
            analytics.trackLoggedIn();
            analytics.trackEvent(AnalyticsEvents.Events.LOGIN_SUCCESS);
            view.hideProgress();
            Toast.makeText(activity, "Credenciais salvas com sucesso", Toast.LENGTH_SHORT).show();
            activity.finishWithResult();
        }, AccountModel.ListenerTypes.SAVED_CREDENTIALS);
        // The state is set back to WITHOUT_USER_ACCOUNT so that the next action runs the save path
        // instead of the logout path.
        model.addListener((CountdownListener) () -> {
            analytics.trackLoggingOut();
            Toast.makeText(activity, "Credenciais apagadas com sucesso", Toast.LENGTH_SHORT).show();
            model.setState(AccountModel.State.WITHOUT_USER_ACCOUNT);
            view.resetFields();
            view.openAuthType();
        }, AccountModel.ListenerTypes.CLEARED_CREDENTIALS);
        // The three failure listeners all track LOGIN_FAILED and hide progress. They differ only
        // in which error the view shows.
        model.addListener((CountdownListener) () -> {
            analytics.trackEvent(AnalyticsEvents.Events.LOGIN_FAILED);
            view.hideProgress();
            view.showNotEligibleError();
        }, AccountModel.ListenerTypes.USER_ACCOUNT_NOT_ELIGIBLE);
        model.addListener((CountdownListener) () -> {
            analytics.trackEvent(AnalyticsEvents.Events.LOGIN_FAILED);
            view.hideProgress();
            view.showValidationError();
        }, AccountModel.ListenerTypes.USER_ACCOUNT_VALIDATION_ERROR);
        model.addListener((CountdownListener) () -> {
            analytics.trackEvent(AnalyticsEvents.Events.LOGIN_FAILED);
            view.hideProgress();
            view.showWrongCredentialsError();
        }, AccountModel.ListenerTypes.USER_ACCOUNT_WRONG_PASSWORD);
    }

    @Override
    protected void bindViewListeners(AccountModel model, AccountView view) {
        view.addListener((CountdownListener) () -> activity.openWebPage(activity.getString(R.string.account_sign_up_title), activity.getString(R.string.account_sign_up_url)), AccountView.ListenerTypes.SIGN_UP_LINK_CLICKED);
        view.addListener((CountdownListener) () -> {
            // The integer chooses the registration variant: 2 goes with the Claro tracking here,
            // and 1 goes with the Net tracking below.
            RegistrationActivity.start(activity, 2);
            analytics.trackRegisterClaro();
        }, AccountView.ListenerTypes.OPEN_CLARO_SIGNUP);
        view.addListener((CountdownListener) () -> {
            RegistrationActivity.start(activity, 1);
            analytics.trackRegisterNet();
        }, AccountView.ListenerTypes.OPEN_NET_SIGNUP);
        view.addListener((CountdownListener) () -> {
            analytics.trackClick(AnalyticsEvents.ButtonClicks.BUTTON_FORGET_PASSWORD.name());
            RecoveryActivity.start(activity);
        }, AccountView.ListenerTypes.FORGOT_PASSWORD_LINK_CLICKED);
        view.addListener((CountdownListener) () -> {
            analytics.trackClick(AnalyticsEvents.ButtonClicks.BUTTON_REGISTER.name());
            view.openSignUp();
        }, AccountView.ListenerTypes.SIGN_UP_BUTTON_CLICKED);
        // No branch is made here; the save and logout behaviour lives in the State-keyed model
        // listeners bound above.
        view.addListener((CountdownListener) model::refreshState, AccountView.ListenerTypes.ACTION_BUTTON_CLICKED);
        view.addListener((CountdownListener) model::clearCredentials, AccountView.ListenerTypes.CLEAR_ACCOUNT_CONFIRMED);
    }

    @Override
    protected void onStart(AccountModel model, AccountView view) {
        super.onStart(model, view);
        // The check runs after the base onStart on every start, so it repeats each time the screen
        // starts again.
        model.checkSavedAccount();
    }

    @Override
    protected void bindServiceListeners(AccountModel model, AccountView view) {
        // Only USER_VALID leads to saving. It builds the entity again from the view's current
        // fields and passes it to model.saveCredentials.
        serviceWrapper.addListener((CountdownListener) () -> {
            view.hideProgress();
            model.saveCredentials(view.buildAccountEntity());
        }, BaseServiceWrapper.ListenerTypes.USER_VALID);
        serviceWrapper.addListener((CountdownListener) () -> {
            view.hideProgress();
            view.showWrongPasswordError();
        }, BaseServiceWrapper.ListenerTypes.USER_INVALID);
        serviceWrapper.addListener((CountdownListener) () -> {
            view.hideProgress();
            view.showInvalidAuthError();
        }, BaseServiceWrapper.ListenerTypes.USER_ERROR);
    }
}
