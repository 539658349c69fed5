/*
 * Shows the FAQ as an expandable RecyclerView with a loading layer on top. findViews binds the
 * list, the loading layout and the progress bar from the inflated layout. showFaq wraps a new
 * FaqAdapter in a fresh expandable item manager, installs it on the list, and keeps at most one
 * question open at a time.
 */
package br.com.bellalio.wifi.faq;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.domain.Faq;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import lib.core.framework.mvp.core.component.base.BaseDrawerView;

public class FaqView extends BaseDrawerView {
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView.Adapter adapter;
    protected RecyclerViewExpandableItemManager expandableManager;

    /**
     * Group position of the last expanded question, or NO_POSITION before any expansion; only the
     * expand listener reads and updates it.
     */
    protected int expandedPosition = RecyclerView.NO_POSITION;
    protected Context context;
    protected ProgressBar progressBar;
    private ViewGroup loadingLayout;

    public FaqView(Activity activity) {
        super(activity);
        this.context = activity;
        // progressBar has no field initializer, so a value set by findViews during the super
        // constructor is kept here. The null checks skip the accent tint when it is not set.
        if (progressBar != null && progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.color_accent), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    protected void findViews(View v) {
        recyclerView = v.findViewById(R.id.faq_recycler_view);
        loadingLayout = v.findViewById(R.id.fragment_faq_loading_layout);
        progressBar = v.findViewById(R.id.fragment_faq_progress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler_faq;
    }

    @Override
    protected void bindListeners() {

    }

    /**
     * loadingLayout is set in findViews, so this must run after the views are bound.
     */
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    public void setupList(FaqAdapter newAdapter) {
        RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();

        // layout manager (LinearLayout here)
        layoutManager = new LinearLayoutManager(context);

        // expandable item manager
        expandableManager = new RecyclerViewExpandableItemManager(null);

        // wrap the adapter for the expandable item manager
        adapter = expandableManager.createWrappedAdapter(newAdapter);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(animator);
        // The list's own size is allowed to change with its content as answers expand and
        // collapse.
        recyclerView.setHasFixedSize(false);

        recyclerView.getChildCount();

        expandableManager.attachRecyclerView(recyclerView);

        // keep only one question expanded at a time
        expandableManager.setOnGroupExpandListener((groupPosition, fromUser, payload) -> {
            // For example, with question 2 open, expanding question 5 collapses 2 and records 5.
            // Expanding the group already recorded collapses nothing.
            if (expandedPosition != RecyclerView.NO_POSITION && expandedPosition != groupPosition) {
                expandableManager.collapseGroup(expandedPosition);
            }

            expandedPosition = groupPosition;
        });
    }

    public void showFaq(Faq newFaq) {
        // Each call builds a new data source, adapter and manager, so the whole list is replaced
        // rather than updated.
        FaqExpandableData dataSource = new FaqExpandableData(newFaq);
        FaqAdapter newAdapter = new FaqAdapter(dataSource);
        setupList(newAdapter);
    }

    public void release() {

    }

    public void pause() {

    }

    public void resume() {

    }

}
