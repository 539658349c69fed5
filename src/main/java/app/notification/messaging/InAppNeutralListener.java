package app.notification.messaging;

import android.app.AlertDialog;
import android.view.View;

import java.util.Date;

/**
 * Allows one postponement. The first tap stores the current time as dateLater, so the survey waits
 * the configured hours. A tap on an already postponed item removes it. No report is sent.
 */
class InAppNeutralListener implements View.OnClickListener {

    final InAppSurveyDialog owner;
    final AlertDialog dialog;

    InAppNeutralListener(final InAppSurveyDialog owner, final AlertDialog dialog) {

        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        // Devido a consequencia que esse botão é chamado, só poderá haver uma postergação do Item
        if(owner.item.getDateLater() == null) {

            // Salva o timestamp da postergação para exibição futura (ação do usuário será tratada como se não tivesse acontecido)
            owner.item.setDateLater(new Date());
            // Matches by data id, so the stored copy keeps its position with the new dateLater.
            InAppManager.replaceItem(owner.item, owner.activity.getApplicationContext());
        } else {

            InAppManager.removeItem(owner.item, owner.activity.getApplicationContext());
        }

        dialog.dismiss();
    }
}
