package br.com.bellalio.wifi.splash;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import br.com.bellalio.net.wifi.R;

import mobile.app.core.view.base.BaseView;

public class SplashView extends BaseView {

    private View rootView;

    public SplashView(Context context) {
        this.rootView = LayoutInflater.from(context).inflate(R.layout.activity_splash, null);
    }

    public View getView() {
        return rootView;
    }

    public void startDelay(long delayMillis) {
        // The listeners fire once, delayMillis after this call, on the thread whose looper created
        // the Handler.
        new Handler().postDelayed(() -> notifyListener(SplashView.ListenerTypes.COUNTDOWN_COMPLETED), delayMillis);
    }

    public enum ListenerTypes {
        COUNTDOWN_COMPLETED;
    }
}
