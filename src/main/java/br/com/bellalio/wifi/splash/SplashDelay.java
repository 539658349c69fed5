/*
 * Supplies the splash duration: a fixed 2000 ms, that is two seconds.
 */
package br.com.bellalio.wifi.splash;

public class SplashDelay {

    public long getDelayMillis() {
        return 2000L;
    }

}
