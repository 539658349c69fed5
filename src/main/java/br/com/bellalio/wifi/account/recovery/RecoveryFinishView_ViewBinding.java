/*
 * Sets and clears the finish view's textSentMail field from the recovery_sent_email id, and fails
 * if the view is missing or has the wrong type.
 */
package br.com.bellalio.wifi.account.recovery;

import android.view.View;
import android.widget.TextView;

import br.com.bellalio.net.wifi.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RecoveryFinishView_ViewBinding implements Unbinder {
    private RecoveryFinishView target;

    public RecoveryFinishView_ViewBinding(RecoveryFinishView target, View source) {
        this.target = target;

        target.textSentMail = Utils.findRequiredViewAsType(source, R.id.recovery_sent_email, "field 'textSentMail'", TextView.class);
    }

    @Override
    public void unbind() {
        RecoveryFinishView target = this.target;
        // A second unbind throws because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textSentMail = null;
    }
}
