package br.com.bellalio.wifi.library.util;

import android.content.Intent;
import android.net.wifi.ScanResult;

import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;

/**
 * Reads the extras the legacy services are started with. A null intent or a missing extra gives
 * null or false.
 */
public class IntentExtras {

    public static MCareWelrolioBehaviour getWelrolioBehaviour(Intent intent) {
        return intent != null ? (MCareWelrolioBehaviour) intent.getSerializableExtra("extraWelrolioBehaviour") : null;
    }

    public static ScanResult getScanResult(Intent intent) {
        return intent != null ? (ScanResult) intent.getParcelableExtra("extraScanResult") : null;
    }

    public static boolean isForceAuth(Intent intent) {
        return intent != null && intent.getBooleanExtra("forceAuth", false);
    }
}
