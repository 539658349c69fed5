/*
 * Screen operations the presenter drives: view setup, validation messages, progress, error and
 * success dialogs, the avatar, and closing with success.
 */
package br.com.bellalio.wifi.account.sponsored.complement;

public interface AuthSponsoredComplementView {

    void bindListeners();

    void setupViews();

    void showMessage(Integer messageRes);

    void showNetworkError();

    void showGenericError();

    void hideKeyboard();

    void showSuccessDialog();

    void showAvatar(String pictureUrl);

    void closeWithSuccess();

    void showProgress();

    void hideProgress();

}
