/*
 * Animates a Wi-Fi search graphic in layers: a finder image that can spin or fade in, a loader
 * image driven by a frame animation, and three wave images that scale out and fade in a staggered
 * loop. Each public state method first calls `reset`, then swaps images and starts what that state
 * needs. The `rotating` and `wavesRunning` flags record what was running, so `stopAll` can halt
 * everything and `resume` can restart it. XML attributes decide whether waves show, whether the
 * finder spins and how far the waves grow.
 */
package br.com.bellalio.wifi.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import br.com.bellalio.net.wifi.R;

import app.resource.ids.WidgetStyleables;

public class FinderView extends FrameLayout {

	private View rootView;
	private ImageView finderImage;
	/**
	 * Posts the delayed starters that chain the wave animators. It runs them on the looper of the
	 * thread that constructs the view.
	 */
	private Handler handler = new Handler();
	private ImageView loaderImage;
	/**
	 * Set only by `startRotation` and cleared by `resetRotation` and `showFinderImage`. `resume`
	 * reads it to decide whether to spin again.
	 */
	private boolean rotating = false;
	private ObjectAnimator rotateAnimator;
	private AnimationDrawable loaderDrawable;
	private ObjectAnimator finderAlphaAnimator;
	private ObjectAnimator loaderAlphaAnimator;
	private ImageView waveFirst;
	private ImageView waveSecond;
	private ImageView waveThird;
	private AnimatorSet waveFirstAnimator;
	private AnimatorSet waveSecondAnimator;
	private AnimatorSet waveThirdAnimator;
	/**
	 * Each starter launches the next wave in the cycle. `waveFirstStarter` starts the second
	 * animator, `waveSecondStarter` the third, and `waveThirdStarter` the first again.
	 */
	private Runnable waveFirstStarter;
	private Runnable waveSecondStarter;
	private Runnable waveThirdStarter;

	/**
	 * True from `startWaves` (when waves show) until `stopWaves`. `stopAll` leaves it set, so
	 * `resume` can restart the waves.
	 */
	private boolean wavesRunning;

	private boolean showWaves;
	private boolean animateFinder;

	/**
	 * Scale each wave grows to. It defaults to 1.55 through the attribute constructors but stays 0
	 * with the context-only constructor, which reads no attributes.
	 */
	private float waveScale;

	/**
	 * Pauses the loader
	 */
	private void stopLoader() {
		loaderImage.setImageResource(R.drawable.ic_wifi_loader_stopped);
		loaderDrawable.stop();
	}

	/**
	 * Pauses the finder animation
	 */
	private void stopRotation() {
		// Posted to the finder's queue, so it runs after any start that `startRotation` posted
		// earlier rather than ahead of it.
		finderImage.post(new Runnable() {
			@Override
			public void run() {
				rotateAnimator.end();
				rotateAnimator.cancel();
			}
		});
	}

	/**
	 * Pauses the wave animations
	 */
	private void cancelWaves() {
		waveFirstAnimator.end();
		waveFirstAnimator.cancel();

		waveSecondAnimator.end();
		waveSecondAnimator.cancel();

		waveThirdAnimator.end();
		waveThirdAnimator.cancel();

		// Pending starters are removed so no delayed start revives a wave after cancelling.
		if (waveFirstStarter != null) {
			handler.removeCallbacks(waveFirstStarter);
		}
		if (waveSecondStarter != null) {
			handler.removeCallbacks(waveSecondStarter);
		}
		if (waveThirdStarter != null) {
			handler.removeCallbacks(waveThirdStarter);
		}

		// Listeners are dropped because `startWaves` adds fresh ones each time. Without this,
		// every restart would stack another set of chained starters.
		waveFirstAnimator.removeAllListeners();
		waveSecondAnimator.removeAllListeners();
		waveThirdAnimator.removeAllListeners();
	}

