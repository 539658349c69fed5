/*
 * Converts a WifiEvent for notification subscribers by copying its fields, so the payload and the
 * extras Bundle are the same objects as in the source.
 */
package wifi.events.payload;

public class NotificationEvent extends BaseEvent {

    public static NotificationEvent fromWifiEvent(WifiEvent event) {
        NotificationEvent newEvent = new NotificationEvent();

        newEvent.delivery = event.getDelivery();
        newEvent.payload = event.getPayload();
        newEvent.state = event.getState();
        newEvent.tag = event.tag;
        newEvent.extras = event.extras;

        return newEvent;
    }
}
