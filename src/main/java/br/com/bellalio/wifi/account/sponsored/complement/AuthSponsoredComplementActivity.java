/*
 * Screen that collects CPF, birth date and gender to create a social account for a Facebook user,
 * acting as the passive view of its presenter. start() opens it for a result, with the Facebook
 * user id and token as extras. onCreate binds the views, seeds the validation map and builds the
 * presenter, whose attachView calls back into bindListeners, setupViews and showAvatar. Text
 * watchers on the CPF and birth-date fields update the shared validations map, which decides
 * whether Continue is enabled; pressing it hands the raw field values to the presenter. When the
 * user confirms the success dialog, the screen finishes with result code 221.
 */
package br.com.bellalio.wifi.account.sponsored.complement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.account.domain.repository.service.ServiceAccount;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.base.spinner.PromptSpinnerAdapter;
import br.com.bellalio.wifi.util.DialogUtil;
import br.com.bellalio.wifi.util.KeyboardUtil;
import br.com.bellalio.wifi.util.validator.MaskSymbols;

import br.com.concretesolutions.canarinho.watcher.CPFCNPJTextWatcher;
import br.com.concretesolutions.canarinho.watcher.MascaraNumericaTextWatcher;
import br.com.concretesolutions.canarinho.watcher.evento.EventoDeValidacao;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.HashMap;
import java.util.Map;

public class AuthSponsoredComplementActivity extends AppCompatActivity implements AuthSponsoredComplementView {

    /**
     * Extra keys shared by start(), which writes them, and initPresenter(), which reads them back.
     */
    private static final String PARAM_FB_USER_ID = "PARAM_FB_USER_ID";

    private static final String PARAM_FB_USER_TOKEN = "PARAM_FB_USER_TOKEN";

    @BindView(R.id.auth_sponsored_complement_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.auth_sponsored_complement_img_dots_anim)
    ImageView mImgDotsAnim;

    @BindView(R.id.auth_sponsored_complement_img_user_avatar)
    RoundedImageView mImgUserAvatar;

    @BindView(R.id.auth_sponsored_complement_edt_cpf)
    EditText mEdtCpf;

    @BindView(R.id.auth_sponsored_complement_layout_cpf)
    TextInputLayout inputLayoutCpf;

    @BindView(R.id.auth_sponsored_complement_edt_birth_date)
    EditText mEdtBirthDate;

 @BindView(R.id.auth_sponsored_complement_layout_birth_date)
    TextInputLayout inputLayoutBirthdate;

    @BindView(R.id.auth_sponsored_complement_spn_genre)
    Spinner mSpnGenre;

    @BindView(R.id.auth_sponsored_complement_btn_continue)
    Button mBtnContinue;

    /**
     * Keys of the validations map; each maps to whether that input currently passes.
     */
    private enum FieldsToValidate {
        CPF, BIRTHDATE, GENRE
    }

    AuthSponsoredComplementPresenter presenter;

    ProgressDialog progressDialog;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Continue is enabled only when every entry is true. GENRE is seeded true in onCreate and
     * never updated, so only CPF and BIRTHDATE can keep the button disabled.
     */
    Map<FieldsToValidate, Boolean> validations = new HashMap<>();

    /**
     * The two fixed labels are sent verbatim as the gender value by onContinuePressed, so changing
     * their text changes what the presenter submits.
     */
    private void setupGenreSpinner() {
        final String[] items = new String[]{
                "Masculino", "Feminino"
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.comp_spinner_selected, items);

        adapter.setDropDownViewResource(R.layout.comp_spinner_drop_down);

        PromptSpinnerAdapter aAdp = new PromptSpinnerAdapter(adapter, R.string.auth_sponsored_complement_hint_genre,
                R.layout.comp_spinner_nothing_selected, this);

        mSpnGenre.setAdapter(aAdp);
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before;
        // the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void startDotsAnimation() {
        // The image's drawable must be an AnimationDrawable in the layout, or this cast throws.
        AnimationDrawable anim = (AnimationDrawable) mImgDotsAnim.getDrawable();
        anim.start();
    }

