/*
 * Contract for the login logic behind the auth screen: initialised with a view and context, fed
 * activity results, then released.
 */
package br.com.bellalio.wifi.account.authtype;

import android.content.Context;
import android.content.Intent;

public interface AuthTypeController {

  void init(AuthTypeView view, Context context);

  void release();

  void onActivityResult(int reqCode, int resCode, Intent data);
}
