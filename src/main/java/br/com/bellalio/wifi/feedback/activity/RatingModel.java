/*
 * Chooses the first rating screen. showRatingScreen maps the rating type, and for thumbs also the
 * rating value, to a ListenerTypes event fired through notifyListener, and RatingPresenter turns
 * that event into navigation. The one-argument constructor starts with "neutral", and
 * RatingActivity overwrites it through setRatingValue.
 */
package br.com.bellalio.wifi.feedback.activity;

import lib.core.framework.mvp.core.component.base.BaseDrawerPresenter;

public class RatingModel extends BaseDrawerPresenter {

	static final String DEFAULT_RATING = "neutral";

	private RatingType ratingType;
	private String ratingValue;

	public RatingModel(String ratingType) {
		this(ratingType, DEFAULT_RATING);
	}

	public RatingModel(String ratingType, String ratingValue) {
		this.ratingType = parseRatingType(ratingType);
		this.ratingValue = ratingValue;
	}

	/**
	 * Returns null for an unrecognised string. A null argument throws NullPointerException,
	 * because a switch on a String dereferences it.
	 */
	public static RatingType parseRatingType(String ratingType) {
		switch (ratingType) {
			case "stars" :
				return RatingType.STARS_RATING;

			case "thumbs" :
				return RatingType.THUMBS_RATING;
		}

		return null;
	}

	/**
	 * "" is the positive answer and skips the prompt. Any value other than the three that
	 * RatingActivity sets throws.
	 */
	private void routeThumbRating(String ratingValue) {
		switch (ratingValue) {
			case DEFAULT_RATING:
				notifyListener(ListenerTypes.SHOW_THUMBS_RATING_SCREEN);
				break;

			case "" :
				notifyListener(ListenerTypes.SHOW_FINISH_SCREEN);
				break;

			case "down" :
				notifyListener(ListenerTypes.SHOW_OPINION_SCREEN);
				break;

			default:
				throw new IllegalArgumentException("Received an invalid thumb rating value.");
		}
	}

	/**
	 * Stars ratings ignore the rating value entirely.
	 */
	public void showRatingScreen() {
		if(ratingType == null) {
			throw new IllegalArgumentException("Received a null rating type");
		}
		switch (ratingType) {
			case STARS_RATING:
				notifyListener(ListenerTypes.SHOW_STARS_RATING_SCREEN);
				break;

			case THUMBS_RATING:
				routeThumbRating(ratingValue);
				break;

			default:
				throw new IllegalArgumentException("Received an invalid rating type");
		}
	}

	public void setRatingValue(String ratingValue) {
		this.ratingValue = ratingValue;
	}

	public enum ListenerTypes {
		SHOW_STARS_RATING_SCREEN, SHOW_THUMBS_RATING_SCREEN, SHOW_OPINION_SCREEN, SHOW_FINISH_SCREEN
	}

	public enum RatingType {
		STARS_RATING, THUMBS_RATING
	}

}
