/*
 * Runs a foreground service that puts a draggable floating ad panel in its own window over other
 * apps, and fades it in and out as the screen turns on, off or is unlocked. onCreate loads the
 * shared config, adds the window, binds the views by resource name and registers the screen
 * receiver. The panel is shown at once if the device is online, or else left waiting for the next
 * screen-on or unlock. Once it has faded in, three main-thread runnables chain into each other:
 * start the current provider, wait the configured time, then pick the next provider from the
 * config list and load it. The same Handler and shared fields tie the receiver, the animations and
 * the rotation timers together, and onDestroy cancels all three runnables before it fades the
 * panel out and removes the window.
 */
package br.com.bellalio.mobioda.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import androidx.cardview.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.mobioda.ConfigLoader;
import br.com.bellalio.mobioda.api.AdsProvider;
import br.com.bellalio.mobioda.exception.NoConfigurationFoundException;
import br.com.bellalio.mobioda.listener.ClickListener;
import br.com.bellalio.mobioda.listener.StateChangedListener;
import br.com.bellalio.mobioda.logging.MobiodaLogger;
import br.com.bellalio.mobioda.model.BannerRotationMode;
import br.com.bellalio.mobioda.model.MobiodaConfig;
import br.com.bellalio.mobioda.util.Utils;

import java.util.concurrent.TimeUnit;

import log.core.Logger;

public class MobiodaService extends Service {
    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private final IBinder binder = new LocalBinder();
    /**
     * Bound to the main looper, so every rotation runnable runs on the UI thread alongside the
     * view code.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ClickListener iconLeftClickListener;
    private ClickListener iconRightClickListener;
    private AdsProvider adsProvider;
    private StateChangedListener stateChangedListener;
    private MobiodaConfig config;
    /**
     * Becomes true only when the fade-in ends and false only when a fade-out ends, so it lags each
     * visibility change by the 400 ms animation.
     */
    private boolean shown;
    private static final String TAG = "MobiodaService";

    // slave views.
    private View floatingView;
    public ViewGroup rootLayout;
    public ViewGroup containerLayout;
    public ViewGroup titleLayout;
    public ImageView iconLeft;
    public TextView titleText;
    public ImageView iconRight;
    public ViewGroup contentLayout;
    public View draggableView;

    /**
     * Loads the provider at currentProviderIndex and then drops any queued rotation. A timer
     * posted by changeProvider's resumeRotation is not cancelled here, because it is a
     * scheduleRotationRunnable. Rotation is re-armed only when the provider really changes, so if
     * the index points at the provider already running, no further rotation is queued.
     */
    private Runnable switchProviderRunnable = new Runnable() {
        @Override
        public void run() {
            changeProvider(config.getAllAdsProviders().get(currentProviderIndex));
            handler.removeCallbacks(rotatePartnerRunnable);
        }
    };
    private Runnable rotatePartnerRunnable = new Runnable() {
        @Override
        public void run() {
            // Example for ROTATE with three providers: index 0 goes to 1, then 2, then wraps to 0.
            // RESTART always jumps back to index 0. DISABLED leaves the current provider running
            // and queues nothing, so rotation stops until scheduleRotationRunnable runs again.
            switch (config.getBannerRotationMode()) {
                case BannerRotationMode.ROTATE:
                    MobiodaLogger.info(TAG, "Changing to next partner...");
                    // advance to the next partner, wrapping back to the first one
                    currentProviderIndex = currentProviderIndex + 1 < config.getAllAdsProviders().size() ?
                            currentProviderIndex + 1 : 0;
                    handler.post(switchProviderRunnable);
                    break;
                case BannerRotationMode.RESTART:
                    MobiodaLogger.info(TAG, "Restarting partners...");
                    currentProviderIndex = 0;
                    handler.post(switchProviderRunnable);
                    break;
                case BannerRotationMode.DISABLED:
                    MobiodaLogger.info(TAG, "Partner rotation disabled.");
                    break;
            }
        }
    };
    private Runnable scheduleRotationRunnable = new Runnable() {
        @Override
        public void run() {
            // A provider is started only the first time this runs for it. Each run, such as after
            // the screen comes back, re-arms its rotation timer after dropping any one still
            // queued, so repeated show/hide cycles never stack rotation timers.
            if (adsProvider != null) {
                if (!adsProvider.isStarted()) {
                    adsProvider.start();
                }
                handler.removeCallbacks(rotatePartnerRunnable);
                handler.postDelayed(rotatePartnerRunnable, config.getMsToPartnerRotation());
                adsProvider.resume();
            }
        }
    };
    /**
     * Index into config.getAllAdsProviders(). Only the rotation runnable changes it, and it always
     * stays within the list's bounds.
     */
    private int currentProviderIndex = 0;
    /**
     * Set when the panel could not be shown at startup because the device was offline. It blocks
     * the SCREEN_ON path until showAds clears it, but an unlock still shows the panel.
     */
    private boolean waitingForNetwork = false;
    private boolean providerChangePending;

