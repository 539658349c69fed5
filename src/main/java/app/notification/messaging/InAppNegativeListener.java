/*
 * Negative-button handler: drops the stored survey item without sending any report, then closes
 * the dialog, so the survey is not offered again.
 */
package app.notification.messaging;

import android.app.AlertDialog;
import android.view.View;

class InAppNegativeListener implements View.OnClickListener {

    final InAppSurveyDialog owner;
    final AlertDialog dialog;

    InAppNegativeListener(final InAppSurveyDialog owner, final AlertDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        // Remove o item armazenado
        InAppManager.removeItem(owner.item, owner.activity.getApplicationContext());

        dialog.dismiss();
    }
}
