/*
 * Connects the intro activity's layout to its fields and click handlers. The constructor looks up
 * the toolbar and the two clickable views, and keeps the clickable ones so that unbind can remove
 * their listeners later. Each required lookup fails if its view is absent from the layout.
 */
package br.com.bellalio.wifi.account.sponsored.intro;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.net.wifi.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AuthSponsoredIntroActivity_ViewBinding implements Unbinder {
  private AuthSponsoredIntroActivity target;

  private View iAgreeView;

  private View termsView;

  public AuthSponsoredIntroActivity_ViewBinding(final AuthSponsoredIntroActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.auth_sponsored_intro_toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.auth_sponsored_intro_btn_i_agree, "method 'onIAgreePressed'");
    iAgreeView = view;
    // The debouncing listener drops clicks that come too soon after the previous one, which keeps
    // a double tap from starting login twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIAgreePressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_sponsored_intro_txt_terms, "method 'onTermsPressed'");
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTermsPressed();
      }
    });
  }

  @Override
  public void unbind() {
    AuthSponsoredIntroActivity target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    iAgreeView.setOnClickListener(null);
    iAgreeView = null;
    termsView.setOnClickListener(null);
    termsView = null;
  }
}
