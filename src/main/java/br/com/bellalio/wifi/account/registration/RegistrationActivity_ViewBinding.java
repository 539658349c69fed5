/*
 * Connects RegistrationActivity's fields and handlers to the views of its layout. The constructor
 * looks up each view by id in source and stores it in the matching activity field. It also
 * installs listeners that forward the terms checkbox to onTouChecked, and the sign-on button and
 * terms link to their click methods. unbind reverses this: it nulls every view field, removes the
 * three listeners and drops its own target, so a second unbind throws.
 */
package br.com.bellalio.wifi.account.registration;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.net.wifi.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class RegistrationActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  private RegistrationActivity target;

  /**
   * The three views that received listeners are kept so unbind can remove those listeners. The
   * terms link has no field on the activity, so this is its only reference.
   */
  private View touAcceptView;

  private View touLinkView;

  private View signonView;

  public RegistrationActivity_ViewBinding(final RegistrationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is missing from the
    // layout or the view has another type, so a layout change surfaces at bind time rather than as
    // a later null.
    target.imageHeader = Utils.findRequiredViewAsType(source, R.id.registration_header, "field 'imageHeader'", ImageView.class);
    target.inputLayoutCpfCnpj = Utils.findRequiredViewAsType(source, R.id.registration_input_layout_cpf_cnpj, "field 'inputLayoutCpfCnpj'", TextInputLayout.class);
    target.editCpfCnpj = Utils.findRequiredViewAsType(source, R.id.registration_cpf_cnpj, "field 'editCpfCnpj'", EditText.class);
    target.inputLayoutNetId = Utils.findRequiredViewAsType(source, R.id.registration_input_layout_net_id, "field 'inputLayoutNetId'", TextInputLayout.class);
    target.editNetId = Utils.findRequiredViewAsType(source, R.id.registration_net_id, "field 'editNetId'", EditText.class);
    target.inputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.registration_input_layout_email, "field 'inputLayoutEmail'", TextInputLayout.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.registration_email, "field 'editEmail'", EditText.class);
    target.inputLayoutBirthdate = Utils.findRequiredViewAsType(source, R.id.registration_input_layout_birthdate, "field 'inputLayoutBirthdate'", TextInputLayout.class);
    target.editBirthdate = Utils.findRequiredViewAsType(source, R.id.registration_bithdate, "field 'editBirthdate'", EditText.class);
    target.inputLayoutCellphone = Utils.findRequiredViewAsType(source, R.id.registration_input_layout_cellphone, "field 'inputLayoutCellphone'", TextInputLayout.class);
    target.editCellphone = Utils.findRequiredViewAsType(source, R.id.registration_cellphone, "field 'editCellphone'", EditText.class);
    target.inputLayoutLogin = Utils.findRequiredViewAsType(source, R.id.registration_input_layout_login, "field 'inputLayoutLogin'", TextInputLayout.class);
    target.editLogin = Utils.findRequiredViewAsType(source, R.id.registration_login, "field 'editLogin'", EditText.class);
    target.inputLayoutPassword = Utils.findRequiredViewAsType(source, R.id.registration_input_layout_password, "field 'inputLayoutPassword'", TextInputLayout.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.registration_password, "field 'editPassword'", EditText.class);
    // The checkbox is looked up once and used both for the checkTos field and for its listener.
    // The description names both uses, so a missing view reports both.
    view = Utils.findRequiredView(source, R.id.registration_tou_accept, "field 'checkTos' and method 'onTouChecked'");
    target.checkTos = Utils.castView(view, R.id.registration_tou_accept, "field 'checkTos'", CheckBox.class);
    touAcceptView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onTouChecked(isChecked);
      }
    });
    target.checkOptin = Utils.findRequiredViewAsType(source, R.id.registration_optin, "field 'checkOptin'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.registration_signon, "field 'buttonSignon' and method 'onSignOnButtonClicked'");
    target.buttonSignon = Utils.castView(view, R.id.registration_signon, "field 'buttonSignon'", Button.class);
    signonView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its re-enable step runs on the
    // main thread, so a fast double tap reaches onSignOnButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSignOnButtonClicked();
      }
    });
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.registration_date_picker, "field 'datePicker'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.registration_tou_link, "method 'onTosLinkClicked'");
    touLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTosLinkClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationActivity target = this.target;
    // A second unbind fails here, because the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these references lets the view hierarchy be released even while the activity object
    // is still held.
    target.imageHeader = null;
    target.inputLayoutCpfCnpj = null;
    target.editCpfCnpj = null;
    target.inputLayoutNetId = null;
    target.editNetId = null;
    target.inputLayoutEmail = null;
    target.editEmail = null;
    target.inputLayoutBirthdate = null;
    target.editBirthdate = null;
    target.inputLayoutCellphone = null;
    target.editCellphone = null;
    target.inputLayoutLogin = null;
    target.editLogin = null;
    target.inputLayoutPassword = null;
    target.editPassword = null;
    target.checkTos = null;
    target.checkOptin = null;
    target.buttonSignon = null;
    target.datePicker = null;
    target.toolbar = null;

    ((CompoundButton) touAcceptView).setOnCheckedChangeListener(null);
    touAcceptView = null;
    signonView.setOnClickListener(null);
    signonView = null;
    touLinkView.setOnClickListener(null);
    touLinkView = null;
  }
}
