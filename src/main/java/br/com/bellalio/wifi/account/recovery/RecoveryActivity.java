/*
 * Hosts the password recovery flow in one container, swapping between an input view for a CPF or
 * CNPJ and a finish view that shows the message from a successful request. onCreate binds the
 * views, builds a RecoveryPresenterImpl over ServiceAccount and wires the input view's submit to
 * presenter.requestRecovery. The presenter is attached in onResume and unbound in onPause, which
 * disposes any request still pending. The activity implements RecoveryView and carries out the
 * presenter's calls as a blocking spinner, error dialogs and the finish view.
 */
package br.com.bellalio.wifi.account.recovery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.account.base.BaseAccountActivity;
import br.com.bellalio.wifi.account.domain.repository.service.ServiceAccount;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.analytics.EventTracker;
import br.com.bellalio.wifi.util.ui.ToolbarUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

public class RecoveryActivity extends BaseAccountActivity implements RecoveryView {

    @BindView(R.id.recovery_content_container)
    ViewGroup content;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    RecoveryPresenter presenter;
    View currentView;
    AlertDialog alertDialog;
    ProgressDialog loadingDialog;

    EventTracker analytics;

    RecoveryInputView inputView;
    RecoveryFinishView finishView;

    /**
     * Must run after ButterKnife.bind because it uses toolbar and content. The presenter has to
     * exist before the method reference below captures it.
     */
    private void initViews() {
        analytics = CompositeTracker.getInstance(this);
        analytics.trackRecovery();
        ServiceAccount service = ServiceAccount.getInstance(this);
        presenter = new RecoveryPresenterImpl(service);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ToolbarUtils.setupStatusBar(this, toolbar);
        inputView = new RecoveryInputView(this);
        inputView.setOnButtonClickListener(this.presenter::requestRecovery);
        finishView = new RecoveryFinishView(this);
        replaceContent(inputView);
    }

    @Override
    public void showError(String error) {
        // An earlier dialog still showing is dismissed first, so alertDialog always refers to the
        // single visible error dialog.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.recovery_generic_error_title);
        builder.setMessage(error);
        builder.setPositiveButton(R.string.recovery_dialog_action, (dialog, which) -> dialog.dismiss());
        alertDialog = builder.create();
        // A finishing activity can no longer show windows reliably, so the dialog is built but not
        // shown in that case.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    @Override
    public void showMessage(String sentMailAddress) {
        // Called on success with the server message. The message goes into the finish view, which
        // then replaces the input view.
        finishView.setMessage(sentMailAddress);
        replaceContent(finishView);
    }

    @Override
    public void showLoading() {
        // A new dialog is made on every call, and only the latest one is kept in loadingDialog for
        // hideLoading. Making it non-cancelable keeps the user from dismissing it while the
        // request runs.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.recovery_dialog_waiting));
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    @Override
    public void showGenericError() {
        showError(getString(R.string.recovery_generic_error));
    }

    @Override
    public void hideLoading() {
        // The null check covers attachView, which calls this from onResume before any spinner has
        // been created.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery);
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is treated as back and tracked. The call still falls through to super, and
        // its result is returned.
        if (item.getItemId() == android.R.id.home) {
            analytics.trackClick(AnalyticsEvents.ButtonClicks.BUTTON_BACK.name());
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding here drops the view and disposes pending requests, so no result reaches a
        // paused activity.
        presenter.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // attachView also hides any spinner left over from before the pause.
        presenter.attachView(this);
        ToolbarUtils.setTitleWithFont(this, toolbar, getString(R.string.recovery_title));
    }

    private void replaceContent(View view) {
        // The container holds a single page at a time: the previous page is removed before the new
        // one is added.
        if (currentView != null) {
            content.removeView(currentView);
        }
        content.addView(view);
        currentView = view;
    }

    public static void start(Activity activity) {
        Intent i = new Intent(activity, RecoveryActivity.class);
        activity.startActivity(i);
    }
}
