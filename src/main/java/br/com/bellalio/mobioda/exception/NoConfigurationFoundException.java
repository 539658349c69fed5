/*
 * Raised or logged when no MobiodaConfig is available; it is an IllegalArgumentException carrying
 * a fixed message on how to set one.
 */
package br.com.bellalio.mobioda.exception;

public class NoConfigurationFoundException extends IllegalArgumentException {

    public NoConfigurationFoundException() {
        super("No configuration found. Set MobiodaConfig with Mobioda.getInstance().setConfig() first.");
    }
}
