/*
 * Wires RatingFinishModel and RatingFinishView in both directions. Model events call view methods
 * that change the layout or leave the screen, and view clicks call model handlers, except the
 * share click, which is handled here. onStart then applies the rating state, so the view's texts
 * are set and the feedback is saved when the presenter starts.
 */
package br.com.bellalio.wifi.feedback.fragment.finish;

import br.com.bellalio.wifi.analytics.EventTracker;
import br.com.bellalio.wifi.domain.LocaleEntity;

import framework.android.common.mvp.core.impl.base.RatingPresenter;

public class RatingFinishPresenter extends RatingPresenter<RatingFinishModel, RatingFinishView> {

	private EventTracker analytics;

	public RatingFinishPresenter(RatingFinishModel model, RatingFinishView view, EventTracker analytics) {
		super(model, view);
		this.analytics = analytics;
	}

	@Override
	protected void bindModelListeners(RatingFinishModel model, RatingFinishView view) {
		model.addListener(view::openPlayStore, RatingFinishModel.ListenerTypes.OPEN_GOOGLE_PLAY_STORE);
		model.addListener(view::closeFragment, RatingFinishModel.ListenerTypes.CLOSE_RATING);
		model.addListener(view::showReminderDialog, RatingFinishModel.ListenerTypes.OPEN_REMINDER_DIALOG);

		model.addListener(view::showNegativeView, RatingFinishModel.ListenerTypes.SET_NEGATIVE_VIEW);
		model.addListener(view::showPositiveView, RatingFinishModel.ListenerTypes.SET_POSITIVE_VIEW);
		// This event carries the share config object, which showFbShare receives as its argument.
		model.addListener(view::showFbShare, RatingFinishModel.ListenerTypes.ABLE_TO_SHOW_FB_SHARE);
	}

	@Override
	protected void bindViewListeners(RatingFinishModel model, RatingFinishView view) {
		view.addListener(model::onActionButtonClicked, RatingFinishView.ListenerTypes.ACTION_BUTTON_CLICKED);
		// A share click records a Facebook share event, then passes the share options sent with
		// the event to applyShareLocale.
		view.addListener((LocaleEntity.FbShareLocale locale) -> {
			analytics.trackFacebookShare();
			view.applyShareLocale(locale);
		}, RatingFinishView.ListenerTypes.SHARE_BUTTON_CLICKED);
		view.addListener(model::onLeftLinkClicked, RatingFinishView.ListenerTypes.LEFT_CONTEXT_LINK_CLICKED);
		view.addListener(model::onRightLinkClicked, RatingFinishView.ListenerTypes.RIGHT_CONTEXT_LINK_CLICKED);
	}

	@Override
	protected void onStart(RatingFinishModel model, RatingFinishView view) {
		// The base onStart runs before the model pushes the rating state to the view.
		super.onStart(model, view);
		model.applyRatingState();
	}
}
