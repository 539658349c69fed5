/*
 * Connects RatingModel events to RatingNavigator. Each screen event shows the matching fragment
 * and records an analytics event, and onStart asks the model to choose the first screen.
 */
package br.com.bellalio.wifi.feedback.activity;

import br.com.bellalio.wifi.analytics.EventTracker;

public class RatingPresenter extends framework.android.common.mvp.core.impl.base.RatingPresenter<RatingModel, RatingNavigator> {

	private EventTracker analytics;

	public RatingPresenter(RatingModel model, RatingNavigator view, EventTracker analytics) {
		super(model, view);
		this.analytics = analytics;
	}

	@Override
	protected void bindModelListeners(RatingModel model, RatingNavigator view) {
		// The opinion screen counts as negative feedback, the finish screen as positive, and both
		// first prompts as choosing. RatingActivity's RatingHost methods call the navigator
		// directly, so those switches record no event.
		model.addListener(() -> {
			view.showOpinionFragment();
			analytics.trackNegativeFeedback();
		}, RatingModel.ListenerTypes.SHOW_OPINION_SCREEN);

		model.addListener(() -> {
			view.showStarsFragment();
			analytics.trackChoosingFeedback();
		}, RatingModel.ListenerTypes.SHOW_STARS_RATING_SCREEN);

		model.addListener(() -> {
			view.showThumbsFragment();
			analytics.trackChoosingFeedback();
		}, RatingModel.ListenerTypes.SHOW_THUMBS_RATING_SCREEN);

		model.addListener(() -> {
			view.showFinishFragment();
			analytics.trackPositiveFeedback();
		}, RatingModel.ListenerTypes.SHOW_FINISH_SCREEN);
	}

	@Override
	protected void bindViewListeners(RatingModel model, RatingNavigator view) {
		// nothing to bind
	}

	@Override
	protected void onStart(RatingModel model, RatingNavigator view) {
		model.showRatingScreen();
	}
}
