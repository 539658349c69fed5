/*
 * Calls the registration screen makes into its logic: lifecycle hooks, submitting the filled-in
 * account, opening the terms and reporting field validity.
 */
package br.com.bellalio.wifi.account.registration;

import br.com.bellalio.wifi.account.domain.Account;

import java.util.Map;

public interface RegistrationPresenter {
    void attachView(RegistrationView view);

    void register(Account account);

    void openTermsOfUse();

    void updateFieldState(Map<RegistrationActivity.FieldsToValidate, Boolean> validatedFields);

    void resume();

    void pause();
}
