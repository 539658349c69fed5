/*
 * Shows the account registration form, validates each field live as the user types and hands the
 * filled-in account to a presenter. Text watchers set up in setupViews report each field through
 * the callbacks invalido, parcialmenteValido or totalmenteValido. markFieldValid and
 * markFieldInvalid record the result in validatedFields and pass that map to the presenter, which
 * drives the screen back through RegistrationView methods such as enableSignOn, showProgress and
 * finishWithAccount. The presenter is built once in onCreate, attached to this view on every
 * onResume and paused in onPause.
 */
package br.com.bellalio.wifi.account.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.account.base.BaseAccountActivity;
import br.com.bellalio.wifi.account.domain.Account;
import br.com.bellalio.wifi.account.domain.AccountEntity;
import br.com.bellalio.wifi.account.domain.repository.service.ServiceAccount;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.analytics.EventTracker;
import br.com.bellalio.wifi.termsofuse.TermsOfUseActivity;
import br.com.bellalio.wifi.util.filter.EmailTextWatcher;
import br.com.bellalio.wifi.util.filter.FormTextWatcher;
import br.com.bellalio.wifi.util.filter.ValidatedTextWatcher;
import br.com.bellalio.wifi.util.ui.ToolbarUtils;
import br.com.bellalio.wifi.util.validator.TextLengthRule;

import br.com.concretesolutions.canarinho.watcher.CPFCNPJTextWatcher;
import br.com.concretesolutions.canarinho.watcher.evento.EventoDeValidacao;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

public class RegistrationActivity extends BaseAccountActivity implements RegistrationView {

    /**
     * Opens the form for a result with request code 112, and screenFlavor travels under the key
     * kScreenFlavor, which setupViews reads back and gives to the presenter. The caller's result
     * handling should expect result code 200 with the account under kAccountEntity, as set by
     * finishWithAccount.
     */
    public static void start(final Activity activity, final int screenFlavor) {
        Intent intent = new Intent(activity, RegistrationActivity.class);
        intent.putExtra("kScreenFlavor", screenFlavor);
        activity.startActivityForResult(intent, 112);
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Views must be bound before setupViews, which reads and configures them; binding also
        // registers the checkbox and click handlers.
        ButterKnife.bind(this);
        setupViews();
    }

    @Override protected void onResume() {
        super.onResume();
        // The presenter is reattached on every resume, pairing with presenter.pause in onPause. It
        // is created only once, in setupViews, so it survives pause and resume.
        presenter.attachView(this);
        presenter.resume();

        ToolbarUtils.setTitleWithFont(this, toolbar, getString(R.string.registration_title));
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home; it is logged as a back click and
        // then handled like the system back key.
        if (item.getItemId() == android.R.id.home) {
            analyticsTracker.trackClick(AnalyticsEvents.ButtonClicks.BUTTON_BACK.name());
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override public void showErrorDialog(String message) {
        // Any previous error dialog is dismissed first, so a second error replaces it instead of
        // stacking another dialog on top.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.registration_generic_error_title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
        });

        errorDialog = builder.create();
        // Showing is skipped when the activity is already finishing, because the window the dialog
        // would attach to is going away.
        if (!isFinishing()) errorDialog.show();
    }

    @Override public void showGenericError() {
        showErrorDialog(getString(R.string.registration_generic_error));
    }

    @Override public void showProgress() {
        showProgressDialog();
    }

    @Override public void hideProgress() {
        hideProgressDialog();
    }

    @Override public void disableSignOn() {
        buttonSignon.setEnabled(false);
    }

    @Override public void closeScreen() {
        finish();
    }

    @Override public void finishWithAccount(String accountId, AccountEntity account) {
        // The toast shows the raw account id. The result code 200 and the extra key kAccountEntity
        // are what a caller that used start must read.
        Toast.makeText(this, accountId, Toast.LENGTH_LONG).show();

        Intent intent = new Intent();
        intent.putExtra("kAccountEntity", account);
        setResult(200, intent);
        finish();
    }

    @Override public void openTermsOfUse() {
        TermsOfUseActivity.launch(this);
    }

    @Override public void enableSignOn() {
        buttonSignon.setEnabled(true);
    }

