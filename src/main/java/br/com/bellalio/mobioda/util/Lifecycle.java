/*
 * Lists seven lifecycle stages, from creation through restart, as plain constants.
 */
package br.com.bellalio.mobioda.util;

public enum Lifecycle {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_RESTART
}