    class LocalBinder extends Binder {

    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        // Captured at screen-off, so that the following SCREEN_ON shows nothing while the keyguard
        // is up. The later USER_PRESENT then shows the panel.
        private boolean locked = false;

        private KeyguardManager getKeyguardManager(Context context) {
            return (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                Logger.tag(TAG).log("Received action: " + intent.getAction());
                switch (intent.getAction()) {
                    // Pauses the provider and cancels both pending rotation steps before fading
                    // out. This way no provider switch fires while the screen is off, and hideAds'
                    // end callback pauses the provider once more.
                    case Intent.ACTION_SCREEN_OFF:
                        locked = getKeyguardManager(context).inKeyguardRestrictedInputMode();
                        pauseAds();
                        handler.removeCallbacks(scheduleRotationRunnable);
                        handler.removeCallbacks(rotatePartnerRunnable);
                        hideAds();
                        break;
                    case Intent.ACTION_USER_PRESENT:
                        locked = false;
                        showAds();
                        break;
                    case Intent.ACTION_SCREEN_ON:
                        if (!locked && !waitingForNetwork) {
                            showAds();
                        }
                        break;
                    default:
                        Logger.tag(TAG).log("Untreated action: " + intent.getAction());
                        break;
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // for communication between service and client components
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobiodaLogger.debug(MobiodaService.class.getName(), "OnCreate");
        config = ConfigLoader.getInstance(this).getConfig();
        if (config == null) {
            MobiodaLogger.error(TAG, "Configuration not found");
            Logger.d("Received a null config", new NoConfigurationFoundException());
            stopSelf();
        } else {
            stateChangedListener = config.getStateChangedListener();
            adsProvider = config.getAdsProvider();
            setupWindow();
            bindViews();
            registerScreenReceiver();
        }
    }

    @Override
    public void onDestroy() {
        MobiodaLogger.debug(MobiodaService.class.getName(), "OnDestroy");
        if (config != null) {
            unregisterScreenReceiver();
        }
        handler.removeCallbacks(switchProviderRunnable);
        handler.removeCallbacks(scheduleRotationRunnable);
        handler.removeCallbacks(rotatePartnerRunnable);

        if (stateChangedListener != null) {
            // Reports state 4 to the listener. onStartCommand reports 1 and showAds reports 3.
            stateChangedListener.onStateChanged(4);
        }

        // super.onDestroy runs right after the fade-out starts. The provider teardown and the
        // window removal happen in the end callback, about 400 ms later.
        ObjectAnimator anim = ObjectAnimator.ofFloat(rootLayout, "alpha", 0f).setDuration(400);
        if (anim != null) {
            anim.setInterpolator(new LinearInterpolator());
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(rootLayout != null)
                        rootLayout.setVisibility(View.GONE);
                    clearAds();
                    if (floatingView != null) {
                        windowManager.removeView(floatingView);
                    }
                    stopForeground(true);
                }
            });
            anim.start();
        } else {
            if(rootLayout != null)
                rootLayout.setVisibility(View.GONE);
            clearAds();
            if (floatingView != null) {
                windowManager.removeView(floatingView);
            }
            stopForeground(true);
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int returnValue = START_STICKY;
        // When config is missing, onCreate has already called stopSelf. START_NOT_STICKY keeps the
        // system from restarting a service that cannot run.
        if (config != null) {
            if (stateChangedListener != null) {
                stateChangedListener.onStateChanged(1);
            }
            Notification notification = config.getNotification();
            // Promotes the service to the foreground with the config's notification under the
            // fixed id 500. Each start command repeats this with the same id.
            startForeground(500, notification);
        } else {
            MobiodaLogger.error(MobiodaService.class.getName(), "Configuration not found");
            returnValue = START_NOT_STICKY;
        }
        return returnValue;
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered only when config loaded, which is why onDestroy unregisters it only in that
        // case.
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        unregisterReceiver(screenReceiver);
    }

