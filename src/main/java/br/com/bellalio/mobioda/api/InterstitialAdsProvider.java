/*
 * Base class for interstitial providers driven by InterstitialAdsActivity. The activity calls
 * bind, then installs getLifecycleListener, schedules a timeout from getTimeoutMs, calls onAttach,
 * and later onFinish and release. Subclasses implement bind and may override the rest; callbacks
 * registered here are the ones notified when the activity's timeout fires.
 */
package br.com.bellalio.mobioda.api;

import br.com.bellalio.mobioda.activity.InterstitialAdsActivity;
import br.com.bellalio.mobioda.listener.AdsCallback;
import br.com.bellalio.mobioda.listener.LifecycleListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import log.core.Logger;

/**
 * Implements this class to support new interstitial providers
 */
public abstract class InterstitialAdsProvider {

    /**
     * Plain list mutated by add and remove; readers get copies through getCallbacks.
     */
    private List<AdsCallback> callbacks = new ArrayList<>();
    /**
     * Default timeout of 60000 ms; a value of zero or less disables the activity's timeout.
     */
    private long timeoutMs = TimeUnit.SECONDS.toMillis(60);

    public void release() {

    }

    /**
     * Default shows the activity's spinner while the ad loads.
     */
    public void onAttach(InterstitialAdsActivity activity) {
        activity.showProgress();
    }

    public void onFinish() {
    }

    public abstract void bind(InterstitialAdsActivity activity);

    public void addAdsCallback(AdsCallback callback) {
        callbacks.add(callback);
    }

    public void removeAdsCallback(AdsCallback callback) {
        callbacks.remove(callback);
    }

    public List<AdsCallback> getCallbacks() {
        // A snapshot, so iterating it is unaffected by callbacks added or removed meanwhile.
        return new CopyOnWriteArrayList<>(callbacks);
    }

    public boolean isBackAllowed() {
        // By default back presses are ignored by the activity.
        return false;
    }

    /**
     * Implements this method to listen to {@link InterstitialAdsActivity} lifecycle
     *
     */
    public LifecycleListener getLifecycleListener() {
        // Default listener only logs the event name under the LIFECYCLE tag; every branch is
        // empty.
        return lifecycle -> {
            switch (lifecycle) {
                case ON_CREATE:
                    break;
                case ON_START:
                    break;
                case ON_RESUME:
                    break;
                case ON_PAUSE:
                    break;
                case ON_STOP:
                    break;
                case ON_DESTROY:
                    break;
            }
            Logger.tag("LIFECYCLE").log(lifecycle.name());
        };
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }
}
