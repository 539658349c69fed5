/*
 * Funnels WifiEvent posts from the default EventBus through a state gate, then re-posts them as
 * HomeEvent or NotificationEvent for each delivery target the event lists. initialize creates the
 * singleton and registers it with EventBus, and getInstance calls it lazily; destroy only
 * unregisters it. onChangedState runs on an EventBus background thread and holds the instance lock
 * while it compares the incoming state with currentState. An accepted event has its state recorded
 * before dispatch fans it out. getCurrentState returns the last accepted state, which is
 * INITIALIZING until the first event is accepted.
 */
package wifi.events;

import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;

import wifi.events.payload.HomeEvent;
import wifi.events.payload.NotificationEvent;
import wifi.events.payload.UserInteractionEvent;
import wifi.events.payload.WifiEvent;
import app.wifi.connection.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiEventManager {

    private State currentState = State.INITIALIZING;
    private static WifiEventManager instance;

    private WifiEventManager() {
    }

    /**
     * The first call registers the instance with EventBus, so events posted before any call here
     * or to initialize are not received.
     */
    public static WifiEventManager getInstance() {
        if (instance == null) {
            initialize();
        }

        return instance;
    }

    private void dispatch(WifiEvent event){
        if(event != null) {
            LogUtil.logInfo("WifiLibManager", " EVENT: Received event: " + event.getState().name());
            currentState = event.getState();
            event.getPayload();

            List<EventDelivery> deliveries = event.getDeliveries();
            if (deliveries != null) {
                for (EventDelivery delivery : deliveries) {
                    // Each entry in the list causes its own post, so a delivery added twice in the
                    // builder produces two posts of that kind. An empty list dispatches nothing.
                    switch(delivery) {
                        case UI:
                            pushToHomeScreen(event);
                            break;
                        case NOTIFICATION:
                            pushToNotifications(event);
                            break;
                        case BACKGROUND:
                            handleBackground(event);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public static WifiEventManager initialize() {
        // A second call replaces the stored instance, and destroy then unregisters only the newest
        // one.
        instance = new WifiEventManager();
        EventBus.getDefault().register(instance);
        return instance;
    }

    public static void destroy() {
        EventBus.getDefault().unregister(instance);
    }

    private void handleBackground(WifiEvent event) {

    }

    private void pushToHomeScreen(WifiEvent event) {
        LogUtil.logInfo("WifiLibManager", " EVENT: Pushing event to home screen: " + event.getState().name());
        EventBus.getDefault().post(HomeEvent.fromWifiEvent(event));
    }

    private void pushToNotifications(WifiEvent event) {
        LogUtil.logInfo("WifiLibManager", " EVENT: Pushing event to notifications: " + event.getState().name());
        EventBus.getDefault().post(NotificationEvent.fromWifiEvent(event));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onChangedState(WifiEvent event){
        if (shouldApplyState(event)) {
            currentState = event.getState();
            event.getPayload();
            dispatch(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUserInteraction(UserInteractionEvent event) {

    }

    private boolean shouldApplyState(WifiEvent event) {
        if (!isSameState(event)) {
            // Example: the current state is sticky and the incoming one is not allowed to
            // overwrite it, so the event is dropped and only logged. The rules live in
            // State.canOverwriteState.
            if (event.getState().canOverwriteState(currentState)) {
                return true;
            } else {
                LogUtil.logInfo("WifiLibManager", " EVENT: Not changing event. " + currentState.name() + " is sticky, and " + event.getState().name() + " isn't a strong or a another sticky event.");
            }
        } else {
            LogUtil.logInfo("WifiLibManager", " EVENT: Received same event.");
        }

        return false;
    }

    /**
     * True only for a repeat that the gate should drop. From INITIALIZING every state passes on. A
     * state whose canBeResended is true counts as new even when equal, so it still goes through
     * canOverwriteState.
     */
    private boolean isSameState(WifiEvent event) {
        return currentState != null
                && currentState != State.INITIALIZING
                && currentState.equals(event.getState())
                && ! event.getState().canBeResended();
    }

    public State getCurrentState() {
        LogUtil.logInfo("WifiLibManager", " EVENT: Pulling current event: " + currentState.name());
        return currentState;
    }
}