    private void setupWindow() {
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The layout is looked up by name in the running app's package rather than through a
        // compiled R id. If the name is missing, getIdentifier returns 0 and inflation fails.
        floatingView = LayoutInflater.from(this).inflate(getResources().getIdentifier(
                "window_floatads", "layout", getPackageName()), null);
        // params to floating view;
        layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_SYSTEM_ERROR,
                LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        // With CENTER_HORIZONTAL | TOP, x is an offset from the horizontal centre and y is the
        // distance from the top. The panel therefore starts centred, getInitialHeight pixels down.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = config.getInitialHeight();
        // The window has to be added before bindViews runs, since bindViews and the drag listener
        // both read floatingView and layoutParams.
        windowManager.addView(floatingView, layoutParams);
    }

    private void bindViews() {
        // Every view is resolved by its resource name in the host package. Any name that is absent
        // yields null, and the later setters would then throw.
        rootLayout = (ViewGroup) floatingView.findViewById(getResources().getIdentifier("ads_root_layout", "id", getPackageName()));
        containerLayout = (ViewGroup) floatingView.findViewById(getResources().getIdentifier("ads_container_layout", "id", getPackageName()));
        titleLayout = (ViewGroup) floatingView.findViewById(getResources().getIdentifier("ads_title_layout", "id", getPackageName()));
        iconLeft = (ImageView) floatingView.findViewById(getResources().getIdentifier("ads_title_icon_left", "id", getPackageName()));
        iconRight = (ImageView) floatingView.findViewById(getResources().getIdentifier("ads_title_icon_right", "id", getPackageName()));
        titleText = (TextView) floatingView.findViewById(getResources().getIdentifier("ads_title_text", "id", getPackageName()));
        contentLayout = (ViewGroup) floatingView.findViewById(getResources().getIdentifier("ads_content", "id", getPackageName()));
        draggableView = floatingView.findViewById(getResources().getIdentifier("ads_draggable_view", "id", getPackageName()));
        setupDragging();
        // The listeners are read once here, so clicks always go to the listeners the config held
        // at startup.
        iconLeftClickListener = config.getIconLeftClickListener();
        iconRightClickListener = config.getIconRightClickListener();
        titleLayout.setBackgroundColor(config.getTitleBackgroundColor());
        draggableView.setBackgroundColor(config.getTitleBackgroundColor());
        Drawable iconLeftDrawable = config.getIconLeft();
        // Integer.MIN_VALUE marks "no tint". Any other value tints the drawable with SRC_ATOP,
        // which keeps the icon's shape and replaces its colours.
        if (config.getIconLeftColor() != Integer.MIN_VALUE) {
            iconLeftDrawable.setColorFilter(config.getIconLeftColor(), PorterDuff.Mode.SRC_ATOP);
        }
        iconLeft.setImageDrawable(iconLeftDrawable);
        iconLeft.setOnClickListener(view -> {
            if (iconLeftClickListener != null) {
                iconLeftClickListener.onClick(iconLeft);
            }
        });
        Drawable iconRightDrawable = config.getIconRight();
        if (config.getIconRightColor() != Integer.MIN_VALUE) {
            iconRightDrawable.setColorFilter(config.getIconRightColor(), PorterDuff.Mode.SRC_ATOP);
        }
        iconRight.setImageDrawable(iconRightDrawable);
        iconRight.setOnClickListener(view -> {
            if (iconRightClickListener != null) {
                iconRightClickListener.onClick(iconRight);
            }
        });
        titleText.setText(config.getTitle());
        titleText.setTextColor(config.getTitleColor());
        titleText.setTypeface(config.getTitleTypeface());

        // setBackground only exists from JELLY_BEAN (API 16), so older devices fall back to the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            contentLayout.setBackgroundDrawable(config.getImagePlaceholder());
        } else {
            contentLayout.setBackground(config.getImagePlaceholder());
        }

