/*
 * Feeds FAQ questions and answers into an expandable RecyclerView list. Each question is a group
 * row and its answer is that group's child row. Counts, ids and texts all come from a
 * FaqExpandableData. The adapter inflates one question layout and one answer layout, binds the
 * texts, sets the question's toggle icon from the holder's expand flags, and lets a group open or
 * close only while its row is enabled and clickable.
 */
package br.com.bellalio.wifi.faq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.net.wifi.R;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

public class FaqAdapter extends AbstractExpandableItemAdapter<FaqAdapter.QuestionViewHolder, FaqAdapter.AnswerViewHolder> {

	/**
	 * Shared base for both row holders; each subclass sets textView to its own text view in its
	 * constructor.
	 */
	public abstract static class ItemViewHolder extends AbstractExpandableItemViewHolder {

		public TextView textView;

		public ItemViewHolder(View v) {
			super(v);

			FrameLayout containerView = (FrameLayout) v.findViewById(R.id.faq_item_container);
		}
	}


	public static class QuestionViewHolder extends ItemViewHolder {
		public ImageView toggleButton;

		public QuestionViewHolder(View v) {
			super(v);
			View divider = v.findViewById(R.id.view_list_divider);
			textView = (TextView) v.findViewById(R.id.question_textview);
			toggleButton = (ImageView) v.findViewById(R.id.expandable_toggle_button);
		}
	}

	public static class AnswerViewHolder extends ItemViewHolder {
		public AnswerViewHolder(View v) {
			super(v);
			textView = (TextView) v.findViewById(R.id.answer_textview);
		}
	}

	private FaqExpandableData dataSource;

	public FaqAdapter(FaqExpandableData dataSource) {
		this.dataSource = dataSource;

		setHasStableIds(true);
	}

	@Override
	public int getChildCount(int groupPosition) {
		// Each group reports getGroupViewType() children, which is always 1, so every question has
		// exactly one answer row.
		return dataSource.getGroupViewType();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child id is getChildViewType(), which is 0, so with one child per group that id is
		// the same in every group.
		return dataSource.getChildViewType();
	}

	@Override
	public QuestionViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = inflater.inflate(R.layout.comp_faq_item_question, parent, false);
		return new QuestionViewHolder(v);
	}

	@Override
	public int getGroupCount() {
		return dataSource.getQuestionCount();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return dataSource.getStableId(groupPosition);
	}

	@Override
	public int getChildItemViewType(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getGroupItemViewType(int groupPosition) {
		return 0;
	}

	@Override
	public AnswerViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = inflater.inflate(R.layout.comp_faq_item_answer, parent, false);
		return new AnswerViewHolder(v);
	}

	@Override
	public void onBindGroupViewHolder(QuestionViewHolder holder, int groupPosition, int viewType) {
		String questionText = dataSource.getQuestion(groupPosition);
		holder.textView.setText(questionText);
		// Marking the row clickable here keeps onCheckCanExpandOrCollapseGroup returning true for
		// enabled rows, so a tap can toggle the answer.
		holder.itemView.setClickable(true);

		// The icon changes only when bit 31 of these flags is set. Otherwise the holder keeps
		// whatever icon it last showed, which matters once holders are recycled.
		final int expandState = holder.getExpandStateFlags();

		// bit 31 and bit 2 of the expand state flags pick the toggle icon
		if ((expandState & 0x80000000) != 0) {

			if ((expandState & 4) != 0) {
				holder.toggleButton.setImageResource(R.drawable.ic_faq_close);
			} else {
				holder.toggleButton.setImageResource(R.drawable.ic_faq_open);
			}
		}
	}

	@Override
	public void onBindChildViewHolder(AnswerViewHolder holder, int groupPosition, int childPosition, int viewType) {
		// Answer texts may hold the two characters backslash and n. Each such pair is replaced
		// with the platform line separator, so the stored text Yes.\nThen restart shows on two
		// lines.
		String answerText = dataSource.getAnswer(groupPosition).replace("\\n", System.getProperty("line.separator"));
		holder.textView.setText(answerText);
	}

	@Override
	public boolean onCheckCanExpandOrCollapseGroup(QuestionViewHolder holder, int groupPosition, int x, int y, boolean expand) {
		return (holder.itemView.isEnabled() && holder.itemView.isClickable());
	}

}
