package br.com.bellalio.wifi.library.eventmanager.model;

import android.os.Bundle;

public enum Event {

    /**
     * Eventos de transição de telas
     */
    INITIALIZING,
    WIFI_DISABLED,
    AWAITING_LOCATION_PERMISSION,
    LOCATION_DISABLED,
    SEARCHING_FOR_KNOWN_WIFI,
    ON_KNOWN_WIFI_COVERAGE,
    NO_KNOWN_WIFI_NETWORKS_FOUND,

    /**
     * Eventos de conexão Wi-Fi
     * Os eventos de prioridade 1, são declarados primeiro
     */
    CONNECTING_TO_KNOWN_WIFI_NETWORK(1),
    WIFI_CONNECTION_ERROR(2),

    /**
     * Eventos de autenticação
     * Os eventos de prioridade 1, são declarados primeiro
     */
    AUTHENTICATING_ON_KNOWN_WIFI_NETWORK(1),
    CONNECTED_ON_KNOWN_WIFI_NETWORK(2),
    CONNECTED_ON_KNOWN_EAP_WIFI_NETWORK(2),
    CONNECTED_ON_OTHER_WIFI_NETWORK(2),
    CONNECTED_ON_PRIVATE_WIFI_NETWORK(2),
    CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION(2),
    /**
     * Priority 0, so this cannot replace a sticky event.
     */
    CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED,

    /**
     * Eventos de autenticação Welrolio
     */
    WELROLIO_AUTHENTICATION_SUCCESS(2),
    WELROLIO_AUTHENTICATION_FAILED(2),
    WELROLIO_INCORRECT_USERNAME_OR_PASSWORD(2),
    WELROLIO_TREATED_ERROR(2),
    WELROLIO_GENERIC_ERROR(2),

    /**
     * Eventos de desconexão Wi-Fi
     */
    DISCONNECTING_FROM_WIFI_NETWORK(2),

    /**
     * Demais eventos
     */
    CHANGING_NETWORK_OR_DISCONNECTING,
    WEAK_WIFI_SIGNAL,

    /**
     * Eventos de credenciais de login Wi-Fi
     */
    WITHOUT_CREDENTIALS,

    /**
     * Evento para avisar que devemos pedir feedback ao usuário
     */
    ASK_FOR_FEEDBACK,

    /**
     * Eventos para avisar ações do usuário em relação a notificação de Wi-Fi conectado
     */
    CONNECTED_NOTIFICATION_CLEARED;

    private final int prioritly;

    /**
     * Each constant is one shared instance, so extras set here stay visible to every holder until
     * replaced or set to null.
     */
    private Bundle extras;

    Event() {
        this.prioritly = 0;
    }

    /**
     * Only 1 (sticky) and 2 (strong) have meaning; the no-argument constructor gives 0.
     */
    Event(int prioritly) {
        this.prioritly = prioritly;
    }

    boolean isStickyEvent() {
        return this.prioritly == 1;
    }

    boolean isStrongEvent(){
        return this.prioritly == 2;
    }

    /**
     * Indica se este evento pode sobrescrever o evento informado.
     * Um evento de prioridade 1 só pode ser sobrescrito por eventos de prioridade 1 ou 2.
     */
    public boolean canOverwriteEvent(Event event) {
        // Any event may replace a non-sticky one. A sticky (1) event falls only to priority 1 or
        // 2. For example, WIFI_DISABLED (0) cannot replace CONNECTING_TO_KNOWN_WIFI_NETWORK (1),
        // but WIFI_CONNECTION_ERROR (2) can.
        return ((!event.isStickyEvent() || this.isStrongEvent())) || (event.isStickyEvent() && this.isStickyEvent());
    }

    public boolean hasExtras() {
        return this.extras != null;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return this.extras;
    }

}
