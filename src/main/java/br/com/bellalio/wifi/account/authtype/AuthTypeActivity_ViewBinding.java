/*
 * Connects the five clickable views of the auth screen to AuthTypeActivity methods. The
 * constructor looks up each view by id, keeps a reference and sets a debouncing click listener
 * that calls the matching handler. The two SMS-auth ids both call onClaroAccountPressed. unbind
 * must be called at most once: it detaches every listener and drops all references.
 */
package br.com.bellalio.wifi.account.authtype;

import android.view.View;

import br.com.bellalio.net.wifi.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AuthTypeActivity_ViewBinding implements Unbinder {

  /**
   * Cleared by unbind; a null value means the bindings are already gone and a second unbind
   * throws.
   */
  private AuthTypeActivity target;

  private View btnAccount;

  private View btnAccountClaro;

  private View btnAccountClaroPos;

  private View btnFacebookLogin;

  private View imgClose;

  public AuthTypeActivity_ViewBinding(AuthTypeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout lacks this id, and the description names the handler in
    // that error.
    view = Utils.findRequiredView(source, R.id.auth_type_btn_account, "method 'onAccountPressed'");
    btnAccount = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap doesn't run the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_type_btn_account_claro, "method 'onClaroAccountPressed'");
    btnAccountClaro = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClaroAccountPressed();
      }
    });
    // Shares the handler with the previous button, so both ids open the same SMS auth screen.
    view = Utils.findRequiredView(source, R.id.auth_type_btn_account_claro_pos, "method 'onClaroAccountPressed'");
    btnAccountClaroPos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClaroAccountPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_type_btn_fb_login, "method 'onFacebookLoginPressed'");
    btnFacebookLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookLoginPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_type_img_close, "method 'onClosePressed'");
    imgClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClosePressed();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener stops the views from keeping the anonymous listeners, and through
    // them the activity, reachable.
    btnAccount.setOnClickListener(null);
    btnAccount = null;
    btnAccountClaro.setOnClickListener(null);
    btnAccountClaro = null;
    btnAccountClaroPos.setOnClickListener(null);
    btnAccountClaroPos = null;
    btnFacebookLogin.setOnClickListener(null);
    btnFacebookLogin = null;
    imgClose.setOnClickListener(null);
    imgClose = null;
  }
}
