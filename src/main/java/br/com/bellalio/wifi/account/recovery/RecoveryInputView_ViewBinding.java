/*
 * Connects RecoveryInputView to its layout: it assigns the button, the CPF/CNPJ field and its
 * TextInputLayout, and routes button clicks to onButtonClick. unbind nulls the fields and removes
 * the click listener, and it throws on a second call.
 */
package br.com.bellalio.wifi.account.recovery;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.bellalio.net.wifi.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class RecoveryInputView_ViewBinding implements Unbinder {
    private RecoveryInputView target;

    private View buttonView;

    public RecoveryInputView_ViewBinding(RecoveryInputView target, View source) {
        this.target = target;

        View view;
        // The button view is looked up once. It is cast to Button for the field and also kept in
        // buttonView, so that unbind can later remove its click listener.
        view = Utils.findRequiredView(source, R.id.recovery_button_next, "field 'buttonAction' and method 'onButtonClick'");
        target.buttonAction = Utils.castView(view, R.id.recovery_button_next, "field 'buttonAction'", Button.class);
        buttonView = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that follow too quickly after one
        // another, so a fast double tap does not submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonClick();
            }
        });
        target.editCpfCnpj = Utils.findRequiredViewAsType(source, R.id.recovery_cpf_cnpj, "field 'editCpfCnpj'", EditText.class);
        target.inputLayoutCpfCnpj = Utils.findRequiredViewAsType(source, R.id.recovery_input_layout_cpf_cnpj, "field 'inputLayoutCpfCnpj'", TextInputLayout.class);
    }

    @Override
    public void unbind() {
        RecoveryInputView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonAction = null;
        target.editCpfCnpj = null;
        target.inputLayoutCpfCnpj = null;

        // Removing the listener releases the anonymous class, which holds a reference to target.
        buttonView.setOnClickListener(null);
        buttonView = null;
    }
}