	/**
	 * Resumes the loader
	 */
	private void startLoader() {
		loaderImage.setImageDrawable(loaderDrawable);
		// The frame animation starts on a later pass of the view's queue, after the drawable has
		// been set on the image.
		loaderImage.post(new Runnable() {
			@Override
			public void run() {
				loaderDrawable.start();
			}
		});
	}

	/**
	 * Resumes the rotation of the finder
	 */
	private void startRotation() {
		// Does nothing when the finder is not animated, so `rotating` stays false and `resume`
		// never spins it.
		if (animateFinder) {
			rotating = true;
			finderImage.setImageResource(R.drawable.img_finder_00);
			finderImage.post(new Runnable() {
				@Override
				public void run() {
					rotateAnimator.start();
				}
			});
		}
	}

	/**
	 * Resumes the wave animations
	 */
	private void startWaves() {
		cancelWaves();
		// Starters are created once and reused, so `removeCallbacks` in `cancelWaves` matches the
		// exact objects that were posted.
		if (waveFirstStarter == null) {
			waveFirstStarter = new Runnable() {
				@Override
				public void run() {
					waveSecondAnimator.start();
				}
			};
		}
		if (waveSecondStarter == null) {
			waveSecondStarter = new Runnable() {
				@Override
				public void run() {
					waveThirdAnimator.start();
				}
			};
		}
		if (waveThirdStarter == null) {
			waveThirdStarter = new Runnable() {
				@Override
				public void run() {
					waveFirstAnimator.start();
				}
			};
		}
		// Timing: each wave lasts 1800 ms, and starting one posts the next 600 ms later. The first
		// wave starts at 0, the second at 600, the third at 1200 and the first again at 1800,
		// keeping three waves in flight.
		waveFirstAnimator.addListener(new LayerListener(waveFirst) {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				handler.postDelayed(waveFirstStarter, 600);
			}
		});

