/*
 * Connects the thumb view's two click events to ThumbRatingModel.submitThumbRating and reports
 * each vote to the EventTracker. No model events are bound, so the model never updates the view.
 */
package app.feedback.rating.thumbs;

import br.com.bellalio.wifi.analytics.EventTracker;
import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingView;

import framework.android.common.mvp.core.CountdownListener;
import framework.android.common.mvp.core.impl.base.RatingPresenter;

public class ThumbRatingPresenter extends RatingPresenter<ThumbRatingModel, ThumbRatingView> {

    private EventTracker analytics;

    public ThumbRatingPresenter(ThumbRatingModel model, ThumbRatingView view,
                                EventTracker analytics) {
        super(model, view);
        this.analytics = analytics;
    }

    @Override
    protected void bindViewListeners(ThumbRatingModel model, ThumbRatingView view) {

        // The cast to CountdownListener selects the listener type that takes no argument.
        view.addListener((CountdownListener) () -> {
            // Call the model's behavior
            model.submitThumbRating(true);

            // Tracking runs after the model call, so if submitThumbRating throws, the vote is not
            // tracked.
            analytics.trackThumbUp();

        }, AbstractRatingView.ListenerTypes.THUMB_UP_CLICKED);

        view.addListener((CountdownListener) () -> {
            // Call the model's behavior
            model.submitThumbRating(false);

            analytics.trackThumbDown();

        }, AbstractRatingView.ListenerTypes.THUMB_DOWN_CLICKED);
    }

    @Override
    protected void onStart(ThumbRatingModel model, ThumbRatingView view) {
        // Only delegates to the base class start logic.
        super.onStart(model, view);
    }

    @Override
    protected void bindModelListeners(ThumbRatingModel model, ThumbRatingView view) {
    }
}
