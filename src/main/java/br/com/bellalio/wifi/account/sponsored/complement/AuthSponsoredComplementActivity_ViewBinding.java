/*
 * Binds the activity's annotated view fields to views found under the given root and wires the
 * Continue button's click to onContinuePressed; unbind reverses this. The constructor fills every
 * field and throws if a required id is missing or has the wrong type; the quoted field
 * descriptions appear in that error message. unbind may run only once, because a second call finds
 * the target already cleared and throws.
 */
package br.com.bellalio.wifi.account.sponsored.complement;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.net.wifi.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.makeramen.roundedimageview.RoundedImageView;

public class AuthSponsoredComplementActivity_ViewBinding implements Unbinder {
  private AuthSponsoredComplementActivity target;

  private View continueView;

  public AuthSponsoredComplementActivity_ViewBinding(final AuthSponsoredComplementActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.auth_sponsored_complement_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mImgDotsAnim = Utils.findRequiredViewAsType(source, R.id.auth_sponsored_complement_img_dots_anim, "field 'mImgDotsAnim'", ImageView.class);
    target.mImgUserAvatar = Utils.findRequiredViewAsType(source, R.id.auth_sponsored_complement_img_user_avatar, "field 'mImgUserAvatar'", RoundedImageView.class);
    target.mEdtCpf = Utils.findRequiredViewAsType(source, R.id.auth_sponsored_complement_edt_cpf, "field 'mEdtCpf'", EditText.class);
    target.inputLayoutCpf = Utils.findRequiredViewAsType(source, R.id.auth_sponsored_complement_layout_cpf, "field 'inputLayoutCpf'", TextInputLayout.class);
    target.mEdtBirthDate = Utils.findRequiredViewAsType(source, R.id.auth_sponsored_complement_edt_birth_date, "field 'mEdtBirthDate'", EditText.class);
    target.inputLayoutBirthdate = Utils.findRequiredViewAsType(source, R.id.auth_sponsored_complement_layout_birth_date, "field 'inputLayoutBirthdate'", TextInputLayout.class);
    target.mSpnGenre = Utils.findRequiredViewAsType(source, R.id.auth_sponsored_complement_spn_genre, "field 'mSpnGenre'", Spinner.class);
    // The button is looked up once as a plain View, so the same instance is cast into the field
    // and kept for removing its listener in unbind.
    view = Utils.findRequiredView(source, R.id.auth_sponsored_complement_btn_continue, "field 'mBtnContinue' and method 'onContinuePressed'");
    target.mBtnContinue = Utils.castView(view, R.id.auth_sponsored_complement_btn_continue, "field 'mBtnContinue'", Button.class);
    continueView = view;
    // The debouncing listener ignores further clicks until the main loop has run after the first
    // one, so a double tap calls onContinuePressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinuePressed();
      }
    });
  }

  @Override
  public void unbind() {
    AuthSponsoredComplementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mImgDotsAnim = null;
    target.mImgUserAvatar = null;
    target.mEdtCpf = null;
    target.inputLayoutCpf = null;
    target.mEdtBirthDate = null;
    target.inputLayoutBirthdate = null;
    target.mSpnGenre = null;
    target.mBtnContinue = null;

    // Removing the listener stops the anonymous class from keeping the activity reachable through
    // the button.
    continueView.setOnClickListener(null);
    continueView = null;
  }
}
