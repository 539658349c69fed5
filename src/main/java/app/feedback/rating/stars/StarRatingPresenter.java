package app.feedback.rating.stars;

import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingModel;
import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingView;

import app.mvp.CountdownListener;
import app.mvp.IntListener;
import app.mvp.presenter.RatingPresenter;

public class StarRatingPresenter extends RatingPresenter<StarRatingModel, StarRatingView> {

    public StarRatingPresenter(StarRatingModel model, StarRatingView view) {
        super(model, view);
    }

    @Override
    protected void bindModelListeners(StarRatingModel model, StarRatingView view) {
        // The FINISH_RATING value is ignored; only the subtitle text changes.
        model.addValueListener((IntListener<Integer>) receivedRating -> view.setSubtitle("Finished rating."),
                AbstractRatingModel.ListenerTypes.FINISH_RATING);

        // Each model outcome maps to a fixed subtitle string written in code, not taken from
        // resources.
        model.addListener((CountdownListener) () -> view.setSubtitle("Ask user opinion."),
                AbstractRatingModel.ListenerTypes.ASK_USER_OPINION);

        model.addListener((CountdownListener) () -> view.setSubtitle("Need to rate app."),
                AbstractRatingModel.ListenerTypes.ASK_TO_RATE_APP);
    }

    @Override
    protected void bindViewListeners(StarRatingModel model, StarRatingView view) {
        // The view's rounded star count goes straight to submitRating, so the positive/negative
        // threshold lives only in the model.
        view.addValueListener((IntListener<Integer>) model::submitRating,
                AbstractRatingView.ListenerTypes.ACTION_BUTTON_CLICKED);
    }
}
