package app.feedback.rating;

import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

/**
 * Base fragment whose transition animations can be switched off for all instances.
 */
public class AnimationlessFragment extends Fragment {

    /**
     * Static, so it applies to every subclass instance at once, including fragments already shown.
     */
    public static boolean disableAnimation = false;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        if (disableAnimation) {
            // An empty zero-length animation replaces the requested transition, so fragment
            // changes happen at once.
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }
}
