/*
 * Base activity that offers a blocking spinner dialog with a waiting message. Each
 * showProgressDialog call builds a new dialog and replaces the stored reference.
 * hideProgressDialog dismisses only that latest dialog, and does nothing if none was shown or it
 * is already hidden.
 */
package br.com.bellalio.wifi.account.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.net.wifi.R;

public class BaseAccountActivity extends AppCompatActivity {

  ProgressDialog progressDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  protected void hideProgressDialog() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  protected void showProgressDialog() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(R.string.recovery_dialog_waiting));
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    // Not cancelable, so the back key can't close it; only hideProgressDialog does.
    progressDialog.setCancelable(false);
    progressDialog.show();
  }
}
