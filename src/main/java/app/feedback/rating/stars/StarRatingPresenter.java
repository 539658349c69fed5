/*
 * Wires the star screen in both directions: a click on the view's action button carries the
 * rounded rating into StarRatingModel.submitRating, and the model's outcome events come back to
 * set the view's subtitle and move the flow on.
 */
package app.feedback.rating.stars;

import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingModel;
import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingView;

import framework.android.common.mvp.core.CountdownListener;
import framework.android.common.mvp.core.IntListener;
import framework.android.common.mvp.core.impl.base.RatingPresenter;

public class StarRatingPresenter extends RatingPresenter<StarRatingModel, StarRatingView> {

    public StarRatingPresenter(StarRatingModel model, StarRatingView view) {
        super(model, view);
    }

    @Override
    protected void bindModelListeners(StarRatingModel model, StarRatingView view) {
        // FINISH_RATING only sets the subtitle; the received rating value is not used.
        model.addListener((IntListener<Integer>) receivedRating -> view.setSubtitle("Finished rating."),
                AbstractRatingModel.ListenerTypes.FINISH_RATING);

        // Each model outcome sets a fixed subtitle string written in code, then leads on: the
        // opinion screen for a low rating, the finish screen (rate the app) for a high one.
        model.addListener((CountdownListener) () -> {
                    view.setSubtitle("Ask user opinion.");
                    // This path ends in model.finish, and the high-rating path below ends in
                    // model.goBack, each after its subtitle is set.
                    model.finish();
                }, AbstractRatingModel.ListenerTypes.ASK_USER_OPINION);

        model.addListener((CountdownListener) () -> {
                    view.setSubtitle("Need to rate app.");
                    model.goBack();
                }, AbstractRatingModel.ListenerTypes.ASK_TO_RATE_APP);
    }

    @Override
    protected void bindViewListeners(StarRatingModel model, StarRatingView view) {
        // The method reference passes the Integer that the view sends with ACTION_BUTTON_CLICKED
        // straight to submitRating, unboxed to int.
        view.addListener((IntListener<Integer>) model::submitRating,
                AbstractRatingView.ListenerTypes.ACTION_BUTTON_CLICKED);
    }
}
