/*
 * Contract the recovery activity uses to drive its presenter: attach the view, request recovery,
 * and unbind.
 */
package br.com.bellalio.wifi.account.recovery;

public interface RecoveryPresenter {

    void unbind();

    void attachView(RecoveryView view);

    void requestRecovery(String cpfCnpj);
}
