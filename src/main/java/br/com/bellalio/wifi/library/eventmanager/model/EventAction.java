package br.com.bellalio.wifi.library.eventmanager.model;

/**
 * Actions an event can carry; DO_NOTHING is the only value.
 */
public enum EventAction {
    /**
     * No action should be taken.
     */
    DO_NOTHING
}
