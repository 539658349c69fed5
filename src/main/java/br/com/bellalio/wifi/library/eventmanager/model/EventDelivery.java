package br.com.bellalio.wifi.library.eventmanager.model;

/**
 * How an event reaches the user; EMPTY selects no particular mechanism.
 */
public enum EventDelivery {

    /**
     * No particular delivery mechanism should be used.
     */
    EMPTY,

    /**
     * Deliver to UI components.
     */
    UI,

    /**
     * Deliver as push notification.
     */
    NOTIFICATION,

    /**
     * Deliver silently in background.
     */
    BACKGROUND
}
