/*
 * Records a thumbs vote on the host's feedback object and closes the rating step.
 */
package app.feedback.rating.thumbs;

import br.com.bellalio.wifi.feedback.activity.RatingHost;
import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingModel;
import br.com.bellalio.wifi.library.report.model.FeedbackBean;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

public class ThumbRatingModel extends AbstractRatingModel {

    public ThumbRatingModel(RatingHost activity, SharedPreferencesWrapper settings) {
        super(activity, settings);
    }

    public void submitThumbRating(boolean thumbUp) {

        FeedbackBean feedback = activity.getFeedback();

        // A thumb up marks the feedback positive and goes back; a thumb down marks it negative and
        // calls finish, with no listener event on either path.
        if (thumbUp) {
            feedback.positiveEvaluation = true;
            goBack();

        } else {
            feedback.positiveEvaluation = false;
            finish();
        }
    }

}
