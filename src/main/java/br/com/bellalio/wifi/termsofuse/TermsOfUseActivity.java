/*
 * Hosts the terms-of-use screen. onCreate builds a TermsOfUseViewWrapper, which sets up the
 * toolbar and loads the terms into a WebView, and onDestroy tears that WebView down. Analytics is
 * fed on each resume and at start and stop.
 */
package br.com.bellalio.wifi.termsofuse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.base.DrawerContentView;
import br.com.bellalio.wifi.util.ui.ToolbarUtils;

import com.google.android.gms.analytics.GoogleAnalytics;

public class TermsOfUseActivity extends AppCompatActivity implements DrawerContentView {

    private TermsOfUseViewWrapper termsView;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, TermsOfUseActivity.class));
    }

    @Override
    public void refresh() {
    }

    @Override
    public View getRootView() {
        // Each call builds a new view and replaces termsView, so onDestroy destroys only the
        // WebView of the last one built.
        termsView = new TermsOfUseViewWrapper(this);
        return termsView.getView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolbarUtils.lockPortraitIfTablet(this);
        setContentView(getRootView());
    }

    @Override
    public void onDestroy() {
        termsView.destroyWebView();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume, including returns from the background, not only on first display.
        CompositeTracker.getInstance(this).trackTermsOfUse();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
