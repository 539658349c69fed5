/*
 * Holds the finish screen's logic. applyRatingState reads the shared feedback's positive flag,
 * keeps it as state, tells the view which layout to show and saves the feedback. Later button
 * clicks are routed by that stored state.
 */
package br.com.bellalio.wifi.feedback.fragment.finish;

import br.com.bellalio.wifi.domain.ConfigFbShareScreen;
import br.com.bellalio.wifi.feedback.activity.RatingHost;
import br.com.bellalio.wifi.util.ConfigWrapper;

import lib.core.framework.mvp.core.component.base.BaseDrawerPresenter;

public class RatingFinishModel extends BaseDrawerPresenter {

	State state;
	RatingHost host;
	ConfigWrapper configStore;

	public RatingFinishModel(RatingHost host, ConfigWrapper configStore) {
		this.host = host;
		this.configStore = configStore;
	}

	public enum ListenerTypes {
		SET_POSITIVE_VIEW, SET_NEGATIVE_VIEW, OPEN_GOOGLE_PLAY_STORE, OPEN_REMINDER_DIALOG, CLOSE_RATING,
		ABLE_TO_SHOW_FB_SHARE
	}

	public enum State {
		POSITIVE_RATING, NEGATIVE_RATING
	}

	/**
	 * Sharing is offered only when the config for "FEEDBACK_SCREEN" exists, is enabled and has
	 * share options; the whole config object goes to the view.
	 */
	private void showFbShareIfEnabled() {
		ConfigFbShareScreen fbShareConfig = configStore.getFbShareScreen("FEEDBACK_SCREEN");
		if (fbShareConfig != null && fbShareConfig.enabled && fbShareConfig.shareOptions != null) {
			notifyListener(ListenerTypes.ABLE_TO_SHOW_FB_SHARE, fbShareConfig);
		}
	}

	public void applyRatingState() {
		if(host.getFeedback().positiveEvaluation) {
			state = State.POSITIVE_RATING;
			notifyListener(ListenerTypes.SET_POSITIVE_VIEW);

			showFbShareIfEnabled();

		} else {
			state = State.NEGATIVE_RATING;
			notifyListener(ListenerTypes.SET_NEGATIVE_VIEW);
		}

		// Saving comes after the view events and happens on every call, so each start of the
		// presenter persists the feedback again.
		host.saveFeedback();
	}

	public void onActionButtonClicked() {
		// applyRatingState must run first; while state is still null, this enum switch throws
		// NullPointerException.
		switch (state) {
			case POSITIVE_RATING:
				notifyListener(ListenerTypes.OPEN_GOOGLE_PLAY_STORE);
				break;

			case NEGATIVE_RATING:
				notifyListener(ListenerTypes.CLOSE_RATING);
				break;

			default:
				break;
		}
	}

	public void onLeftLinkClicked() {
		notifyListener(ListenerTypes.CLOSE_RATING);
	}

	public void onRightLinkClicked() {
		notifyListener(ListenerTypes.OPEN_REMINDER_DIALOG);
	}

}
