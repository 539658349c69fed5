/*
 * Main activity holding the navigation drawer: getRootView builds a BaseDrawerModel, a
 * NavigationDrawerView and a BaseDrawerPresenterImpl joining them, and the activity forwards back,
 * menu, title and fragment calls to that view. Each resume checks Play services, location and a
 * special permission, then refreshState has the model re-read credentials and menu options before
 * the drawer is redrawn. A static instance exposes the current activity, and activityHooks
 * receives attach, create, model-ready, permission and deep-link callbacks. Saved state carries a
 * restored flag and the toolbar title across recreation.
 */
package br.com.bellalio.wifi.base;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.home.HomeActionHandler.HomeActionCallback;
import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.connection.handler.ScanResultHandler;
import br.com.bellalio.wifi.library.connection.handler.WifiConnectionHandlers;
import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.preferences.PreferencesActivity;
import br.com.bellalio.wifi.util.AliveTracker;
import br.com.bellalio.wifi.util.PermissionUtils;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.util.WifiHelper;
import br.com.bellalio.wifi.util.ui.ToolbarUtils;
import br.com.bellalio.wifi.wizard.WizardActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.jobs.TermsOfUseJob;

import timber.log.Timber;

/**
 * Activity base com o drawer init.
 */
public class BaseDrawerActivity extends AppCompatActivity implements DrawerContentView, HomeActionCallback {

    /**
     * Set in onCreate and onResume to the latest such instance and cleared when it is destroyed;
     * getInstance returns null before the first onCreate and after the latest instance is destroyed.
     */
    private static BaseDrawerActivity instance;

    /**
     * Kept so a repeated check can dismiss the earlier dialog before showing a new one.
     */
    private AlertDialog permissionDialog;

    private BaseDrawerPresenterImpl presenter;
    private BaseDrawerModel model;
    private NavigationDrawerView drawerView;
    /**
     * True only when restored from a bundle written by onSaveInstanceState; getRootView passes it
     * to the model.
     */
    private boolean savedState;
    private SharedPreferencesWrapper preferences;
    /**
     * Toolbar title read from the restored bundle and applied again in each onResume.
     */
    private String savedTitle;
    private DrawerListener activityHooks;
    private SharedPreferencesWrapper prefsWrapper;

