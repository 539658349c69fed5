/*
 * Starts the splash countdown and, once it completes, opens the drawer screen and finishes the
 * splash so Back cannot return to it.
 */
package br.com.bellalio.wifi.splash;

public class SplashController {

    public static void startSplash(SplashActivity activity, SplashDelay splashDelay, SplashView splashView) {
        splashView.startDelay(splashDelay.getDelayMillis());
        splashView.addListener(() -> {
            activity.openBaseDrawer();
            activity.finish();
        }, SplashView.ListenerTypes.COUNTDOWN_COMPLETED);
    }
}
