/*
 * Option-tap handler given to SurveyOptionAdapter. For single-choice surveys one tap deletes the
 * stored item, reports the chosen option id in the background and closes the dialog. In multiple
 * mode taps are ignored here, and the positive button submits.
 */
package app.notification.messaging;

import android.app.AlertDialog;

import app.inbox.SurveyOptionAdapter;

import br.com.quadevo.mdm.libs.android.notification.models.MDMSurveyOption;

class InAppSurveyOptionListener implements SurveyOptionAdapter.OnSurveyOptionClickListener {

    final InAppSurveyDialog owner;
    final Boolean multiple;
    final AlertDialog dialog;

    InAppSurveyOptionListener(final InAppSurveyDialog owner, final Boolean multiple, final AlertDialog dialog) {
        super();
        this.owner = owner;
        this.multiple = multiple;
        this.dialog = dialog;
    }

    @Override
    public void onOptionClick(MDMSurveyOption option) {

        // Removal runs before the report; the report uses item data already held in memory.
        if (!multiple) {

            // Remove o item armazenado
            InAppManager.removeItem(owner.item, owner.activity.getApplicationContext());

            // Envia report do single survey
            InAppManager.reportSingleAnswerAsync(owner.item.getData(), option.getId(), owner.activity.getApplicationContext());

            dialog.dismiss();
        }
    }
}
