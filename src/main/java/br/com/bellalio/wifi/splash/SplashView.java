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
        // A pending notification is dropped once the view is detached from its window.
        final Handler handler = new Handler();
        final Runnable countdown = () -> notifyListener(SplashView.ListenerTypes.COUNTDOWN_COMPLETED);
        handler.postDelayed(countdown, delayMillis);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(countdown);
                v.removeOnAttachStateChangeListener(this);
            }
        });
    }

    public enum ListenerTypes {
        COUNTDOWN_COMPLETED;
    }
}
