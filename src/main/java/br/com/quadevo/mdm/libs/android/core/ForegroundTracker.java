/*
 * Turns activity and memory-trim callbacks into foreground, background and activity-change events
 * for one listener. The first resume while marked background reports onForeground, and later
 * resumes report onActivityChanged. A TRIM_MEMORY_UI_HIDDEN trim while in foreground reports
 * onBackground. The instance must therefore receive both activity lifecycle callbacks and
 * component callbacks for the state to alternate.
 */
package br.com.quadevo.mdm.libs.android.core;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public interface ForegroundListener {
        void onForeground();
        void onBackground();
        void onActivityChanged();
    }

    private Boolean inForeground;

    /**
     * The last resumed activity; it is not cleared when the app goes to the background.
     */
    private Activity currentActivity;
    private ForegroundListener listener;

    public ForegroundTracker(final ForegroundListener listener) {
        this.listener = listener;
        this.inForeground = false;
        this.currentActivity = null;
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    public Boolean isForeground() {
        return this.inForeground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;

        if (!this.inForeground) {
            this.inForeground = true;

            if (this.listener != null)
                this.listener.onForeground();
        } else {
            if (this.listener != null)
                this.listener.onActivityChanged();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int i) {
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden; the inForeground check
        // keeps repeated trims from reporting background twice.
        if (i == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && this.inForeground) {
            this.inForeground = false;

            if (this.listener != null)
                this.listener.onBackground();
        }
    }
}
