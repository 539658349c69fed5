/*
 * Hosts an interstitial ad full-screen on a black background, letting the first configured
 * InterstitialAdsProvider drive it. onCreate loads the shared MobiodaConfig, builds the layout,
 * then initAds binds the provider, hands its lifecycle listener to LifecycleActivity and schedules
 * a timeout before onAttach runs. The provider is consulted again on back press, on finish and on
 * destroy, where it is released. A Handler-posted timeout notifies every AdsCallback and closes
 * the screen, and onDestroy cancels it so it cannot fire afterwards.
 */
package br.com.bellalio.mobioda.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import br.com.bellalio.mobioda.ConfigLoader;
import br.com.bellalio.mobioda.api.InterstitialAdsProvider;
import br.com.bellalio.mobioda.exception.NoConfigurationFoundException;
import br.com.bellalio.mobioda.listener.AdsCallback;
import br.com.bellalio.mobioda.model.MobiodaConfig;

import log.core.Logger;

public class InterstitialAdsActivity extends LifecycleActivity {

    /**
     * Static handle to the live activity; onDestroy clears it only when it still points at this
     * instance, so a newer instance is not wiped out by an older one being destroyed.
     */
    private static InterstitialAdsActivity instance;
    /**
     * Created on the thread that constructs the activity, so the timeout task runs on the main
     * thread.
     */
    private Handler handler = new Handler();
    private Runnable timeoutTask;
    private ViewGroup container;
    private MobiodaConfig config;
    private ProgressBar progressBar;
    private InterstitialAdsProvider provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        config = ConfigLoader.getInstance(this).getConfig();
        // requestWindowFeature must come before setContentView, which Android requires before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(createLayout());
        // initAds may call finish and leave provider null, which is why onAttach is guarded; the
        // listener it installs is set after super.onCreate, so it does not see that ON_CREATE
        // event.
        initAds();
        if (provider != null) {
            provider.onAttach(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (timeoutTask != null) {
            // Without this the pending timeout could call finish and the callbacks after the
            // activity is gone.
            handler.removeCallbacks(timeoutTask);
        }
        if (provider != null) {
            provider.release();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    // Back navigation is only honored when the provider allows it
    @Override
    public void onBackPressed() {
        if (provider != null && provider.isBackAllowed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Runs for every finish, including the one triggered by the timeout and the one for a
        // missing config.
        if (provider != null) {
            provider.onFinish();
        }
        super.finish();
    }

    private View createLayout() {
        FrameLayout layout = new FrameLayout(this);
        // -1 is MATCH_PARENT, so the container fills the window.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        layout.setBackgroundColor(Color.parseColor("#000000"));
        layout.setLayoutParams(layoutParams);
        container = layout;

        progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        // -2 is WRAP_CONTENT; with CENTER gravity the spinner sits in the middle of the screen.
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(-2, -2);
        progressParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressParams);
        // Hidden until showProgress is called, which the provider's default onAttach does.
        progressBar.setVisibility(View.GONE);
        container.addView(progressBar);

        return container;
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void initAds() {
        if (config == null) {
            Logger.d("Received a null config", new NoConfigurationFoundException());
            finish();
        } else {
            provider = config.getInterstitialProvider();
            provider.bind(this);
            setLifecycleListener(provider.getLifecycleListener());
            scheduleTimeout(provider);
        }
    }

    // Notifies the callbacks and closes the screen once the provider's timeout elapses
    private void scheduleTimeout(final InterstitialAdsProvider provider) {
        // A timeout of zero or less disables it; with the default of 60 seconds the task is posted
        // 60000 ms ahead.
        if (provider.getTimeoutMs() > 0) {
            timeoutTask = () -> {
                // getCallbacks returns a copy, so a callback may remove itself during this loop.
                for (AdsCallback callback : provider.getCallbacks()) {
                    callback.onTimeout();
                }
                finish();
            };
            handler.postDelayed(timeoutTask, provider.getTimeoutMs());
        }
    }
}
