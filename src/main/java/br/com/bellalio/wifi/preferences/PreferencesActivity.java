/*
 * Hosts the settings screen: inflates a container with a toolbar, shows
 * PrivateNetworkSettingsFragment in the content frame and tracks a settings view. A true
 * "changedLanguage" extra makes finish restart BaseDrawerActivity in a cleared task. Results with
 * request code 125 go to the fragment's onPrivateSettingChanged.
 */
package br.com.bellalio.wifi.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.util.ui.ToolbarUtils;

public class PreferencesActivity extends AppCompatActivity implements SettingsHost {
    private boolean changedLanguage = false;
    private Toolbar toolbar;
    private View rootView;
    private FrameLayout contentFrame;
    /**
     * Static, so onActivityResult reaches the fragment made by the latest onCreate; it is null
     * until some onCreate has run.
     */
    static PrivateNetworkSettingsFragment settingsFragment;

    @Override
    public void finish() {
        // After a language change the main screen starts in a cleared task, so no activity from
        // before the change stays in it.
        if (changedLanguage) {
            Intent intent = new Intent(this, BaseDrawerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The restart has no transition animation.
            overridePendingTransition(0, 0);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 125 is passed to the fragment; other results are ignored here.
        if (requestCode == 125) {
            settingsFragment.onPrivateSettingChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ToolbarUtils.lockPortraitIfTablet(this);

        rootView = LayoutInflater.from(this).inflate(R.layout.view_container, null);
        setContentView(rootView);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.activity_basedrawer_viewcontent);

        ToolbarUtils.setTitleWithFont(this, toolbar, getResources().getString(R.string.drawermenu_settings));

        ToolbarUtils.setupStatusBar(this, toolbar);

        ToolbarUtils.setToolbarElevation(toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        settingsFragment = new PrivateNetworkSettingsFragment();
        // replace puts a new fragment in the frame every time onCreate runs, including after
        // recreation.
        getFragmentManager().beginTransaction().replace(contentFrame.getId(), settingsFragment).commit();

        // se o idioma foi mudado, passa pra frente
        changedLanguage = getIntent().getBooleanExtra("changedLanguage", false);

        CompositeTracker.getInstance(this).trackSettings();
    }

}
