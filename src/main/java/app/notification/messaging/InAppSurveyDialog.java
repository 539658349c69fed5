/*
 * Builds and shows the survey dialog for one in-app item; InAppManager.showOnActivity posts it to
 * the activity's UI thread. run makes visible only the parts the survey defines and wires each
 * button to a listener that reads item and activity back from this object. Text surveys get an
 * edit field, every other answer type gets an option list.
 */
package app.notification.messaging;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.inbox.SurveyOptionAdapter;
import app.resource.ids.ResourceIds;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInAppItem;
import br.com.quadevo.mdm.libs.android.notification.models.MDMSurvey;

final class InAppSurveyDialog implements Runnable {

    /**
     * Read directly by the listener classes through their owner reference.
     */
    final MDMInAppItem item;
    final Activity activity;

    InAppSurveyDialog(final MDMInAppItem item, final Activity activity) {
        super();
        this.item = item;
        this.activity = activity;
    }

    @Override
    public void run() {

        try {

            MDMSurvey survey = item.getData().getContent().getSurvey();

            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(LayoutIds.dialog_survey_custom, null);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);
            final AlertDialog dialog = dialogBuilder.create();

            Button btnPositive = dialogView.findViewById(ResourceIds.survey_positive);
            // The positive button is shown only when it has a label, but it is wired below for
            // every answer type.
            if (survey.getButtonPositive() != null) {

                btnPositive.setVisibility(View.VISIBLE);
                btnPositive.setText(survey.getButtonPositive());
            }

            if (survey.getAnswerType().equals(MDMSurvey.AnswerType.TEXT)) {

                EditText text = dialogView.findViewById(ResourceIds.survey_text);
                text.setVisibility(View.VISIBLE);

                // Evento de clique do botão que vai enviar o report e remover o survey
                btnPositive.setOnClickListener(new InAppTextSubmitListener(this, text, dialog));

            } else {

                // Any type other than TEXT and MULTIPLE is treated as single choice, where the
                // option listener answers on the first tap. In multiple mode that listener does
                // nothing and the positive button submits.
                Boolean multiple = survey.getAnswerType().equals(MDMSurvey.AnswerType.MULTIPLE);
                SurveyOptionAdapter adapter = new SurveyOptionAdapter(survey.getSurveyOptions(), multiple, new InAppSurveyOptionListener(this, multiple, dialog), activity);

                RecyclerView options = dialogView.findViewById(ResourceIds.survey_options);
                options.setVisibility(View.VISIBLE);
                options.setAdapter(adapter);
                options.setLayoutManager(new LinearLayoutManager(activity));

                // Evento de clique do botão que vai enviar o report e remover o survey (precisa estar no botão positivo em caso de multiple)
                btnPositive.setOnClickListener(new InAppMultipleSubmitListener(this, adapter, dialog));
            }

            // Negative and neutral buttons appear only when the survey supplies their labels.
            if(survey.getButtonNegative() != null) {

                Button btnNegative = dialogView.findViewById(ResourceIds.survey_negative);
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setText(survey.getButtonNegative());

                // Evento de clique do botão que vai desconsiderar o survey
                btnNegative.setOnClickListener(new InAppNegativeListener(this, dialog));
            }

            if(survey.getButtonNeutral() != null) {

                Button btnNeutral = dialogView.findViewById(ResourceIds.survey_neutral);
                btnNeutral.setVisibility(View.VISIBLE);
                btnNeutral.setText(survey.getButtonNeutral());

                // Evento de clique do botão que vai postergar o survey
                btnNeutral.setOnClickListener(new InAppNeutralListener(this, dialog));
            }

            TextView title = dialogView.findViewById(ResourceIds.survey_title);
            title.setText(survey.getTitle());

            TextView description = dialogView.findViewById(ResourceIds.survey_description);
            description.setText(survey.getBody());

            try {

                // Only cosmetic, so any failure is ignored and the dialog is still shown.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            } catch (Throwable t) {
                // Não foi possível alterar a cor de fundo (não é problema crítico, é apenas estético)
            }

            // Mostra dialog de novo survey
            dialog.show();

        } catch (Throwable t) {

            // Any failure while building or showing is logged and no dialog appears. The item
            // stays stored, so a later foreground or activity change can offer it again.
            MdmLogger.logError(new Throwable("Could not save push report in queue.", t), "mdm-inapp", Log.INFO);

        }
    }
}