    private void releasePresenter() {
        // destroy hides any progress dialog and disposes the presenter's pending request before
        // the reference is dropped.
        presenter.destroy();
        presenter = null;
    }

    @Override
    public void showAvatar(String pictureUrl) {
        RoundedTransformationBuilder builder = new RoundedTransformationBuilder();
        builder.borderColor(ContextCompat.getColor(this, R.color.auth_sponsored_complement_border_user_avatar));
        builder.borderWidthDp(1.0F);
        builder.cornerRadiusDp(20.0F);
        builder.oval(false);
        Transformation transformation = builder.build();

        // The avatar is a rounded rectangle with 20dp corners and a 1dp border, not an oval. fit()
        // waits until the image view is measured and scales the picture to its size, and the
        // placeholder shows while the picture loads.
        Picasso.get().load(pictureUrl).placeholder(R.drawable.ic_user_placeholder).fit().transform(transformation).into(mImgUserAvatar);
    }

    @Override
    public void showProgress() {
        // Each call creates a new non-cancelable dialog and overwrites the field, so hideProgress
        // dismisses only the latest one.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.auth_sponsored_complement_sending_text), false);
    }

    @Override
    public void showGenericError() {
        DialogUtil.showTitledDialog(this,
                getString(R.string.label_attention),
                getString(R.string.network_generic_error_message), getString(R.string.label_ok), true,
                (dialog, which) -> {
                    dialog.dismiss();
                }
        );
    }

    @Override
    public void showSuccessDialog() {
        DialogUtil.showMessageDialog(this, R.layout.dialog_auth_sponsored_success, getString(R.string.auth_sponsored_success_button_text), (dialog, which) -> {
            dialog.dismiss();
            // Confirming routes back through the presenter, which calls closeWithSuccess to finish
            // this screen.
            presenter.onSuccessConfirmed();
        });
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(this);
    }

