/*
 * Positive-button handler for text surveys. It sends the typed text, even when empty, on a
 * background thread, deletes the stored item and closes the dialog.
 */
package app.notification.messaging;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class InAppTextSubmitListener implements View.OnClickListener {

    final InAppSurveyDialog owner;
    final EditText text;
    final AlertDialog dialog;

    InAppTextSubmitListener(final InAppSurveyDialog owner, final EditText text, final AlertDialog dialog) {
        super();
        this.owner = owner;
        this.text = text;
        this.dialog = dialog;
    }

    /**
     * The text is read here on the UI thread, so the background report never touches the EditText.
     */
    @Override
    public void onClick(View view) {

        // Envia report do text survey
        InAppManager.reportTextAnswerAsync(owner.item.getData(), text.getText().toString(), owner.activity.getApplicationContext());

        // Remove o item armazenado
        InAppManager.removeItem(owner.item, owner.activity.getApplicationContext());

        dialog.dismiss();
    }
}
