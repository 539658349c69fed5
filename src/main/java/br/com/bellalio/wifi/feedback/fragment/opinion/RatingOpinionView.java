/*
 * Renders the opinion form: one checkbox per rating-screen config entry, an email field, an
 * opinion field and a send button. A send gathers the form into a new FeedbackBean and raises
 * ACTION_BUTTON_CLICKED with it. When OTHER is checked and the opinion is empty, a dialog asks
 * first and sends only on its positive button.
 */
package br.com.bellalio.wifi.feedback.fragment.opinion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.library.report.model.FeedbackBean;
import br.com.bellalio.wifi.util.ConfigWrapper;

import lib.core.framework.mvp.core.component.base.BaseDrawerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RatingOpinionView extends BaseDrawerView {

    public static enum ListenerTypes {
        ACTION_BUTTON_CLICKED
    }

    private Fragment fragment;

    private LinearLayout optionsLayout;
    private EditText emailEdit;
    private EditText opinionEdit;
    private Button sendButton;

    /**
     * Maps each config key to its checkbox; the keys, not the shown labels, go into the feedback's
     * questions.
     */
    private Map<String, CheckBox> checkBoxes;

    public RatingOpinionView(Context context, RatingOpinionFragment fragment) {
        super(context);
        this.fragment = fragment;
        populateOptions(ConfigWrapper.getInstance().getRatingScreenConfig());
    }

    private boolean hasOtherOption() {
        return checkBoxes.containsKey("OTHER");
    }

    /**
     * questions holds the keys of checked boxes in HashMap order, not config order, and is an
     * empty list when none are checked.
     */
    private void sendFeedback() {
        FeedbackBean feedbackBean = new FeedbackBean();
        feedbackBean.comment = opinionEdit.getText().toString();
        feedbackBean.email = emailEdit.getText().toString();

        feedbackBean.questions = new ArrayList<>();
        Iterator<String> keys = checkBoxes.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            CheckBox checkBox = checkBoxes.get(key);
            if (checkBox != null && checkBox.isChecked()) {
                feedbackBean.questions.add(key);
            }
        }

        notifyListener(ListenerTypes.ACTION_BUTTON_CLICKED, feedbackBean);
    }

    /**
     * The positive button sends the form and closes the dialog; the negative one only closes it
     * and leaves the form as typed.
     */
    private void showEmptyDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getActivity());
        dialogBuilder.setMessage(R.string.rating_opinion_empty_dialog_text);
        dialogBuilder.setPositiveButton(R.string.rating_opinion_empty_dialog_send, (di, i) -> {
            sendFeedback();
            di.dismiss();
        });
        dialogBuilder.setNegativeButton(R.string.rating_opinion_empty_dialog_answer, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rating_opinion;
    }

    @Override
    protected void findViews(View inflatedView) {
        optionsLayout = (LinearLayout) inflatedView.findViewById(R.id.rating_opinion_options_layout);
        emailEdit = (EditText) inflatedView.findViewById(R.id.rating_opinion_edit_email);
        opinionEdit = (EditText) inflatedView.findViewById(R.id.rating_opinion_edit_opinion);
        sendButton = (Button) inflatedView.findViewById(R.id.rating_opinion_button);
    }

    @Override
    protected void bindListeners() {
        // Only one case is held back: OTHER exists, is checked and the opinion is exactly empty.
        // Text of only spaces counts as filled, since isEmpty does not trim. Every other case
        // sends at once.
        sendButton.setOnClickListener(v -> {
            if (hasOtherOption()) {
                CheckBox otherOption = checkBoxes.get("OTHER");
                if (otherOption != null && otherOption.isChecked()) {
                    if (opinionEdit.getText().toString().isEmpty()) {
                        showEmptyDialog();
                    } else {
                        sendFeedback();
                    }
                } else {
                    sendFeedback();
                }
            } else {
                sendFeedback();
            }

        });
    }

    /**
     * A null or empty config leaves the map empty and adds no boxes, so hasOtherOption is false.
     * Each key inflates one checkbox labelled with its value and appends it in map order.
     */
    private void populateOptions(Map<String, String> data) {
        checkBoxes = new HashMap<>();
        if (data != null && !data.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
            CheckBox checkBox;
            Iterator<String> keys = data.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                checkBox = (CheckBox) inflater.inflate(R.layout.view_checkbox, null);
                checkBox.setText(data.get(key));
                optionsLayout.addView(checkBox);
                checkBoxes.put(key, checkBox);
            }
        }
    }
}
