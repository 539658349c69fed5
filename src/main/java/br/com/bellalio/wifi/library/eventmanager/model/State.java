package br.com.bellalio.wifi.library.eventmanager.model;

import android.os.Bundle;

/**
 * Priority 0 is normal, 1 is sticky and 2 is strong; canOverwriteState uses it to decide whether a
 * new state replaces the current one.
 */
public enum State {

    /**
     * This is the initial state of the application.
     */
    INITIALIZING,

    /**
     * Prompting to enable WiFi or already connected on a non-known network
     */
    WIFI_DISABLED(2),

    /**
     * Prompting user to give location permission.
     */
    AWAITING_LOCATION_PERMISSION,

    /**
     * Location services are disabled.
     */
    LOCATION_DISABLED,

    /**
     * Acquiring location.
     */
    SEARCHING_FOR_KNOWN_WIFI,

    /**
     * Ready to connect on an available network.
     */
    ON_KNOWN_WIFI_COVERAGE,

    /**
     * It is connected to a known group, but there is no signal.
     */
    NO_KNOWN_WIFI_NETWORKS_FOUND,

    /**
     * Trying to connect to an available network.
     */
    CONNECTING_TO_KNOWN_WIFI_NETWORK(1),

    /**
     * The wifi network refused to connect, back at NO_KNOWN_WIFI_NETWORKS_FOUND or ON_KNOWN_WIFI_COVERAGE
     */
    WIFI_CONNECTION_ERROR(2),

    /**
     * Authenticating on selected network.
     */
    AUTHENTICATING_ON_KNOWN_WIFI_NETWORK(1),

    /**
     * Connected to a known network.
     */
    CONNECTED_ON_KNOWN_WIFI_NETWORK(2),

    /**
     * Connected on an EAP network
     */
    CONNECTED_ON_KNOWN_EAP_WIFI_NETWORK(2),

    /**
     * Connected to some wifi. Unknown status at this moment.
     */
    CONNECTED_ON_OTHER_WIFI_NETWORK(2),

    /**
     * Connected to a wifi network which is not an EAP, neither a New Standard WelroLio.
     */
    CONNECTED_ON_PRIVATE_WIFI_NETWORK(2),

    /**
     * Looping until the network gives captive portal address
     */
    CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION(2),

    /**
     * A Welrolio network, but without user credentials needed to authenticate.
     */
    CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED,

    /**
     * Authorization request has been succesfully accepted.
     */
    WELROLIO_AUTHENTICATION_SUCCESS(2),

    /**
     * Authentication has failed and might be retried. Extra information is available.
     */
    WELROLIO_AUTHENTICATION_FAILED(2, true),

    /**
     * Authentication has failed and requires user intervention.
     */
    WELROLIO_INCORRECT_USERNAME_OR_PASSWORD(2, true),

    /**
     * The network is currently treating user authentication.
     */
    WELROLIO_TREATED_ERROR(2, true),

    /**
     * This is a generic error message.
     */
    WELROLIO_GENERIC_ERROR(2, true),
    /**
     * Disconnecting.
     */
    DISCONNECTING_FROM_WIFI_NETWORK(2),

    /**
     * Trying to connect to a different network.
     */
    CHANGING_NETWORK_OR_DISCONNECTING(2),

    /**
     * Connected to the network, but there is no signal quality.
     */
    WEAK_WIFI_SIGNAL,

    /**
     * User is logged off and has no valid credentials. User needs to log in again to obtain credentials and authenticate.
     */
    WITHOUT_CREDENTIALS,

    /**
     * Ask the user to rate their experience.
     */
    ASK_FOR_FEEDBACK,

    /**
     * The user has swiped out the notification after disconnection.
     */
    CONNECTED_NOTIFICATION_CLEARED,

    /**
     * User is connected on a mobile network
     */
    CONNECTED_ON_MOBILE_NETWORK(2),

    /**
     * Priority 1, so this state is sticky, like CONNECTING_TO_KNOWN_WIFI_NETWORK.
     */
    WELROLIO_SPONSORED_AUTHENTICATION_REQUIRED(1),

    DEFAULT;


    private final int priority;
    private final boolean resendEnabled;

    /**
     * Not final. Each constant is a single shared instance, so extras set here are seen by every
     * holder of this state until they are replaced or set to null.
     */
    private Bundle extras;

    /**
     * Priority 0: neither sticky nor strong, and resending is disabled.
     */
    State() {
        this(0);
    }

    State(int priority) {
        this(priority, false);
    }

    State(int priority, boolean resendEnabled) {
        this.priority = priority;
        this.resendEnabled = resendEnabled;
    }

    boolean isStickyState() {
        return priority == 1;
    }

    boolean isStrongState() {
        return priority == 2;
    }

    public boolean canBeResended() {
        return resendEnabled;
    }

    /**
     * Any state replaces a non-sticky current state. A sticky current state gives way only to a
     * strong or another sticky state. For example, CONNECTING_TO_KNOWN_WIFI_NETWORK (1) yields to
     * AUTHENTICATING_ON_KNOWN_WIFI_NETWORK (1) or WIFI_CONNECTION_ERROR (2), but not to
     * WEAK_WIFI_SIGNAL (0).
     */
    public boolean canOverwriteState(State currentState) {
        return !currentState.isStickyState() ||
                this.isStrongState() ||
                (currentState.isStickyState() && this.isStickyState());
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Becomes false again after setExtras(null).
     */
    public boolean hasExtras() {
        return extras != null;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
