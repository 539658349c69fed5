/*
 * Turns a star count into a feedback verdict and the next step of the flow, reading the feedback
 * object from the host held by the base model.
 */
package app.feedback.rating.stars;

import br.com.bellalio.wifi.feedback.activity.RatingHost;
import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingModel;
import br.com.bellalio.wifi.library.report.model.FeedbackBean;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

public class StarRatingModel extends AbstractRatingModel {

    public StarRatingModel(RatingHost activity, SharedPreferencesWrapper settings) {
        super(activity, settings);
    }

    public void submitRating(int rating) {

        FeedbackBean feedback = activity.getFeedback();

        // The threshold is inclusive: a rating of 4 marks the feedback positive, while 3 marks it
        // negative and fires ASK_USER_OPINION.
        if (rating >= 4) {
            feedback.positiveEvaluation = true;

            // When shouldAskRating is false, the screen closes through goBack and no listener is
            // notified.
            if (!shouldAskRating()) {
                goBack();
            } else {
                notifyListener(AbstractRatingModel.ListenerTypes.ASK_TO_RATE_APP);
            }

        } else {

            feedback.positiveEvaluation = false;
            notifyListener(AbstractRatingModel.ListenerTypes.ASK_USER_OPINION);
        }
    }
}
