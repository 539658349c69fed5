/*
 * Operations that drive the registration screen: progress and error display, enabling or disabling
 * sign-on, hiding optional fields, opening the terms, closing, and finishing with an account.
 */
package br.com.bellalio.wifi.account.registration;

import br.com.bellalio.wifi.account.domain.AccountEntity;

public interface RegistrationView {
    void hideOptionalFields();

    void showErrorDialog(String message);

    void finishWithAccount(String accountId, AccountEntity account);

    void hideProgress();

    void showGenericError();

    void showProgress();

    void enableSignOn();

    void disableSignOn();

    void closeScreen();

    void openTermsOfUse();
}
