/*
 * Int constants for MobiodaConfig's bannerRotationMode: 0 disabled, 1 rotate, 2 restart; the
 * default used by the builder is DISABLED.
 */
package br.com.bellalio.mobioda.model;

public class BannerRotationMode {

    public static final int DISABLED = 0;
    public static final int ROTATE = 1;
    public static final int RESTART = 2;

}
