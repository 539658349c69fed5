/*
 * Loads the fragment_rating_thumbs layout and turns its like and dislike buttons into view events
 * for the presenter.
 */
package app.feedback.rating.thumbs;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.feedback.fragment.ratingtypes.base.AbstractRatingView;

/**
 * Disables both buttons and notifies the THUMB_UP_CLICKED or THUMB_DOWN_CLICKED listeners
 * when the like or dislike button is clicked.
 */
public class ThumbRatingView extends AbstractRatingView {

    private Button likeButton;
    private Button dislikeButton;

    public ThumbRatingView(Context context, ThumbRatingFragment parent) {super(context);}

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rating_thumbs;
    }

    @Override
    protected void findViews(View root) {
        // bindListeners uses these two fields, so it relies on findViews having set them first.
        likeButton = root.findViewById(R.id.rating_like_button);
        dislikeButton = root.findViewById(R.id.rating_dislike_button);
    }

    @Override
    protected void bindListeners() {

        likeButton.setOnClickListener(v -> {
            // Both buttons are disabled before the event is sent, and this class never enables
            // them again, so a later tap on either one sends no second event from here.
            disableButtons();
            notifyListener(AbstractRatingView.ListenerTypes.THUMB_UP_CLICKED);
        });

        dislikeButton.setOnClickListener(v -> {
            disableButtons();
            notifyListener(AbstractRatingView.ListenerTypes.THUMB_DOWN_CLICKED);
        });
    }

    public void disableButtons() {
        likeButton.setEnabled(false);
        dislikeButton.setEnabled(false);
    }
}
