/*
 * Extends the library's Wi-Fi status receiver so that clearing network state also resets the
 * shared WifiLibraryApplication instance.
 */
package br.com.bellalio.wifi.receiver;

import android.content.Context;

import br.com.bellalio.wifi.library.receiver.MCareWiFiStatusReceiver;
import br.com.bellalio.wifi.library.application.WifiLibraryApplication;

public class AppWiFiStatusReceiver extends MCareWiFiStatusReceiver {
    @Override
    protected void clearNetworkState(final Context context) {
        // The superclass clearing runs first, then the application-level reset.
        super.clearNetworkState(context);
        WifiLibraryApplication.getInstance().reset();
    }
}