    @OnClick(R.id.auth_sponsored_complement_btn_continue)
    public void onContinuePressed() {
        String cpf = mEdtCpf.getText().toString();
        String birthDate = mEdtBirthDate.getText().toString();
        // The values go to the presenter unchecked; it runs its own required and format checks and
        // shows a message on the first failure.
        String genre = (String) mSpnGenre.getSelectedItem();

        presenter.submit(cpf, birthDate, genre, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_sponsored_complement);
        CompositeTracker.getInstance(this).trackEvent(AnalyticsEvents.Events.FACEBOOK_LINK_UP_PAGE);
        // Binding must happen before initPresenter, because attachView at once registers the
        // watchers and configures the bound views.
        ButterKnife.bind(this);

        validations.put(FieldsToValidate.CPF, false);
        validations.put(FieldsToValidate.BIRTHDATE, false);
        validations.put(FieldsToValidate.GENRE, true);

        initPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePresenter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void closeWithSuccess() {
        // 221 is the result code the caller receives for request code 2121 from start().
        setResult(221);
        finish();
    }

    @Override
    public void bindListeners() {
        mEdtCpf.addTextChangedListener(new CPFCNPJTextWatcher(new EventoDeValidacao() {
            @Override
            public void invalido(String typed, String masked) {
                // CPF results go through updateValidation, which defers the button change through
                // the handler, unlike the birth-date callbacks below.
                updateValidation(FieldsToValidate.CPF, false);
                inputLayoutCpf.setError(getString(R.string.auth_sponsored_complement_validation_cpf_error));
                inputLayoutCpf.setErrorEnabled(true);
            }

            @Override
            public void parcialmenteValido(String masked) {
                // A partly typed CPF clears the error text but still counts as invalid.
                inputLayoutCpf.setErrorEnabled(false);
                updateValidation(FieldsToValidate.CPF, false);
            }

            @Override
            public void totalmenteValido(String masked) {
                inputLayoutCpf.setErrorEnabled(false);
                updateValidation(FieldsToValidate.CPF, true);
            }
        }));

        MascaraNumericaTextWatcher.Builder birthDateWatcherBuilder = new MascaraNumericaTextWatcher.Builder();
        // The mask inserts the slashes, matching the dd/MM/yyyy pattern the presenter parses; for
        // example, typing 25121990 shows 25/12/1990.
        birthDateWatcherBuilder.paraMascara("##/##/####");
        birthDateWatcherBuilder.comValidador(MaskSymbols.getInstance());
        birthDateWatcherBuilder.comCallbackDeValidacao(new EventoDeValidacao() {
            @Override
            public void invalido(String typed, String masked) {
                // An invalid or not yet complete date disables Continue directly, because this
                // path updates the button without posting.
                updateContinueButton(FieldsToValidate.BIRTHDATE, false);
            }

            @Override
            public void parcialmenteValido(String masked) {
                updateContinueButton(FieldsToValidate.BIRTHDATE, false);
            }

            @Override
            public void totalmenteValido(String masked) {
                updateContinueButton(FieldsToValidate.BIRTHDATE, true);
            }
        });
        mEdtBirthDate.addTextChangedListener(birthDateWatcherBuilder.build());
    }

    @Override
    public void setupViews() {
        setupToolbar();
        setupGenreSpinner();
        startDotsAnimation();
    }


    public static void start(Activity activity, String fbUserId, String fbUserToken) {
        Intent intent = new Intent(activity, AuthSponsoredComplementActivity.class);
        intent.putExtra(PARAM_FB_USER_ID, fbUserId);
        intent.putExtra(PARAM_FB_USER_TOKEN, fbUserToken);
        // The caller receives this screen's result in onActivityResult under request code 2121.
        activity.startActivityForResult(intent, 2121);
    }

    private void initPresenter() {
        final String fbUserId = getIntent().getStringExtra(PARAM_FB_USER_ID);
        final String fbUserToken = getIntent().getStringExtra(PARAM_FB_USER_TOKEN);

        // If the intent lacks these extras, the presenter receives null for the id and token.
        presenter = new AuthSponsoredComplementPresenterImpl(ServiceAccount.getInstance(this), fbUserId, fbUserToken);
        presenter.attachView(this);
    }


    /**
     * The check is posted to the main-looper handler. The button change goes back through
     * setContinueEnabled because views may only be touched on the UI thread.
     */
    private void updateValidation(AuthSponsoredComplementActivity.FieldsToValidate item, boolean value) {
        validations.remove(item);
        validations.put(item, value);
        handler.post(() -> {
            boolean allValid = true;
            // Trace: a fully valid CPF sets CPF=true, but with BIRTHDATE still false the loop
            // breaks on it and the button stays disabled. Once BIRTHDATE is also true, all three
            // entries pass and the button is enabled.
            for (AuthSponsoredComplementActivity.FieldsToValidate key : validations.keySet()) {
                if (!validations.get(key)) {
                    allValid = false;
                    break;
                }
            }
            if (allValid) {
                setContinueEnabled(true);
            } else {
                setContinueEnabled(false);
            }
        });
    }

    private void updateContinueButton(AuthSponsoredComplementActivity.FieldsToValidate item, boolean value) {
        validations.remove(item);
        validations.put(item, value);
        boolean allValid = true;
        for (AuthSponsoredComplementActivity.FieldsToValidate key : validations.keySet()) {
            if (!validations.get(key)) {
                allValid = false;
                break;
            }
        }
        if (allValid) {
            mBtnContinue.setEnabled(true);
        } else {
            mBtnContinue.setEnabled(false);
        }
    }

    @Override
    public void showMessage(Integer messageRes) {
        Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show();
    }

    private void setContinueEnabled(boolean enabled) {
        // Posting again means the button change runs after the check itself, on a later turn of
        // the main loop.
        handler.post(() -> mBtnContinue.setEnabled(enabled));
    }


    @Override
    public void showNetworkError() {
        DialogUtil.showTitledDialog(this,
                getString(R.string.label_attention),
                getString(R.string.network_unavailable_message), getString(R.string.label_ok), true,
                (dialog, which) -> {
                    dialog.dismiss();
                }
        );
    }


    @Override
    public void hideProgress() {
        // The null and isShowing guard lets this be called when no dialog is up, as destroy does
        // on teardown.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


}
