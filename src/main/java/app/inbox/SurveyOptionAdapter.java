/*
 * Keeps each survey option with a selection flag and binds it to a row containing both a checkbox
 * layout and a radio layout, showing only the one that matches the multiple flag. Every tap on a
 * layout or its control goes through toggleOption. In single mode it first clears all selections,
 * then flips the tapped option. It calls the listener only when that option ends up selected.
 * getSelectedOptions reads the flags back in display order.
 */
package app.inbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.notification.messaging.LayoutIds;
import app.resource.ids.ResourceIds;

import br.com.quadevo.mdm.libs.android.notification.models.MDMSurveyOption;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for rendering survey options element, with support for single and multiple selection.
 */
public class SurveyOptionAdapter extends RecyclerView.Adapter<SurveyOptionAdapter.SurveyOptionViewHolder> {
    /**
     * Built once by setOptions from the constructor; positions match the array passed in.
     */
    private List<SurveyOptionEntry> options;
    /**
     * Fixed at construction and unboxed on every bind and toggle, so it must not be null.
     */
    private Boolean multiple;
    private OnSurveyOptionClickListener clickListener;
    private Context context;

    public interface OnSurveyOptionClickListener {
        void onOptionClick(MDMSurveyOption option);
    }

    /**
     * Initializes a new instance of the <see cref="SurveyOptionAdapter"/> class.
     * @param options Options to include in the survey.
     * @param multipleSelection A value indicating if more than one option can be selected at once.
     * @param clickListener Listener to receive option click events.
     * @param context App context.
     */
    public SurveyOptionAdapter(MDMSurveyOption[] options, Boolean multipleSelection, OnSurveyOptionClickListener clickListener, Context context) {
        this.multiple = multipleSelection;
        this.clickListener = clickListener;
        this.context = context;

        setOptions(options);
    }

    /**
     * Only rows whose flag actually changes are notified.
     */
    private void clearSelections() {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isSelected()) {
                options.get(i).setSelected(false);
                notifyItemChanged(i);
            }
        }
    }

    private void toggleOption(int position) {
        // The tapped option is cleared too, so a tap in single mode always ends selected. For
        // example, with option 2 selected, tapping 2 clears it to false, the toggle sets it back
        // to true, and the listener fires again. In multiple mode, tapping a selected option
        // deselects it without calling the listener.
        if (!multiple) {
            clearSelections();
        }

        SurveyOptionEntry optionEntry = options.get(position);

        optionEntry.setSelected(!optionEntry.isSelected());

        // The listener hears only selections, never deselections.
        if (optionEntry.isSelected() && clickListener != null)
            clickListener.onOptionClick(optionEntry.getOption());

        // Always notified, even if clearSelections already notified this position.
        notifyItemChanged(position);
    }

    /**
     * Gets the selected options.
     * @return A list of survey options representing the selected items.
     */
    public MDMSurveyOption[] getSelectedOptions() {
        List<MDMSurveyOption> selectedOptions = new ArrayList<>();

        for (SurveyOptionEntry option : options) {
            if (option.isSelected())
                selectedOptions.add(option.getOption());
        }

        return selectedOptions.toArray(new MDMSurveyOption[0]);
    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }

    /**
     * The array must not be null; each option is wrapped unselected.
     */
    private void setOptions(MDMSurveyOption[] options) {
        this.options = new ArrayList<>();
        for (MDMSurveyOption option : options) {
            this.options.add(new SurveyOptionEntry(option));
        }

        this.notifyDataSetChanged();
    }

    @Override
    public SurveyOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutIds.view_survey_custom_option_row, parent, false);

        return new SurveyOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SurveyOptionViewHolder holder, final int position) {
        // Both controls are set from the same flag on every bind, so a recycled row never keeps a
        // stale checked state.
        holder.getCheckBox().setChecked(options.get(position).isSelected());
        holder.getRadioButton().setChecked(options.get(position).isSelected());

        if (multiple) {
            holder.getSingleLayout().setVisibility(View.GONE);
            holder.getMultipleLayout().setVisibility(View.VISIBLE);

            // The row and its control both route here; the control's own toggle is overwritten
            // when notifyItemChanged rebinds it from the flag.
            holder.getMultipleLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOption(holder.getAdapterPosition());
                }
            });

            holder.getCheckBox().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOption(holder.getAdapterPosition());
                }
            });

            // The description is set on the visible text view only; the hidden one keeps whatever
            // it had.
            holder.getMultipleDescription().setText(options.get(position).getOption().getDescription());
        } else {
            holder.getMultipleLayout().setVisibility(View.GONE);
            holder.getSingleLayout().setVisibility(View.VISIBLE);

            holder.getSingleLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOption(holder.getAdapterPosition());
                }
            });

            holder.getRadioButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOption(holder.getAdapterPosition());
                }
            });

            holder.getSingleDescription().setText(options.get(position).getOption().getDescription());
        }
    }

    /**
     * Holds the two alternative layouts and their controls; onBindViewHolder shows one and hides
     * the other.
     */
    class SurveyOptionViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout multipleLayout;
        private LinearLayout singleLayout;
        private CheckBox checkBox;
        private RadioButton radioButton;
        private TextView multipleDescription;
        private TextView singleDescription;

        public SurveyOptionViewHolder(View itemView) {
            super(itemView);

            this.multipleLayout = itemView.findViewById(ResourceIds.survey_option_multiple_layout);
            this.singleLayout = itemView.findViewById(ResourceIds.survey_option_single_layout);
            this.checkBox = itemView.findViewById(ResourceIds.survey_option_multiple);
            this.radioButton = itemView.findViewById(ResourceIds.survey_option_single);
            this.multipleDescription = itemView.findViewById(ResourceIds.survey_option_multiple_description);
            this.singleDescription = itemView.findViewById(ResourceIds.survey_option_single_description);
        }

        public TextView getMultipleDescription() {
            return multipleDescription;
        }

        public TextView getSingleDescription() {
            return singleDescription;
        }

        public LinearLayout getMultipleLayout() {
            return multipleLayout;
        }

        public LinearLayout getSingleLayout() {
            return singleLayout;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public RadioButton getRadioButton() {
            return radioButton;
        }
    }

    /**
     * Pairs an option with its selection flag, which starts false.
     */
    class SurveyOptionEntry {
        private MDMSurveyOption option;
        private Boolean selected;

        public SurveyOptionEntry(MDMSurveyOption option) {
            this.option = option;
            this.selected = false;
        }

        public Boolean isSelected() {
            return selected;
        }

        public MDMSurveyOption getOption() {
            return option;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }
    }
}
