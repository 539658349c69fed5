/*
 * Keeps a static reference to the most recently created instance and clears it unconditionally in
 * onDestroy; enabled starts true and may be changed by subclasses.
 */
package br.com.bellalio.mobioda.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public class TutorialActivity extends AppCompatActivity {

    protected boolean enabled = true;
    private static TutorialActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
