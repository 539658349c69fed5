/*
 * Operations the complement screen calls on its presenter: attach, submit the three inputs,
 * confirm success, and destroy.
 */
package br.com.bellalio.wifi.account.sponsored.complement;

import android.content.Context;

public interface AuthSponsoredComplementPresenter {

    void destroy();

    void attachView(AuthSponsoredComplementView view);

    void submit(String cpf, String birthDate, String genre, Context context);

    public void onSuccessConfirmed();


}
