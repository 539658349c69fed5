/*
 * Closed-spinner rows, the prompt included, have their left padding zeroed, while the drop-down
 * shows either a blank view or an inflated layout in the prompt's place. Observers and stable-id
 * support come from the wrapped adapter, so its data-set change notifications reach the spinner.
 * The prompt row is disabled, so it cannot be picked from the list.
 */
package br.com.bellalio.wifi.base.spinner;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Wraps a spinner adapter and shows a prompt at position 0; wrapped items are shifted by one.
 */
public class PromptSpinnerAdapter implements SpinnerAdapter, ListAdapter {
    protected SpinnerAdapter wrappedAdapter;
    protected Context context;
    protected int promptLayoutResource;
    protected int dropDownPromptLayoutResource;
    protected int promptTextResource;
    protected LayoutInflater layoutInflater;

    public PromptSpinnerAdapter(SpinnerAdapter wrappedAdapter, int promptTextResource, int promptLayoutResource, Context context) {
        // -1 marks that no drop-down prompt layout exists; getDropDownView then returns a plain
        // empty View for position 0.
        this(wrappedAdapter, promptTextResource, promptLayoutResource, -1, context);
    }

    public PromptSpinnerAdapter(SpinnerAdapter wrappedAdapter, int promptTextResource, int promptLayoutResource, int dropDownPromptLayoutResource, Context context) {
        this.wrappedAdapter = wrappedAdapter;
        this.context = context;
        this.promptLayoutResource = promptLayoutResource;
        this.dropDownPromptLayoutResource = dropDownPromptLayoutResource;
        this.promptTextResource = promptTextResource;
        layoutInflater = LayoutInflater.from(context);
    }

    protected View createPromptView(ViewGroup viewGroup) {
        TextView textView = (TextView) layoutInflater.inflate(promptLayoutResource, viewGroup, false);
        textView.setText(promptTextResource);
        // Only the left padding is zeroed; top, right and bottom keep the layout's values.
        textView.setPadding(0, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
        return textView;
    }

    protected View createDropDownPromptView(ViewGroup viewGroup) {
        return layoutInflater.inflate(dropDownPromptLayoutResource, viewGroup, false);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because isEnabled disables position 0.
        return false;
    }

    @Override
    public int getCount() {
        // An empty wrapped adapter yields 0, so no lone prompt row appears; otherwise one row is
        // added, e.g. 3 items give a count of 4.
        int count = wrappedAdapter.getCount();
        if(count==0){
            count = 0;
        }else {
            count++;
        }
        return count;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return dropDownPromptLayoutResource == -1 ? new View(context) : createDropDownPromptView(parent);
        }
        // Items are fetched at position - 1 with no recycled view, as in getView.
        return wrappedAdapter.getDropDownView(position - 1, null, parent);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        wrappedAdapter.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        wrappedAdapter.unregisterDataSetObserver(dataSetObserver);
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : wrappedAdapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The prompt's id is position - 1, i.e. -1 for position 0; position 2 returns the wrapped
        // id of item 1.
        return position >= 1 ? wrappedAdapter.getItemId(position - 1) : position - 1;
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    /**
     * Declared final, so subclasses can change the prompt only through createPromptView.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return createPromptView(parent);
        } else {
            // Passing null instead of convertView keeps the wrapped adapter from receiving a
            // recycled prompt TextView, since getItemViewType reports one type for all rows.
            View view = wrappedAdapter.getView(position - 1, null, parent);
            view.setPadding(0, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            return view;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

}