    /**
     *
     * GOOGLE PLAY SERVICES METHODS
     */
    private void checkPlayServices() {
        // Only the missing, outdated and disabled results show Google's error dialog, with request
        // code 222; success and every other result do nothing.
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        switch (result) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
                Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this, result, 222);
                if (errorDialog != null) {
                    errorDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     *
     * PERMISSION METHODS
     */
    private void checkSpecialPermission() {
        // prefsWrapper is set in onCreate, which runs before the first onResume calls this.
        if (prefsWrapper != null) {
            boolean wizardSeen = prefsWrapper.hasSeenWizard();
            // The prompt appears only once the wizard has been seen and while
            // PermissionUtils.checkWifiHandler reports false, so it returns on every resume until
            // that changes.
            if (wizardSeen && !PermissionUtils.checkWifiHandler(this)) {
                // Dismissing the older dialog first keeps dialogs from stacking across resumes.
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
                CharSequence alertMessage = getText(R.string.dialog_warning_special_permission_text);
                // No dialog is built for an activity that is already finishing.
                if (!isFinishing()) {
                    AlertDialog.Builder builderBase = new AlertDialog.Builder(this);
                    builderBase.setTitle(R.string.dialog_warning_special_permission_title);
                    builderBase.setMessage(alertMessage);

                    DialogInterface.OnClickListener onClickListener = (dialog, which) -> requestSpecialPermission();

                    builderBase.setPositiveButton(R.string.dialog_warning_special_permission_button, onClickListener);
                    permissionDialog = builderBase.create();
                    permissionDialog.show();

                }
            }
        }
    }

    /**
     *
     * INSTANCE METHOD
     */
    public static BaseDrawerActivity getInstance() {
        return instance;
    }

    private void requestSpecialPermission() {
        PermissionUtils.requestWriteSettings(this);
    }

    /**
     *
     * GETTERS METHODS
     */
    public BaseDrawerPresenterImpl getPresenter() {
        return presenter;
    }

    public NavigationDrawerView getDrawerView() {
        return drawerView;
    }

    /**
     *
     * DRAWER VIEW METHODS
     */
    public void hideProgress() {
        drawerView.hideProgress();
    }

    /**
     * Each model check notifies its listeners; refreshDrawer runs last so the redraw follows those
     * updates.
     */
    public void refreshState() {
        model.loadCredentials();
        model.checkComplementOption();
        model.checkLogoutOption();
        model.checkPassPurchase();
        WifiLibraryApplication.getInstance().restart();
        drawerView.refreshDrawer();
    }

    public void showProgress() {
        drawerView.showProgress();
    }

    public void openPreferences() {
        startActivity(new Intent(this, PreferencesActivity.class));
    }

    /**
     * Request code 100 marks the wizard so onActivityResult does not switch to the map on its
     * result.
     */
    public void openWizard() {
        Intent intent = new Intent(this, WizardActivity.class);
        intent.putExtra(WizardActivity.EXTRA_HIDE_SKIP, true);
        startActivityForResult(intent, 100);
    }

    @Override
    public void refresh() {
        presenter.start();
    }

    @Override
    public View getRootView() {
        // Builds a new model, view and presenter on each call. In onCreate this runs after the
        // bundle is read, so the model receives the restored savedState there.
        preferences = new SharedPreferencesWrapper(this);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        CompositeTracker mobiwifiTracker = CompositeTracker.getInstance(this);
        model = new BaseDrawerModel(
            this,
            preferences,
            savedState
        );
        drawerView = new NavigationDrawerView(this);
        presenter = new BaseDrawerPresenterImpl(this, model, drawerView, nm, mobiwifiTracker);
        return drawerView.getView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 900 selects the map for any request except 100 and 101: request 102 with
        // result 900 shows the map, request 100 with result 900 does nothing.
        if (requestCode != 100 && requestCode != 101 && resultCode == 900) {
            drawerView.selectMapItem();
        }
        // When request 125 returns and the permission is now granted, the connection handlers are
        // stopped and started again.
        if (requestCode == 125 && PermissionUtils.checkWifiHandler(this)) {
            WifiConnectionHandlers.Companion.stopAll(getApplicationContext());
            WifiConnectionHandlers.Companion.startAll(getApplicationContext());
        }
    }

    @Override
    public void onBackPressed() {
        // With no current fragment the action stays at leaving the app.
        BaseFragment currentFragment = drawerView.getCurrentFragment();
        BaseFragment.BackAction action = BaseFragment.BackAction.LEAVE_APP;
        if (currentFragment != null) {
            action = currentFragment.getBackAction();
        }
        // An open drawer takes priority: back only closes it, whatever the fragment's action.
        if (drawerView.isDrawerOpen()) {
            drawerView.closeDrawer();
        } else if (action == BaseFragment.BackAction.GO_HOME) {
            // Going home clears the toolbar elevation and background before checking the home item
            // and showing the home fragment.
            ToolbarUtils.resetToolbarElevation(drawerView.getToolbar());
            ToolbarUtils.setBackground(this, drawerView.getToolbar(), null);
            drawerView.selectHome();
            drawerView.showFragment(BaseDrawerPresenterImpl.getHomeManager());
        } else if (action == BaseFragment.BackAction.LEAVE_APP) {
            super.onBackPressed();
        } else if (action == BaseFragment.BackAction.GO_ABOUT) {
            drawerView.showFragment(BaseDrawerPresenterImpl.getAboutManager());
        } else if (action == BaseFragment.BackAction.GO_NETWORKS) {
            drawerView.showFragment(BaseDrawerPresenterImpl.getNetworksManager());
        } else {
            throw new RuntimeException("You need a BackAction for the fragment " + currentFragment.getClass().getSimpleName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the activity's views are
        // created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        instance = this;
        // Restoring happens before getRootView so the model is built with the restored flag.
        if (savedInstanceState != null) {
            savedState = savedInstanceState.getBoolean("savedState");
            savedTitle = savedInstanceState.getString("savedTitle", getString(R.string.app_name));
        }
        View rootView = getRootView();
        setContentView(rootView);
        // The presenter starts once the root view is set as content.
        refresh();
        this.prefsWrapper = new SharedPreferencesWrapper(this);

        // DrawerListener
        activityHooks = new NoOpDrawerListener();
        activityHooks.onAttach(this);

        //FIREBASE
        FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC");

        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

        // The outcome is only logged; the listener is bound to this activity.
        config.fetchAndActivate().addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                Timber.d("Config params updated: %s", task.getResult());
            } else {
                Timber.d("fetch failed", new Object[0]);
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // Storing the new intent makes later getIntent calls, such as in onStart, return it.
            setIntent(intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerView.handleMenuItem(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // activityHooks is set in onCreate, which precedes onPostCreate.
        if (activityHooks != null) {
            activityHooks.onCreate(this, savedInstanceState);
        }
        AliveTracker.getInstance(this).recordAppOpened();
        TermsOfUseJob.Companion.schedule();

        ToolbarUtils.lockPortraitIfTablet(this);
        System.setProperty("http.singleton", "true");
        String userAgent = System.getProperty("http.agent");
        if (userAgent != null) {
            int length = userAgent.length();
            if (length > 0) {
                // The system user agent is stored only while the preference is empty, so the first
                // value seen is kept and later ones are not written.
                SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                String prefUserAgent = sp.getString("pref_user_agent", null);
                if (prefUserAgent == null) {
                    sp.edit().putString("pref_user_agent", userAgent).apply();
                }
            }
        }
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (activityHooks != null) {
            // Passes the model built by the latest getRootView call.
            activityHooks.onModelReady(this, model);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        activityHooks.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so getInstance returns whichever instance resumed last.
        instance = this;
        checkPlayServices();
        WifiHelper.promptEnableLocation(this);
        checkSpecialPermission();
        // The saved title is applied on every resume, not only right after a restore.
        if (savedTitle != null && !savedTitle.isEmpty()) {
            drawerView.setToolbarTitle(savedTitle);
        }
        refreshState();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag written is always true, so any recreated activity gets savedState true and the
        // model does not send START_HOME.
        outState.putBoolean("savedState", true);
        String default_title = getString(R.string.app_name);
        String toolbarSet = getDrawerView().getActivityTitle();
        outState.putString("savedTitle", toolbarSet);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ScanResultHandler.Companion.onForegroundChanged(true);
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, data -> {
            if (data != null) {
                int currentVersionCode = 280;
                long linkVersionCode = data.getMinimumAppVersion();
                // A link whose minimum version exceeds 280, for example 300, opens the update flow
                // and closes this activity; otherwise its URL goes to activityHooks.
                if (currentVersionCode < linkVersionCode) {
                    startActivity(data.getUpdateAppIntent(BaseDrawerActivity.this));
                    finish();
                } else {
                    Uri url = data.getLink();
                    activityHooks.onDeepLink(this, url);
                }
            }
        }).addOnFailureListener(this, e -> Timber.e(e));
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ScanResultHandler.Companion.onForegroundChanged(false);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points here, since a newer instance may already have replaced
        // it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles go to the drawer's toolbar; drawerView must exist and title must be non-null.
        drawerView.setToolbarTitle(title.toString());
    }

    @Override
    public void setTitle(int titleId) {
        drawerView.setToolbarTitle(getString(titleId));
    }

    public void onScanResultSelected(ScanResult result) {
        drawerView.selectHomeWithSsid(result);
    }

    public void showFragment(BaseFragment fragment, boolean animate) {
        drawerView.showFragment(fragment);
    }


}
