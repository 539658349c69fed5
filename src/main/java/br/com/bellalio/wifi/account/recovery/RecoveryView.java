/*
 * Screen operations the recovery presenter calls to show progress, results and errors.
 */
package br.com.bellalio.wifi.account.recovery;

public interface RecoveryView {

    void showError(String error);

    void showMessage(String message);

    void showLoading();

    void showGenericError();

    void hideLoading();
}