    /**
     * Used for the shorter form: the header logo is swapped, and birthdate, its date picker and
     * cellphone are hidden. onSignOnButtonClicked never reads those fields.
     */
    @Override public void hideOptionalFields() {
        imageHeader.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_net));
        inputLayoutBirthdate.setVisibility(View.GONE);
        datePicker.setVisibility(View.GONE);
        inputLayoutCellphone.setVisibility(View.GONE);
    }

    @OnCheckedChanged(R.id.registration_tou_accept)
    void onTouChecked(boolean checked) {
        // Acceptance is tracked like any input field, so unchecking the box removes TERMS_OF_USE
        // from validatedFields before the map goes to the presenter.
        if (checked) {
            markFieldValid(FieldsToValidate.TERMS_OF_USE);
        } else {
            markFieldInvalid(FieldsToValidate.TERMS_OF_USE);
        }
    }

    @OnClick(R.id.registration_signon)
    void onSignOnButtonClicked() {
        analyticsTracker.trackClick(AnalyticsEvents.ButtonClicks.BUTTON_NET_REGISTER_SUBMIT.name());

        // Builds the account from the current text of each field and both checkbox states, with no
        // local checks here. Submitting is gated only by buttonSignon, which setupViews disables
        // and which changes only through enableSignOn and disableSignOn.
        Account account = new Account();
        account.cpfCnpj = editCpfCnpj.getText().toString();
        account.netId = editNetId.getText().toString();
        account.email = editEmail.getText().toString();
        account.login = editLogin.getText().toString();
        account.password = editPassword.getText().toString();
        account.acceptedTou = checkTos.isChecked();
        account.acceptedOptin = checkOptin.isChecked();
        presenter.register(account);
    }

    @OnClick(R.id.registration_tou_link)
    void onTosLinkClicked() {
        analyticsTracker.trackTermsOfUse();
        presenter.openTermsOfUse();
    }

    private void setupViews() {
        analyticsTracker = CompositeTracker.getInstance(this);

        // Falls back to -1 when the activity was started without the kScreenFlavor extra, for
        // example by an intent not built through start.
        int screenFlavor = getIntent().getIntExtra("kScreenFlavor", -1);
        buttonSignon.setEnabled(false);
        ServiceAccount serviceAccount = ServiceAccount.getInstance(this);
        // The presenter must exist before any watcher below is registered, because every
        // validation callback ends in markFieldValid or markFieldInvalid, which call
        // presenter.updateFieldState.
        presenter = new RegistrationPresenterImpl(screenFlavor, serviceAccount, analyticsTracker);
        // For the CPF or CNPJ field, invalido shows the error text and marks CPF invalid.
        // parcialmenteValido clears the error but still keeps the field invalid, and only
        // totalmenteValido marks it valid. Unlike the email, password and login fields, every
        // invalido here rewrites the error.
        editCpfCnpj.addTextChangedListener(new CPFCNPJTextWatcher(new EventoDeValidacao() {
            @Override public void invalido(String value, String regex) {
                inputLayoutCpfCnpj.setError(getString(R.string.registration_validation_cpf_error));
                inputLayoutCpfCnpj.setErrorEnabled(true);
                markFieldInvalid(FieldsToValidate.CPF);
            }

            @Override public void parcialmenteValido(String value) {
                inputLayoutCpfCnpj.setErrorEnabled(false);
                markFieldInvalid(FieldsToValidate.CPF);
            }

            @Override public void totalmenteValido(String value) {
                inputLayoutCpfCnpj.setErrorEnabled(false);
                markFieldValid(FieldsToValidate.CPF);
            }
        }));

        FormTextWatcher.Builder netIdWatcherBuilder = new FormTextWatcher.Builder();
        netIdWatcherBuilder.setMaxLength(12);
        TextLengthRule.Builder netIdRuleBuilder = new TextLengthRule.Builder();
        // The rule is built with an exact length of 12 alongside the watcher's maximum of 12,
        // which matches the 12-digit message that invalido shows.
        netIdRuleBuilder.setExactLength(12);
        netIdWatcherBuilder.setValidator(netIdRuleBuilder.build());
        netIdWatcherBuilder.setConfig(new EventoDeValidacao() {
            @Override public void invalido(String value, String regex) {
                inputLayoutNetId.setError("Seu código Net precisa ter 12 números.");
                inputLayoutNetId.setErrorEnabled(true);
                markFieldInvalid(FieldsToValidate.NET_ID);
            }

            @Override public void parcialmenteValido(String value) {
                inputLayoutNetId.setErrorEnabled(false);
                markFieldInvalid(FieldsToValidate.NET_ID);
            }

            @Override public void totalmenteValido(String value) {
                inputLayoutNetId.setErrorEnabled(false);
                markFieldValid(FieldsToValidate.NET_ID);
            }
        });
        editNetId.addTextChangedListener(netIdWatcherBuilder.build());

        EmailTextWatcher.EmailValidatorBuilder emailWatcherBuilder = new EmailTextWatcher.EmailValidatorBuilder();
        emailWatcherBuilder.setMaxLength(100);
        emailWatcherBuilder.setConfig(new EventoDeValidacao() {
            @Override public void invalido(String value, String regex) {
                // The error is set only when it isn't already showing, so repeated invalid
                // keystrokes neither reset the message nor call markFieldInvalid again.
                // parcialmenteValido clears the error, which re-arms this branch.
                if (!inputLayoutEmail.isErrorEnabled()) {
                    inputLayoutEmail.setError(getString(R.string.registration_validation_invalid_email));
                    inputLayoutEmail.setErrorEnabled(true);
                    markFieldInvalid(FieldsToValidate.EMAIL);
                }
            }

            @Override public void parcialmenteValido(String value) {
                inputLayoutEmail.setErrorEnabled(false);
                markFieldInvalid(FieldsToValidate.EMAIL);
            }

            @Override public void totalmenteValido(String value) {
                inputLayoutEmail.setErrorEnabled(false);
                markFieldValid(FieldsToValidate.EMAIL);
            }
        });
        editEmail.addTextChangedListener(emailWatcherBuilder.build());

        ValidatedTextWatcher.Builder passwordWatcherBuilder = new ValidatedTextWatcher.Builder();
        passwordWatcherBuilder.setConfig(new EventoDeValidacao() {
            @Override public void invalido(String value, String regex) {
                // Same guard as the email field: the message is set and the field is marked
                // invalid once per error episode.
                if (!inputLayoutPassword.isErrorEnabled()) {
                    inputLayoutPassword.setError(getString(R.string.registration_validation_invalid_password));
                    inputLayoutPassword.setErrorEnabled(true);
                    markFieldInvalid(FieldsToValidate.PASSWORD);
                }
            }

            @Override public void parcialmenteValido(String value) {
                inputLayoutPassword.setErrorEnabled(false);
                markFieldInvalid(FieldsToValidate.PASSWORD);
            }

            @Override public void totalmenteValido(String value) {
                inputLayoutPassword.setErrorEnabled(false);
                markFieldValid(FieldsToValidate.PASSWORD);
            }
        });
        // The password bounds of 6 and 12 are set on the watcher itself, not through a separate
        // TextLengthRule as for net id and login.
        passwordWatcherBuilder.setMinLength(6);
        passwordWatcherBuilder.setMaxLength(12);
        editPassword.addTextChangedListener(passwordWatcherBuilder.build());

        // The login bounds of 4 to 30 come from the rule, and the watcher's own maximum is also
        // 30, so the two limits agree.
        TextLengthRule.Builder loginRuleBuilder = new TextLengthRule.Builder();
        loginRuleBuilder.setMinLength(4);
        loginRuleBuilder.setMaxLength(30);
        TextLengthRule loginConfig = loginRuleBuilder.build();
        FormTextWatcher.Builder loginWatcherBuilder = new FormTextWatcher.Builder();
        loginWatcherBuilder.setConfig(new EventoDeValidacao() {
            @Override public void invalido(String value, String regex) {
                if (!inputLayoutLogin.isErrorEnabled()) {
                    inputLayoutLogin.setError(getString(R.string.registration_validation_invalid_login));
                    inputLayoutLogin.setErrorEnabled(true);
                    markFieldInvalid(FieldsToValidate.LOGIN);
                }
            }

            @Override public void parcialmenteValido(String value) {
                inputLayoutLogin.setErrorEnabled(false);
                markFieldInvalid(FieldsToValidate.LOGIN);
            }

            @Override public void totalmenteValido(String value) {
                inputLayoutLogin.setErrorEnabled(false);
                markFieldValid(FieldsToValidate.LOGIN);
            }
        });
        loginWatcherBuilder.setValidator(loginConfig);
        loginWatcherBuilder.setMaxLength(30);
        editLogin.addTextChangedListener(loginWatcherBuilder.build());

        // The toolbar becomes the action bar, so the up arrow it shows reaches
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ToolbarUtils.setupStatusBar(this, toolbar);
    }

    // Touching outside the focused text field clears its focus and hides the keyboard.
    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // getRawX and getRawY are screen coordinates, the same space as
                // getGlobalVisibleRect. For example, if a field's visible rect spans y 300 to 400,
                // a tap released at y 650 is outside and closes the keyboard. The event is still
                // passed on below, so the tapped view receives it as usual.
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @BindView(R.id.registration_header) ImageView imageHeader;
    @BindView(R.id.registration_input_layout_cpf_cnpj) TextInputLayout inputLayoutCpfCnpj;
    @BindView(R.id.registration_cpf_cnpj) EditText editCpfCnpj;
    @BindView(R.id.registration_input_layout_net_id) TextInputLayout inputLayoutNetId;
    @BindView(R.id.registration_net_id) EditText editNetId;
    @BindView(R.id.registration_input_layout_email) TextInputLayout inputLayoutEmail;
    @BindView(R.id.registration_email) EditText editEmail;
    @BindView(R.id.registration_input_layout_birthdate) TextInputLayout inputLayoutBirthdate;
    @BindView(R.id.registration_bithdate) EditText editBirthdate;
    @BindView(R.id.registration_input_layout_cellphone) TextInputLayout inputLayoutCellphone;
    @BindView(R.id.registration_cellphone) EditText editCellphone;
    @BindView(R.id.registration_input_layout_login) TextInputLayout inputLayoutLogin;
    @BindView(R.id.registration_login) EditText editLogin;
    @BindView(R.id.registration_input_layout_password) TextInputLayout inputLayoutPassword;
    @BindView(R.id.registration_password) EditText editPassword;
    @BindView(R.id.registration_tou_accept) CheckBox checkTos;
    @BindView(R.id.registration_optin) CheckBox checkOptin;
    @BindView(R.id.registration_signon) Button buttonSignon;
    @BindView(R.id.registration_date_picker) ImageView datePicker;
    @BindView(R.id.toolbar) Toolbar toolbar;
    /**
     * Set in setupViews from CompositeTracker, used by the click handlers, and also given to the
     * presenter.
     */
    private EventTracker analyticsTracker;
    RegistrationPresenter presenter;
    AlertDialog errorDialog;

    // Fields whose current input is valid
    Map<FieldsToValidate, Boolean> validatedFields = new HashMap<>();

    /**
     * Keys for validatedFields, one for each form element that reports its own validity.
     */
    public enum FieldsToValidate {
        CPF, BIRTHDATE, PHONE, NET_ID, EMAIL, LOGIN, PASSWORD, TERMS_OF_USE;
    }

    /**
     * Each change sends the whole map to the presenter, not just the changed key. The map holds
     * only true values, so a field counts as valid by being present. Example: after CPF and NET_ID
     * pass, the map is {CPF=true, NET_ID=true}, and a later invalid CPF leaves {NET_ID=true}. The
     * same map instance is passed each time.
     */
    private void markFieldValid(FieldsToValidate toValidate) {
        if (validatedFields.containsKey(toValidate)) validatedFields.remove(toValidate);
        validatedFields.put(toValidate, true);
        presenter.updateFieldState(validatedFields);
    }

    /**
     * Invalid means absent: the key is removed rather than set to false, and the presenter is
     * notified even when the key was already missing.
     */
    private void markFieldInvalid(FieldsToValidate toValidate) {
        if (validatedFields.containsKey(toValidate)) validatedFields.remove(toValidate);
        presenter.updateFieldState(validatedFields);
    }
}
