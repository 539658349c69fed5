/*
 * Writes the user's answers into the feedback bean owned by the rating host and then moves the
 * host to its finish screen.
 */
package br.com.bellalio.wifi.feedback.fragment.opinion;

import br.com.bellalio.wifi.feedback.activity.RatingHost;
import br.com.bellalio.wifi.library.report.model.FeedbackBean;

import lib.core.framework.mvp.core.component.base.BaseDrawerPresenter;

public class RatingOpinionModel extends BaseDrawerPresenter {

    private FeedbackBean feedback;
    private RatingHost activity;

    public RatingOpinionModel(RatingHost activity) {
        this.activity = activity;
        feedback = this.activity.getFeedback();
    }

    /**
     * Updates the host's own bean in place; the questions list is assigned by reference.
     */
    public void saveFeedback(FeedbackBean feedback) {
        this.feedback.comment = feedback.comment;
        this.feedback.email = feedback.email;
        this.feedback.questions = feedback.questions;

        activity.showFinishScreen();
    }
}
