/*
 * Wraps a platform ScanResult so scan results can be sorted by signal strength.
 */
package br.com.bellalio.wifi.library.model;

import android.net.wifi.ScanResult;

import java.io.Serializable;

public class AppScanResult implements Serializable, Comparable<AppScanResult> {

    private static final long serialVersionUID = 3437628904410493700L;

    public ScanResult scanResult;

    @Override
    public String toString() {
        return scanResult.toString();
    }

    public AppScanResult() {

    }

    public AppScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    /**
     * Orders by descending level: this at -40 against another at -70 returns -1, so stronger
     * networks sort first; equal levels return 0.
     */
    @Override
    public int compareTo(AppScanResult obj) {

        int objectLevel = obj.scanResult.level;
        int level = scanResult.level;


        if (level > objectLevel) {
            return -1;
        } else if (level == objectLevel) {
            return 0;
        }
        return 1;
    }


}
