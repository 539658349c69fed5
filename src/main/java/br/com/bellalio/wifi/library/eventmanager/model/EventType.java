package br.com.bellalio.wifi.library.eventmanager.model;

/**
 * Unlike Event, these constants carry no priority or extras.
 */
public enum EventType {

    /**
     * Diferentes tipos de eventos.
     */
    EMPTY, HOME, NOTIFICATION, BACKGROUND, USER_INTERACTION;

}