        // When offline, nothing is shown and no provider is loaded. The first later SCREEN_ON or
        // USER_PRESENT that reaches showAds does both.
        if (Utils.isOnline(this)) {
            showAds();
        } else {
            waitingForNetwork = true;
        }
    }

    private void setupDragging() {
        // Draws the drag handle above its siblings, so it stays on top and keeps receiving
        // touches.
        draggableView.bringToFront();
        draggableView.invalidate();
        try {
            DragTouchListener onTouchListener = new DragTouchListener();
            draggableView.setOnTouchListener(onTouchListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAds() {
        // The guard only blocks a show once the earlier fade-in has finished, because shown is set
        // in the animation's end callback.
        if (!shown) {
            rootLayout.setVisibility(View.VISIBLE);
            // Resets alpha to 0 so the fade always starts from transparent, even if a fade-out was
            // interrupted.
            rootLayout.setAlpha(0f);
            ObjectAnimator anim = ObjectAnimator.ofFloat(rootLayout, "alpha", 1f).setDuration(400);
            anim.setInterpolator(new LinearInterpolator());
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    shown = true;
                    // Rotation is armed only after the panel is fully visible, and resumeRotation
                    // adds another 3 s on top.
                    resumeRotation();
                }
            });
            waitingForNetwork = false;
            // hideAds keeps the loaded content, so re-showing after a screen-off reuses the
            // current provider. A provider is loaded only while contentLayout is empty, such as on
            // first show or after clearAds.
            if (!hasChildViews()) {
                initProvider();
            }
            anim.start();
            notifyStateChanged(true);
        }
    }

