/*
 * An event assembled with WifiEventBuilder and posted to the default EventBus by publish, where
 * WifiEventManager's onChangedState receives it and routes it by its deliveries list. The
 * constructor takes the builder's list and Bundle by reference, so changes made through the
 * builder after build show in the event. The builder sets no tag, so a built event's tag is null.
 */
package wifi.events.payload;

import android.os.Bundle;

import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.eventmanager.model.WifiConnectionInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WifiEvent extends BaseEvent {

    //Used to define the delivery to each event individually.
    private List<EventDelivery> deliveries;

    protected WifiEvent(WifiEventBuilder wifiEventBuilder) {
        this.delivery = wifiEventBuilder.delivery;
        this.state = wifiEventBuilder.state;
        this.payload = wifiEventBuilder.payload;
        this.deliveries = wifiEventBuilder.deliveries;
        this.extras = wifiEventBuilder.extras;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public WifiConnectionInfo getPayload() {
        return payload;
    }

    public List<EventDelivery> getDeliveries() {
        return deliveries;
    }

    public EventDelivery getDelivery() {
        return delivery;
    }

    public void publish() {
        EventBus.getDefault().post(this);
    }

    /**
     * BUILDER PATTERN
     */

    public static class WifiEventBuilder {
        private EventDelivery delivery;
        private State state;
        private WifiConnectionInfo payload;
        /**
         * Starts empty and has no setter, so getDeliveries never returns null for a built event.
         * addDelivery appends without removing duplicates.
         */
        private List<EventDelivery> deliveries = new ArrayList<>();
        private Bundle extras = new Bundle();

        public WifiEventBuilder withState(State state) {
            this.state = state;
            return this;
        }

        public WifiEventBuilder withPayload(WifiConnectionInfo payload) {
            this.payload = payload;
            return this;
        }

        public WifiEventBuilder addDelivery(EventDelivery eventDelivery) {
            this.deliveries.add(eventDelivery);
            return this;
        }

        /**
         * Replaces the default empty Bundle; passing null leaves the event's extras null.
         */
        public WifiEventBuilder withExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public WifiEvent build() {
            return new WifiEvent(this);
        }
    }
}
