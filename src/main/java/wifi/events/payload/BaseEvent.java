/*
 * Holds the fields shared by the package's event types. The class is package-private, so the
 * static factories of subclasses in this package fill the protected fields directly.
 */
package wifi.events.payload;

import android.os.Bundle;

import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.eventmanager.model.WifiConnectionInfo;

abstract class BaseEvent {
    protected EventDelivery delivery;
    protected State state;
    protected WifiConnectionInfo payload;
    protected String tag;
    protected Bundle extras;

    public State getState() {
        return state;
    }

    public WifiConnectionInfo getPayload() {
        return payload;
    }

    public Bundle getExtras() {
        return extras;
    }
}