    private void hideAds() {
        // Unlike showAds this has no shown guard, so it always animates to transparent and then
        // marks the panel as not shown.
        ObjectAnimator anim = ObjectAnimator.ofFloat(rootLayout, "alpha", 0f).setDuration(400);
        anim.setInterpolator(new LinearInterpolator());

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rootLayout.setVisibility(View.GONE);
                shown = false;
                pauseAds();
            }
        });
        anim.start();
    }

    private void resumeRotation() {
        MobiodaLogger.debug(MobiodaService.class.getName(), "OnResume");
        // Each call posts another delayed start. Because scheduleRotationRunnable removes any
        // queued rotation before posting its own, extra posts still leave only one rotation timer
        // pending.
        handler.postDelayed(scheduleRotationRunnable, TimeUnit.SECONDS.toMillis(3L));
    }

    private void pauseAds() {
        MobiodaLogger.debug(MobiodaService.class.getName(), "OnPause");
        if (adsProvider != null) {
            adsProvider.pause();
        }
    }

    /**
     * Stops and destroys the current provider before emptying the content area. This lets
     * hasChildViews report false afterwards, so the next show loads a provider again.
     */
    private void clearAds() {
        if (adsProvider != null) {
            adsProvider.stop();
            adsProvider.destroy();
        }
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
    }

    /**
     * Tints the left icon with the provider's colour, attaches the listener adapter and starts
     * loading. Loading happens here, while starting and resuming happen later in
     * scheduleRotationRunnable.
     */
    private void initProvider() {
        if (iconLeft != null) {
            iconLeft.setColorFilter(adsProvider.getColor(), PorterDuff.Mode.SRC_ATOP);
        }
        adsProvider.setListener(new AdsProviderAdapter(this));
        adsProvider.load(this, new AdsProviderWebViewClient(this));
    }

    private void changeProvider(final AdsProvider newProvider) {
        // Uses equals to compare against the running provider. A match keeps the current one and
        // skips resumeRotation, so rotation stays idle.
        if (!this.adsProvider.equals(newProvider)) {
            MobiodaLogger.debug(TAG, "Changing from " + adsProvider.toString() +
                    " to " + newProvider.toString());
            clearAds();
            adsProvider = newProvider;
            initProvider();
            if (iconLeft != null) {
                iconLeft.setColorFilter(newProvider.getColor(), PorterDuff.Mode.SRC_ATOP);
            }
            resumeRotation();
        } else {
            MobiodaLogger.debug(TAG, "Same adsProvider. Not changing.");
        }
        providerChangePending = false;
    }

    private boolean hasChildViews() {
        return contentLayout.getChildCount() > 0;
    }

    private void notifyStateChanged(boolean render) {
        // showAds is the only caller and it always passes true, so only state 3 is reported from
        // here.
        int state = render ? 3 : 2;
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(state);
        }
    }

    private class DragTouchListener implements View.OnTouchListener {
        /**
         * The same LayoutParams object the window was added with, so each drag updates the
         * window's live position in place.
         */
        private LayoutParams params;
        private int startX;
        private int startY;
        private float touchRawX;
        private float touchRawY;
        /**
         * Null when containerLayout is not a CardView. In that case lift and drop animate nothing
         * and dragging still works.
         */
        private final CardView cardView;
        private final Interpolator interpolator;
        private final float baseElevation;

        /**
         * baseElevation is read after createCardView, because it depends on cardView already being
         * set.
         */
        DragTouchListener() {
            interpolator = new LinearInterpolator();
            params = layoutParams;
            cardView = createCardView();
            baseElevation = getBaseElevation();
        }

        private CardView createCardView() {
            CardView card = null;
            try {
                final CardView cardView = (CardView) containerLayout;
                cardView.setUseCompatPadding(true);
                cardView.setPreventCornerOverlap(false);
                card = cardView;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            return card;
        }

        private float getBaseElevation() {
            return cardView != null ? cardView.getCardElevation() : 0f;
        }

        private void animateLift() {
            if (cardView != null) {
                final AnimatorSet set = new AnimatorSet();
                final ObjectAnimator cvAnim = ObjectAnimator.
                        ofFloat(cardView, "cardElevation", baseElevation, baseElevation * 2);
                final ObjectAnimator layoutAnim = ObjectAnimator.
                        ofFloat(draggableView, "elevation", baseElevation, baseElevation * 2);
                set.setInterpolator(interpolator);
                set.setDuration(200L);
                set.playTogether(cvAnim, layoutAnim);
                set.start();
            }
        }

        private void animateDrop() {
            if (cardView != null) {
                final AnimatorSet set = new AnimatorSet();
                final ObjectAnimator cvAnim = ObjectAnimator.
                        ofFloat(cardView, "cardElevation", baseElevation * 2, baseElevation);
                final ObjectAnimator layoutAnim = ObjectAnimator.
                        ofFloat(draggableView, "elevation", baseElevation * 2, baseElevation);
                set.setInterpolator(interpolator);
                set.setDuration(200L);
                set.playTogether(cvAnim, layoutAnim);
                set.start();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    animateLift();
                    // Records the window position and the finger's screen position at touch-down.
                    // Each move is then measured from these values rather than from the previous
                    // move.
                    startX = params.x;
                    startY = params.y;
                    touchRawX = event.getRawX();
                    touchRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: the window sits at (0, 120) and the finger goes down at raw (300,
                    // 500). A move to (340, 450) gives a delta of (40, -50), so the window moves
                    // to (40, 70). Raw coordinates are used because the view itself moves with the
                    // finger.
                    int deltaX = (int) (event.getRawX() - touchRawX);
                    int deltaY = (int) (event.getRawY() - touchRawY);
                    int newX = startX + deltaX;
                    int newY = startY + deltaY;
                    params.x = newX;
                    params.y = newY;
                    windowManager.updateViewLayout(floatingView, params);
                    break;
                case MotionEvent.ACTION_UP:
                    // Only ACTION_UP drops the elevation back, and it then falls through to the
                    // shared break.
                    animateDrop();
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs after each step.
            return false;
        }
    }
}
