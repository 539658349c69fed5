package br.com.bellalio.wifi.account.sponsored.intro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.account.domain.repository.service.ServiceAccount;
import br.com.bellalio.wifi.account.sponsored.complement.AuthSponsoredComplementActivity;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.termsofuse.TermsOfUseActivity;
import br.com.bellalio.wifi.util.DialogUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class AuthSponsoredIntroActivity extends AppCompatActivity implements AuthSponsoredIntroView {

    /**
     * start() uses this request code when a caller opens this screen, and onActivityResult checks
     * incoming results against it.
     */
    private static final int REQUEST_CODE = 2121;

    @BindView(R.id.auth_sponsored_intro_toolbar)
    Toolbar mToolbar;

    /**
     * Created in onCreate and cleared in onDestroy, so it is null before and after that span.
     */
    AuthSponsoredIntroPresenter presenter;

    /**
     * Holds the dialog from showProgress so that hideProgress can dismiss it; it is null when no
     * dialog is tracked.
     */
    ProgressDialog progressDialog;

    /**
     * Must run after ButterKnife.bind, which is what fills mToolbar; enabling the up arrow is what
     * makes onOptionsItemSelected receive android.R.id.home.
     */
    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Detaching lets the presenter dispose its pending request, so no result callback reaches this
     * activity after destruction; nulling the field then drops the reference.
     */
    private void releasePresenter() {
        presenter.detach();
        presenter = null;
    }

    /**
     * The extra keys here must match the ones startPresenter reads back. The screen is opened for
     * a result so the caller can receive the 221 code this activity sets on success.
     */
    public static void start(final Activity activity, String fbUserId, String fbUserToken) {
        Intent intent = new Intent(activity, AuthSponsoredIntroActivity.class);

        intent.putExtra("PARAM_FB_USER_ID", fbUserId);
        intent.putExtra("PARAM_FB_USER_TOKEN", fbUserToken);

        CompositeTracker.getInstance(activity.getApplicationContext()).trackEvent(AnalyticsEvents.Events.SPONSORED_LOGIN_SUCCESS);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Reads the extras written by start(); getStringExtra yields null for a missing key, and the
     * values go to the presenter unchecked.
     */
    private void startPresenter() {
        String fbUserId = getIntent().getStringExtra("PARAM_FB_USER_ID");
        String fbUserToken = getIntent().getStringExtra("PARAM_FB_USER_TOKEN");

        presenter = new AuthSponsoredIntroPresenterImpl(ServiceAccount.getInstance(this), fbUserId, fbUserToken);
        presenter.attachView(this);
    }

    @Override
    public void hideProgress() {

        // The guard makes repeated calls do nothing, for example when detach runs after a result
        // branch has already hidden the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showProgress() {
        progressDialog = ProgressDialog.show(this, null,
                getString(R.string.auth_sponsored_intro_validating_text), false);
    }

    @Override
    public void showGenericError() {
        DialogUtil.showTitledDialog(
                this,
                getString(R.string.label_attention),
                getString(R.string.network_generic_error_message),
                getString(R.string.label_ok),
                true,
                (dialog, which) -> dialog.dismiss());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a 221 result for REQUEST_CODE is forwarded: this screen sets the same 221 and
        // finishes, passing success up to its own caller. Any other result leaves the screen open.
        if (requestCode == REQUEST_CODE && resultCode == 221) {
            this.setResult(221);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_sponsored_intro);
        ButterKnife.bind(this);

        // The presenter must exist before any click can reach onIAgreePressed.
        startPresenter();
        initToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releasePresenter();
    }

    @OnClick(R.id.auth_sponsored_intro_btn_i_agree)
    public void onIAgreePressed() {
        CompositeTracker.getInstance(this).trackEvent(AnalyticsEvents.Events.SPONSORED_ACCEPT);
        // login shows progress, then reports back through showLoginSuccess, navigateToComplement
        // or one of the error dialogs.
        presenter.login();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.auth_sponsored_intro_txt_terms)
    public void onTermsPressed() {
        TermsOfUseActivity.launch(this);
    }

    /**
     * Uses the same result 221 as the onActivityResult path, so a caller sees one success code
     * from either route.
     */
    public void finishWithSuccess() {
        this.setResult(221);
        this.finish();
    }

    @Override
    public void showLoginSuccess() {

        // Finishing is tied to the dialog button's callback rather than to this call.
        DialogUtil.showMessageDialog(
                this,
                R.layout.dialog_auth_sponsored_success,
                getString(R.string.auth_sponsored_success_button_text),
                (dialog, which) -> {
                    dialog.dismiss();
                    finishWithSuccess();
                });

        CompositeTracker.getInstance(this).trackEvent(AnalyticsEvents.Events.SPONSORED_LOGIN_SUCCESS);
    }

    @Override
    public void navigateToComplement(String fbUserId, String fbUserToken) {

        // The presenter calls this when the sponsored lookup returns HTTP 412; the id and token
        // are handed on so the complement screen works with the same Facebook credentials.
        CompositeTracker.getInstance(this).trackEvent(AnalyticsEvents.Events.SPONSORED_LOGIN_FAILED);

        AuthSponsoredComplementActivity.start(this, fbUserId, fbUserToken);
    }

    @Override
    public void showNetworkUnavailable() {

        DialogUtil.showTitledDialog(
                this,
                getString(R.string.label_attention),
                getString(R.string.network_unavailable_message),
                getString(R.string.label_ok),
                true,
                (dialog, which) -> dialog.dismiss());
    }
}
