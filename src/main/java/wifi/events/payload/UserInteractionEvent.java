/*
 * Adds nothing to BaseEvent; WifiEventManager subscribes to it on a background thread.
 */
package wifi.events.payload;

public class UserInteractionEvent extends BaseEvent {

}
