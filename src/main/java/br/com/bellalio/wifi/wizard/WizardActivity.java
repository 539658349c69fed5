/*
 * Hosts the onboarding wizard full screen. It builds a WizardView, whose pages come from
 * DefaultWizardFactory, binds the skip handling and logs the visit. It implements WizardNavigator
 * so pages and dialogs can move the pager, and it passes permission and activity results on to
 * every fragment so the permission page can check again. Back is blocked until location
 * permissions are granted, and stopping the activity records that the wizard was seen.
 */
package br.com.bellalio.wifi.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.base.DrawerContentView;
import br.com.bellalio.wifi.util.PermissionUtils;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.util.ui.ToolbarUtils;

import java.util.List;

public class WizardActivity extends AppCompatActivity implements DrawerContentView, WizardNavigator {
    public static String EXTRA_HIDE_SKIP = "kIntentHideSkip";

    private WizardSeenTracker seenTracker;

    private WizardView wizardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so the portrait lock and
        // fullscreen setup run ahead of super.onCreate and setContentView.
        ToolbarUtils.lockPortraitIfTablet(this);
        setupFullscreen();
        super.onCreate(savedInstanceState);
        // getRootView creates seenTracker and wizardView, so refresh and the skip check must come
        // after it.
        setContentView(getRootView());
        refresh();

        hideSkipIfPermissionMissing();
    }

    private void hideSkipIfPermissionMissing() {
        if (!PermissionUtils.hasAllPermissions(this, PermissionUtils.LOCATION_PERMISSIONS)) {
            wizardView.hideSkipButton();
        }
    }

    protected final void setupFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Needs wizardView, so it only works once getRootView has run.
     */
    @Override
    public void refresh() {
        SkipButtonBinder.bindSkipListener(this, seenTracker, wizardView, CompositeTracker.getInstance(this));
        CompositeTracker.getInstance(this).trackWizard();
    }

    @Override
    public View getRootView() {
        seenTracker = new WizardSeenTracker(new SharedPreferencesWrapper(this));
        wizardView = new WizardView(this);
        getIntent().getBooleanExtra(EXTRA_HIDE_SKIP, false);

        return wizardView.getView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The menu key is swallowed; all other keys get default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 closes the wizard. Results go on to the pages too, so the
        // permission page re-checks after the write-settings screen (request code 125).
        if (resultCode == 200) {
            finish();
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void goToNextPage() {
        wizardView.showNextPage();
    }

    @Override
    public void goToPreviousPage() {
        wizardView.showPreviousPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back, and the toolbar home button that routes here, does nothing until every location
        // permission is granted.
        if (PermissionUtils.hasAllPermissions(this, PermissionUtils.LOCATION_PERMISSIONS)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, so even leaving for the system settings screen marks the wizard
        // seen.
        seenTracker.markWizardSeen();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Each fragment receives every result, whatever the request code;
        // NetPermissionPageFragment checks only whether the result arrays have entries.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null && !fragmentList.isEmpty()) {
            for (Fragment fragment : fragmentList) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

}
