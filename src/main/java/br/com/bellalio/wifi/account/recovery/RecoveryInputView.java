/*
 * Input page of the recovery flow: a CPF/CNPJ field that Canarinho's CPFCNPJTextWatcher validates
 * as the user types, and a next button. The button is enabled only while the watcher reports a
 * fully valid document. A click tracks analytics and passes the field text to the listener set
 * through setOnButtonClickListener, or logs an error when no listener is set.
 */
package br.com.bellalio.wifi.account.recovery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.analytics.AnalyticsEvents;
import br.com.bellalio.wifi.analytics.CompositeTracker;

import logging.LogWriter;
import br.com.concretesolutions.canarinho.watcher.CPFCNPJTextWatcher;
import br.com.concretesolutions.canarinho.watcher.evento.EventoDeValidacao;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

public class RecoveryInputView extends LinearLayout {

    @BindView(R.id.recovery_button_next)
    Button buttonAction;
    @BindView(R.id.recovery_cpf_cnpj)
    EditText editCpfCnpj;
    @BindView(R.id.recovery_input_layout_cpf_cnpj)
    TextInputLayout inputLayoutCpfCnpj;

    private OnButtonClickListener listener;

    public RecoveryInputView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.activity_recovery_input, this);
        ButterKnife.bind(this);
        // The button starts disabled so that an empty field cannot be submitted before the watcher
        // has reported anything.
        buttonAction.setEnabled(false);
        editCpfCnpj.addTextChangedListener(new CPFCNPJTextWatcher(new EventoDeValidacao() {
            @Override
            public void invalido(String cpf, String invalidCpf) {
                buttonAction.setEnabled(false);
                inputLayoutCpfCnpj.setError(getContext().getString(R.string.recovery_validation_cpf_error));
                inputLayoutCpfCnpj.setErrorEnabled(true);
            }

            @Override
            public void parcialmenteValido(String partialCpf) {
                buttonAction.setEnabled(false);
                inputLayoutCpfCnpj.setErrorEnabled(false);
            }

            @Override
            public void totalmenteValido(String completeCpf) {
                buttonAction.setEnabled(true);
                inputLayoutCpfCnpj.setErrorEnabled(false);
            }
        }));
    }

    @OnClick(R.id.recovery_button_next)
    void onButtonClick() {
        // The click is tracked even when no listener is set.
        CompositeTracker.getInstance(getContext()).trackClick(AnalyticsEvents.ButtonClicks.BUTTON_RECOVER_PASSWORD_SUBMIT.name());
        if (listener != null) {
            listener.onTextSubmitted(editCpfCnpj.getText().toString());
        } else {
            LogWriter.logError("RecoveryInputView", "Not setted a adsEventListener. Please, use setAdsEventListener() method.");
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public RecoveryInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecoveryInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * RecoveryActivity sets this to presenter::requestRecovery.
     */
    public interface OnButtonClickListener {
        void onTextSubmitted(String text);
    }
}
