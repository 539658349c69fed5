/*
 * Base model for rating screens that forwards navigation to the rating host: finish opens the
 * opinion screen and goBack the finish screen.
 */
package br.com.bellalio.wifi.feedback.fragment.ratingtypes.base;

import br.com.bellalio.wifi.feedback.activity.RatingHost;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import lib.core.framework.mvp.core.component.base.BaseDrawerPresenter;

public abstract class AbstractRatingModel extends BaseDrawerPresenter {

    public enum ListenerTypes {
        FINISH_RATING, ASK_TO_RATE_APP, ASK_USER_OPINION;
    }

    protected RatingHost activity;

    public AbstractRatingModel(RatingHost activity, SharedPreferencesWrapper prefs) {
        this.activity = activity;
    }

    public void finish() {
        activity.showOpinionScreen();
    }

    public void goBack() {
        activity.showFinishScreen();
    }

    /**
     * Returns false here; it is protected, so a subclass can override it.
     */
    protected boolean shouldAskRating() {
        return false;
    }

}
