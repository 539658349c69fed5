/*
 * Shows a rating bar and an action button from the fragment_rating_stars layout. The button stays
 * disabled until the bar holds a rating above zero, and a click sends the rating, rounded to a
 * whole number, to the ACTION_BUTTON_CLICKED listeners.
 */
package app.feedback.rating.stars;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingView;

public class StarRatingView extends AbstractRatingView {

    private RatingBar ratingBar;
    private Button actionButton;

    public StarRatingView(Context context, StarRatingFragment parent) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rating_stars;
    }

    @Override
    protected void findViews(View root) {
        ratingBar = root.findViewById(R.id.rating_ratingbar);
        actionButton = root.findViewById(R.id.rating_actionbutton);
        actionButton.setEnabled(false);

    }

    @Override
    protected void bindListeners() {

        actionButton.setOnClickListener(button -> {
            // Disabling the button first stops further taps from submitting again; the rating bar
            // listener enables it again when the rating changes to a value above zero.
            disableActionButton();
            // Math.round on a float gives an int, boxed here; a bar at 3.5 gives 4, so a half star
            // can pass the model's 4-and-up rule.
            Integer result = Math.round(ratingBar.getRating());
            notifyListener(AbstractRatingView.ListenerTypes.ACTION_BUTTON_CLICKED, result);
        });

        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (rating > 0) {
                actionButton.setEnabled(true);
            } else {
                actionButton.setEnabled(false);
            }
        });
    }

    public void disableActionButton() {
        actionButton.setEnabled(false);
    }
}
