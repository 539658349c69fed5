/*
 * Forwards each Android lifecycle step to one optional LifecycleListener as a Lifecycle value. On
 * the way up (create, start, resume) the event is sent after the framework call; on the way down
 * (pause, stop, destroy) it is sent before, so the listener sees the activity still active. A null
 * listener means nothing is forwarded. A subclass that sets the listener after super.onCreate
 * misses that ON_CREATE.
 */
package br.com.bellalio.mobioda.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.mobioda.listener.LifecycleListener;
import br.com.bellalio.mobioda.util.Lifecycle;

public class LifecycleActivity extends AppCompatActivity {
    /**
     * Only one listener is held; setting another replaces the previous one.
     */
    private LifecycleListener lifecycleListener;

    protected void setLifecycleListener(LifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lifecycleListener != null) {
            lifecycleListener.onLifecycleEvent(Lifecycle.ON_CREATE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        if (lifecycleListener != null) {
            lifecycleListener.onLifecycleEvent(Lifecycle.ON_CREATE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lifecycleListener != null) {
            lifecycleListener.onLifecycleEvent(Lifecycle.ON_START);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleListener != null) {
            lifecycleListener.onLifecycleEvent(Lifecycle.ON_RESUME);
        }
    }

    @Override
    protected void onPause() {
        // Dispatched before super so the listener acts while the activity is still in its
        // pre-pause state.
        if (lifecycleListener != null) {
            lifecycleListener.onLifecycleEvent(Lifecycle.ON_PAUSE);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (lifecycleListener != null) {
            lifecycleListener.onLifecycleEvent(Lifecycle.ON_STOP);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (lifecycleListener != null) {
            lifecycleListener.onLifecycleEvent(Lifecycle.ON_DESTROY);
        }
        super.onDestroy();
    }
}
