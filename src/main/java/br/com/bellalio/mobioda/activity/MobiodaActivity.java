/*
 * Registers each created instance with ActivityTracker right after the framework's onCreate, so a
 * subclass that calls super.onCreate is tracked.
 */
package br.com.bellalio.mobioda.activity;

import android.app.Activity;
import android.os.Bundle;

import br.com.bellalio.mobioda.util.ActivityTracker;

public class MobiodaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.getInstance().track(this);
    }
}
