/*
 * Builds the account form from the activity_account layout and turns taps on it into ListenerTypes
 * events for this view's listener. findViews fills the widget fields that bindListeners and every
 * other method use, so it has to run before them. Callers switch the form between an empty,
 * editable state and a read-only one that shows a saved username, and toggle a busy state while
 * work runs. The dialogs opened here send their choices back as further events, except
 * openAuthType, which starts the auth-type screen directly.
 */
package br.com.bellalio.wifi.account.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.account.authtype.AuthTypeActivity;
import br.com.bellalio.wifi.account.domain.AccountEntity;

import lib.core.framework.mvp.core.component.base.BaseDrawerView;

/**
 * Username and password form. Without a saved account the action button saves; with one, the
 * fields show it read-only and the action button logs out. Clicks are reported as ListenerTypes.
 */
public class AccountView extends BaseDrawerView {

    /**
     * SIGN_UP_BUTTON_CLICKED and SIGN_UP_LINK_CLICKED come from two different widgets. The two
     * open-signup constants are only sent from the operator dialog in openSignUp.
     */
    public enum ListenerTypes {
        SIGN_UP_LINK_CLICKED, OPEN_CLARO_SIGNUP, OPEN_NET_SIGNUP, FORGOT_PASSWORD_LINK_CLICKED,
        SIGN_UP_BUTTON_CLICKED, ACTION_BUTTON_CLICKED, CLEAR_ACCOUNT_CONFIRMED
    }

    /**
     * Each of these is null until findViews runs; after that each one holds the widget with the
     * matching id in the inflated layout.
     */
    Toolbar toolbar;
    EditText editUsername;
    EditText editPassword;
    Button buttonAction;
    Button buttonSignUp;
    TextView textForgotPassword;
    TextView textSignUpLink;
    ProgressBar progress;

    public AccountView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void findViews(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        editUsername = root.findViewById(R.id.account_edt_username);
        editPassword = root.findViewById(R.id.account_edt_password);
        buttonAction = root.findViewById(R.id.account_btn_action);
        buttonSignUp = root.findViewById(R.id.account_btn_sign_up);
        textForgotPassword = root.findViewById(R.id.account_txt_forgot_password);
        textSignUpLink = root.findViewById(R.id.account_txt_sign_up_link);
        progress = root.findViewById(R.id.account_progress);
    }

    @Override
    protected void bindListeners() {
        // The action button sends the same event whether it is showing save or logout. The
        // receiver has to tell which one is meant from the state it keeps itself.
        buttonAction.setOnClickListener(v -> notifyListener(ListenerTypes.ACTION_BUTTON_CLICKED));
        buttonSignUp.setOnClickListener(v -> notifyListener(ListenerTypes.SIGN_UP_BUTTON_CLICKED));
        textForgotPassword.setOnClickListener(v -> notifyListener(ListenerTypes.FORGOT_PASSWORD_LINK_CLICKED));
        textSignUpLink.setOnClickListener(v -> notifyListener(ListenerTypes.SIGN_UP_LINK_CLICKED));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public AccountEntity buildAccountEntity() {
        // Leading and trailing spaces are removed from the username only. The password is passed
        // on exactly as typed.
        return new AccountEntity(editUsername.getText().toString().trim(), editPassword.getText().toString());
    }

    /**
     * Empty, editable fields; the action button saves.
     */
    public void resetFields() {
        editUsername.setText("");
        // The password field is cleared in both form states, so a password is never put back into
        // it.
        editPassword.setText("");
        editUsername.setEnabled(true);
        editPassword.setEnabled(true);
        buttonAction.setText(R.string.account_action_save);
    }

    /**
     * Shows the saved username, read-only; the action button logs out.
     */
    public void showSavedAccount(String username) {
        editUsername.setText(username);
        editPassword.setText("");
        editUsername.setEnabled(false);
        editPassword.setEnabled(false);
        buttonAction.setText(R.string.account_action_logout);
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
        // Disabling the action button stops further action events until hideProgress turns it back
        // on.
        buttonAction.setEnabled(false);
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
        buttonAction.setEnabled(true);
    }

    public void showClearCredentialsDialog() {
        // Only the positive button sends CLEAR_ACCOUNT_CONFIRMED. Cancel just closes the dialog,
        // so nothing is cleared.
        new AlertDialog.Builder(context)
                .setTitle(R.string.label_attention)
                .setMessage(R.string.account_logout_confirmation)
                .setPositiveButton(R.string.label_ok, (dialog, which) -> notifyListener(ListenerTypes.CLEAR_ACCOUNT_CONFIRMED))
                .setNegativeButton(R.string.account_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Lets the user pick the operator whose registration opens.
     */
    public void openSignUp() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.account_sign_up_title)
                .setItems(R.array.account_sign_up_operators, (dialog, which) ->
                        notifyListener(which == 0 ? ListenerTypes.OPEN_NET_SIGNUP : ListenerTypes.OPEN_CLARO_SIGNUP))
                .show();
    }

    public void openAuthType() {
        // The cast requires this view's context to be an Activity. Any other context throws
        // ClassCastException.
        AuthTypeActivity.start((Activity) context);
    }

    public void showNotEligibleError() {
        showError(R.string.account_error_not_eligible);
    }

    public void showValidationError() {
        showError(R.string.account_error_validation);
    }

    public void showWrongCredentialsError() {
        showError(R.string.account_error_wrong_credentials);
    }

    public void showWrongPasswordError() {
        showError(R.string.account_error_wrong_password);
    }

    public void showInvalidAuthError() {
        showError(R.string.account_error_invalid_auth);
    }

    /**
     * Every error method shares this one dialog: the attention title, the given message resource,
     * and an OK button that only closes it.
     */
    private void showError(int message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.label_attention)
                .setMessage(message)
                .setPositiveButton(R.string.label_ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