		waveSecondAnimator.addListener(new LayerListener(waveSecond) {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				handler.postDelayed(waveSecondStarter, 600);
			}
		});

		waveThirdAnimator.addListener(new LayerListener(waveThird) {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				handler.postDelayed(waveThirdStarter, 600);
			}
		});

		// Listeners are attached even when waves are hidden, but the cycle starts only when
		// `showWaves` is true.
		if (showWaves) {
			wavesRunning = true;
			waveFirstAnimator.start();
		}
	}

	private void pauseLoader() {
		stopLoader();
	}

	private void resetRotation() {
		rotating = false;
		stopRotation();
	}

	private void stopWaves() {
		wavesRunning = false;
		cancelWaves();
	}

	@TargetApi(16)
	@SuppressWarnings("deprecation")
	private void setLoaderAlpha(int alpha) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			loaderImage.setAlpha(alpha);
		} else {
			loaderImage.setImageAlpha(alpha);
		}
	}

	/**
	 * Stop the finder animations
	 */
	public void stopAll() {
		cancelWaves();
		stopRotation();
		stopLoader();
	}

	/**
	 * Resumes all animations
	 */
	public void resume() {
		// Both flags survive `stopAll`, so only what was running before is restarted.
		if (rotating) {
			startRotation();
		}
		if (wavesRunning) {
			startWaves();
		}
	}

	/**
	 * Combo of pauseLoader(), resetRotation() and startWaves()
	 */
	public void reset() {
		// `startWaves` cancels and rebuilds the wave cycle. `resetRotation` clears the rotating
		// flag and posts a stop for the spin.
		pauseLoader();
		startWaves();
		resetRotation();
	}

	/**
	 * A network is available
	 */
	public void setAvailableNetworkView() {
		reset();
		loaderImage.setImageResource(R.drawable.ic_wifi_loader_stopped);
		showFinderImage(R.drawable.img_finder_on);
		// The finder fades from 0.2 to full opacity over 1800 ms.
		finderAlphaAnimator.start();

	}

	/**
	 * Connected
	 */
	public void setConnectedView() {
		reset();
		loaderImage.setImageResource(R.drawable.ic_wifi_loader_connected);
		showFinderImage(R.drawable.img_finder_on);
		// The waves that `reset` started are stopped again, and `wavesRunning` is cleared so
		// `resume` leaves them off. The loader then fades from 0.2 to full opacity over 1800 ms.
		stopWaves();
		loaderAlphaAnimator.start();

	}

	/**
	 * Attempting to connect
	 */
	public void setConnectingView() {

		reset();
		showFinderImage(R.drawable.img_finder_on);
		startLoader();
		finderAlphaAnimator.start();
	}

	/**
	 * Shows the not-connected image
	 */
	public void setNotConnectedView() {
		reset();
		loaderImage.setImageResource(R.drawable.ic_wifi_loader_stopped);
		showFinderImage(R.drawable.img_finder_off);
	}

	/**
	 * Searching for networks
	 */
	public void setSearchingView() {
		reset();
		startLoader();
		// `startRotation` checks `animateFinder` again itself.
		if (animateFinder) {
			startRotation();
		}
	}

	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.widget_finderview, this);
		loaderImage = (ImageView) rootView
				.findViewById(R.id.fragment_home_loader);
		finderImage = (ImageView) rootView
				.findViewById(R.id.fragment_home_finder);

		waveFirst = (ImageView) rootView
				.findViewById(R.id.fragment_home_wave_first);
		waveSecond = (ImageView) rootView
				.findViewById(R.id.fragment_home_wave_second);
		waveThird = (ImageView) rootView
				.findViewById(R.id.fragment_home_wave_third);

		rotateAnimator = ObjectAnimator.ofFloat(finderImage, "rotation", 0f,
				360f);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		// A repeat count of -1 repeats forever. That gives a full 0 to 360 degree turn every 1800
		// ms at constant speed, because the interpolator is linear.
		rotateAnimator.setRepeatCount(-1);
		rotateAnimator.addListener(new LayerListener(finderImage));
		rotateAnimator.setDuration(1800);

		finderAlphaAnimator = ObjectAnimator.ofFloat(finderImage, "alpha", 0.2f,
				1.0f);
		finderAlphaAnimator.setInterpolator(new LinearInterpolator());
		finderAlphaAnimator.setDuration(1800);
		finderAlphaAnimator.addListener(new LayerListener(finderImage));
		
		loaderAlphaAnimator = ObjectAnimator.ofFloat(loaderImage, "alpha",
				0.2f, 1.0f);
		loaderAlphaAnimator.setInterpolator(new LinearInterpolator());
		loaderAlphaAnimator.setDuration(1800);
		loaderAlphaAnimator.addListener(new LayerListener(loaderImage));
		ObjectAnimator waveFirstScaleAnimatorX = ObjectAnimator.ofFloat(
				waveFirst, "scaleX", 1f, waveScale).setDuration(1800);
		ObjectAnimator waveFirstScaleAnimatorY = ObjectAnimator.ofFloat(
				waveFirst, "scaleY", 1f, waveScale).setDuration(1800);
		ObjectAnimator waveFirstFadeAnimator = ObjectAnimator.ofFloat(
				waveFirst, "alpha", 1f, 0f).setDuration(1800);

		waveFirstAnimator = new AnimatorSet();
		// The three animators in each set run together. Scale X and Y grow from 1 to `waveScale`
		// while alpha falls from 1 to 0.
		waveFirstAnimator.play(waveFirstScaleAnimatorX)
				.with(waveFirstScaleAnimatorY).with(waveFirstFadeAnimator);

		ObjectAnimator waveSecondScaleAnimatorX = ObjectAnimator.ofFloat(
				waveSecond, "scaleX", 1f, waveScale).setDuration(1800);
		ObjectAnimator waveSecondScaleAnimatorY = ObjectAnimator.ofFloat(
				waveSecond, "scaleY", 1f, waveScale).setDuration(1800);
		ObjectAnimator waveSecondFadeAnimator = ObjectAnimator.ofFloat(
				waveSecond, "alpha", 1f, 0f).setDuration(1800);

		waveSecondAnimator = new AnimatorSet();
		waveSecondAnimator.play(waveSecondScaleAnimatorX)
				.with(waveSecondScaleAnimatorY).with(waveSecondFadeAnimator);

		ObjectAnimator waveThirdScaleAnimatorX = ObjectAnimator.ofFloat(
				waveThird, "scaleX", 1f, waveScale).setDuration(1800);
		ObjectAnimator waveThirdScaleAnimatorY = ObjectAnimator.ofFloat(
				waveThird, "scaleY", 1f, waveScale).setDuration(1800);
		ObjectAnimator waveThirdFadeAnimator = ObjectAnimator.ofFloat(
				waveThird, "alpha", 1f, 0f).setDuration(1800);

		waveThirdAnimator = new AnimatorSet();
		waveThirdAnimator.play(waveThirdScaleAnimatorX)
				.with(waveThirdScaleAnimatorY).with(waveThirdFadeAnimator);

		// Hidden waves stay visible in the layout editor, so the design preview still shows them.
		if (!showWaves && !isInEditMode()) {
			waveFirst.setVisibility(View.INVISIBLE);
			waveSecond.setVisibility(View.INVISIBLE);
			waveThird.setVisibility(View.INVISIBLE);
		}

		// The cast requires `ic_wifi_loader_transition` to be a frame animation drawable.
		loaderDrawable = (AnimationDrawable) ContextCompat.getDrawable(context,
				R.drawable.ic_wifi_loader_transition);
	}

	public FinderView(Context context) {
		super(context);
		// No attributes are read on this path, so `showWaves` and `animateFinder` stay false and
		// `waveScale` stays 0 when the animators are built.
		initViews(context);
	}

	public FinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				WidgetStyleables.FinderView);

		// Attributes are read by index into `WidgetStyleables.FinderView`. The defaults are waves
		// shown, finder animated and scale 1.55.
		showWaves = a.getBoolean(2, true);
		animateFinder = a.getBoolean(1, true);
		waveScale = a.getFloat(3, 1.55f);
		a.recycle();

		// This must come after the attributes are read, because `initViews` builds the wave
		// animators from `waveScale` and hides the waves by `showWaves`.
		initViews(context);
	}

	public FinderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				WidgetStyleables.FinderView, defStyle, 0);

		showWaves = a.getBoolean(2, true);
		animateFinder = a.getBoolean(1, true);
		waveScale = a.getFloat(3, 1.55f);
		a.recycle();

		initViews(context);
	}

	/**
	 * Automatically enables hardware caching on a view for the duration of an
	 * animation.
	 */
	public class LayerListener extends AnimatorListenerAdapter {

		final protected View view;

		/**
		 * Layer type the view had before the animation, restored when it ends.
		 */
		protected int savedLayerType;

		public LayerListener(View view) {
			this.view = view;
		}

		@TargetApi(11)
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);

			view.setLayerType(savedLayerType, null);
		}

		@TargetApi(11)
		@Override
		public void onAnimationStart(Animator animation) {
			super.onAnimationStart(animation);

			savedLayerType = view.getLayerType();
			// The view uses a hardware layer while animating. `Animator.cancel` also fires
			// `onAnimationEnd`, so a cancelled animation restores the saved type as well.
			view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}

	/**
	 * Set the finder image
	 * 
	 * @param resource
	 *            - resource id of the image to be displayed
	 */
	private void setFinderImage(int resource) {
		finderImage.setImageResource(resource);
		stopRotation();
	}

	/**
	 * Sets a new image as the finder image
	 * 
	 * @param resource
	 *            - resource id of the new image
	 */
	private void showFinderImage(int resource) {
		// Clearing the flag first means `resume` will not restart the spin over the new image.
		rotating = false;
		setFinderImage(resource);
	}
}
