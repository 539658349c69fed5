/*
 * Shows a full-screen splash layout, waits a fixed delay, then opens BaseDrawerActivity and closes
 * itself. onCreate sets the full-screen flag and hides the action bar. getRootView then builds the
 * view and the delay helper. Finally refresh hands both to SplashController, which starts the
 * countdown and on completion calls back into openBaseDrawer.
 */
package br.com.bellalio.wifi.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.base.DrawerContentView;

public class SplashActivity extends AppCompatActivity implements DrawerContentView {

    private SplashView splashView;
    private SplashDelay splashDelay;

    protected final void setupWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
    }

    public void openBaseDrawer() {
        Intent iLogged = new Intent(SplashActivity.this, BaseDrawerActivity.class);
        // Extras from the intent that launched the splash are copied over so BaseDrawerActivity
        // receives them; a launch without extras forwards none.
        if (getIntent().getExtras() != null) {
            iLogged.putExtras(getIntent().getExtras());
        }
        startActivity(iLogged);
    }

    @Override
    public void refresh() {
        SplashController.startSplash(this, splashDelay, splashView);
    }

    @Override
    public View getRootView() {
        splashView = new SplashView(this);
        splashDelay = new SplashDelay();
        return splashView.getView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        // getRootView must run before refresh, since it creates the splashView and splashDelay
        // fields that refresh passes on; in the other order both would still be null.
        setContentView(getRootView());
        refresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is swallowed while the splash is shown
        if ((keyCode == KeyEvent.KEYCODE_MENU)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
