package br.com.bellalio.wifi.feedback.fragment.opinion;

import br.com.bellalio.wifi.library.report.model.FeedbackBean;

import framework.android.common.mvp.core.IntListener;
import framework.android.common.mvp.core.impl.base.RatingPresenter;

public class RatingOpinionPresenter extends RatingPresenter<RatingOpinionModel, RatingOpinionView> {

    public RatingOpinionPresenter(RatingOpinionModel model, RatingOpinionView view) {
        super(model, view);
    }

    @Override
    protected void bindViewListeners(RatingOpinionModel model, RatingOpinionView view) {
        // Both send paths, direct and through the empty-comment dialog, arrive here with the
        // view's bean. The model raises no events of its own, so bindModelListeners stays empty.
        view.addListener((IntListener<FeedbackBean>) model::saveFeedback, RatingOpinionView.ListenerTypes.ACTION_BUTTON_CLICKED);
    }

    @Override
    protected void bindModelListeners(RatingOpinionModel model, RatingOpinionView view) {

    }
}
