/*
 * Owns the rating activity's layout and toolbar, and performs every fragment switch in
 * rating_layout_container. The first prompt and the finish fragment replace the content without a
 * back-stack entry, while the opinion fragment is pushed. Back from the opinion therefore returns
 * to the prompt, and back from anywhere else finishes the activity through navigateBack.
 */
package br.com.bellalio.wifi.feedback.activity;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.feedback.fragment.finish.RatingFinishFragment;
import br.com.bellalio.wifi.feedback.fragment.opinion.RatingOpinionFragment;
import br.com.bellalio.wifi.util.ui.ToolbarUtils;

import app.feedback.rating.AnimationlessFragment;
import app.feedback.rating.stars.StarRatingFragment;
import app.feedback.rating.thumbs.ThumbRatingFragment;
import lib.core.framework.mvp.core.component.base.BaseDrawerView;

public class RatingNavigator extends BaseDrawerView {

	Toolbar toolbar;
	RatingActivity activity;
	FragmentManager fragmentManager;

	public RatingNavigator(RatingActivity activity) {
		super(activity);

		this.activity = activity;
		this.fragmentManager = activity.getSupportFragmentManager();

		activity.setSupportActionBar(toolbar);
		ToolbarUtils.setupStatusBar(activity, toolbar);
	}

	@Override
	protected void bindListeners() {
		// nothing to bind.
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rating;
	}

	@Override
	protected void findViews(View root) {
		toolbar = (Toolbar) root.findViewById(R.id.toolbar);
	}

	public void popBackStack() {

		// clear the whole back stack without running the fragment animations
		AnimationlessFragment.disableAnimation = true;
		// The immediate pop runs while disableAnimation is still true. A scheduled popBackStack
		// would run after the flag is reset and would animate.
		fragmentManager.popBackStackImmediate(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		AnimationlessFragment.disableAnimation = false;
	}

	public void updateToolbarTitle() {
		String ratingTitle = activity.getString(R.string.rating_title);
		ToolbarUtils.setTitleWithFont(activity, toolbar, ratingTitle);
	}

	public void showFinishFragment() {
		// Clearing first removes the opinion entry, so back on the finish screen finds an empty
		// stack and finishes the activity instead of returning to the opinion.
		popBackStack();
		replaceFragment(RatingFinishFragment.newInstance(), "finish_fragment", false);
	}

	public void showOpinionFragment() {
		replaceFragment(RatingOpinionFragment.newInstance(), "opinion_fragment", true);
	}

	public void showStarsFragment() {
		replaceFragment(StarRatingFragment.newInstance(), "stars_fragment", false);
	}

	public void showThumbsFragment() {
		replaceFragment(ThumbRatingFragment.newInstance(), "thumbs_fragment", false);
	}

	private void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
		FragmentTransaction pt = fragmentManager.beginTransaction();
		// The four animations are enter, exit, pop-enter and pop-exit; the pop pair plays when a
		// back-stack entry is popped.
		pt.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
				R.anim.exit_to_right);
		// The tag doubles as the back-stack entry name when the fragment is pushed.
		pt.replace(R.id.rating_layout_container, fragment, tag);

		if(addToBackStack) {
			pt.addToBackStack(tag);
		}

		// commit schedules the transaction rather than running it at once.
		pt.commit();
	}

	public void navigateBack(Activity activity) {
		// This pop is scheduled and animated, unlike the immediate, animation-free pop in
		// popBackStack.
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();

		} else {
			// no backstack - end activity
			activity.finish();
		}
	}


}
