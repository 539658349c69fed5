/*
 * Converts a WifiEvent for UI subscribers by copying its fields. Payload and extras are shared
 * references, not copies.
 */
package wifi.events.payload;

public class HomeEvent extends BaseEvent {

    public static HomeEvent fromWifiEvent(WifiEvent event) {
        HomeEvent newEvent = new HomeEvent();

        newEvent.delivery = event.getDelivery();
        newEvent.payload = event.getPayload();
        newEvent.state = event.getState();
        newEvent.tag = event.tag;
        newEvent.extras = event.extras;

        return newEvent;
    }
}
