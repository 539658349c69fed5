/*
 * SecurityException with a fixed message stating the Draw over Apps permission is required.
 */
package br.com.bellalio.mobioda.exception;

public class NoPermissionGrantedException extends SecurityException {

    public NoPermissionGrantedException() {
        super("This service requires Draw over Apps permission enabled.");
    }
}
