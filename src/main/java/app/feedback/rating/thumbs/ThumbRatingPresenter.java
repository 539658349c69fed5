package app.feedback.rating.thumbs;

import br.com.bellalio.wifi.analytics.EventTracker;
import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingView;

import app.mvp.CountdownListener;
import app.mvp.presenter.RatingPresenter;

public class ThumbRatingPresenter extends RatingPresenter<ThumbRatingModel, ThumbRatingView> {

    private EventTracker analytics;

    public ThumbRatingPresenter(ThumbRatingModel model, ThumbRatingView view,
                                EventTracker analytics) {
        super(model, view);
        this.analytics = analytics;
    }

    @Override
    protected void bindViewListeners(ThumbRatingModel model, ThumbRatingView view) {

        // The model runs before tracking, so the event is recorded after goBack or finish has been
        // called.
        view.addListener((CountdownListener) () -> {
            // Call the model's behavior
            model.submitThumbRating(true);

            analytics.trackThumbUp();

        }, AbstractRatingView.ListenerTypes.THUMB_UP_CLICKED);

        view.addListener((CountdownListener) () -> {
            // Call the model's behavior
            model.submitThumbRating(false);

            analytics.trackThumbDown();

        }, AbstractRatingView.ListenerTypes.THUMB_DOWN_CLICKED);
    }

    /**
     * Adds nothing beyond the base setup.
     */
    @Override
    protected void setUp(ThumbRatingModel model, ThumbRatingView view) {
        super.setUp(model, view);
    }

    /**
     * Empty because submitThumbRating notifies no listeners, so there is nothing to bind.
     */
    @Override
    protected void bindModelListeners(ThumbRatingModel model, ThumbRatingView view) {
    }
}
