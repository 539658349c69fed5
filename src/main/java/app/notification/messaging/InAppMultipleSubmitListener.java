/*
 * Positive-button handler for multiple-choice surveys. It collects the ids of the adapter's
 * selected options, reports them on a background thread, deletes the stored item so the survey is
 * not offered again, and closes the dialog.
 */
package app.notification.messaging;

import android.app.AlertDialog;
import android.view.View;

import app.inbox.SurveyOptionAdapter;

import br.com.quadevo.mdm.libs.android.notification.models.MDMSurveyOption;

import java.util.ArrayList;
import java.util.List;

class InAppMultipleSubmitListener implements View.OnClickListener {

    final InAppSurveyDialog owner;
    final SurveyOptionAdapter adapter;
    final AlertDialog dialog;

    InAppMultipleSubmitListener(final InAppSurveyDialog owner, final SurveyOptionAdapter adapter, final AlertDialog dialog) {
        super();
        this.owner = owner;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        // Ids follow the order of getSelectedOptions; with nothing selected an empty id list is
        // still reported.
        List<String> selectedIds = new ArrayList<String>();
        MDMSurveyOption[] selectedOptions = adapter.getSelectedOptions();
        for (MDMSurveyOption selectedOption : selectedOptions) {

            selectedIds.add(selectedOption.getId());
        }

        // Envia report do multiple survey
        InAppManager.reportMultipleAnswersAsync(owner.item.getData(), selectedIds.toArray(new String[0]), owner.activity.getApplicationContext());

        // Remove o item armazenado
        InAppManager.removeItem(owner.item, owner.activity.getApplicationContext());

        dialog.dismiss();
    }
}
