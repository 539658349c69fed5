/*
 * Cancels the library's status-bar notifications in the background. Static helpers turn a
 * notification id into an intent action, and onHandleIntent maps the action back to one or more
 * ids to cancel. Connected-related actions also reset the application state and publish a
 * cleared-notification event. The id -1 stands for cancelling every notification.
 */
package br.com.bellalio.wifi.library.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import wifi.events.payload.WifiEvent;
import app.wifi.connection.LogUtil;

public class MCareNotificationClearService extends IntentService {

    protected static String tag = MCareNotificationClearService.class.getSimpleName();

    /**
     * Built once per service instance and published again by each action that clears the connected
     * notification.
     */
    private final WifiEvent notificationEvent = new WifiEvent.WifiEventBuilder()
            .addDelivery(EventDelivery.NOTIFICATION).withState(State.CONNECTED_NOTIFICATION_CLEARED).build();

    public MCareNotificationClearService() {
        super(tag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Debug.isDebuggerConnected()) {
            Debug.waitForDebugger();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.logInfo(tag, "Handling disconection intent: " + intent);

        // Each action is tested by its own if, but an intent carries one action, so at most one
        // branch runs.
        if(intent != null && intent.getAction() != null) {
            // CLEAN cancels every notification of the app, not just the library ids.
            if (intent.getAction().equals("CLEAN")) {
                WifiLibraryApplication.getInstance().reset();
                cancelNotification(this, -1);
                cleanUp(this, intent);
                notificationEvent.publish();
            }
            if (intent.getAction().equals("CLEAN_CONNECTED")) {
                WifiLibraryApplication.getInstance().reset();
                cancelNotification(this, 1206);
                cleanUp(this, intent);
                notificationEvent.publish();
            }
            // Resets state but, unlike the connected actions, publishes no event.
            if (intent.getAction().equals("CLEAN_KNOWN_NW")) {
                WifiLibraryApplication.getInstance().reset();
                cancelNotification(this, 1205);
            }
            // The generic notification is cancelled without resetting application state.
            if (intent.getAction().equals("CLEAN_GENERIC")) {
                cancelNotification(this, 1204);
            }
            // Cancels both the known-network and connected notifications in a single pass.
            if (intent.getAction().equals("CLEAN_CONNECTED_AND_KNOWN_NW")) {
                WifiLibraryApplication.getInstance().reset();
                cancelNotification(this, 1205);
                cancelNotification(this, 1206);
                cleanUp(this, intent);
                notificationEvent.publish();
            }
        }
    }

    private void cleanUp(Context context, Intent intent) {
        // Nothing to clean up.
    }

    /**
     * Cancels everything for -1 and the single id otherwise.
     */
    private void cancelNotification(Context context, int id) {
        NotificationManager notificationService =
                (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);

        // A SecurityException is logged and swallowed so the handler goes on to publish its event.
        try{
            if(id==-1){
                notificationService.cancelAll();
            }else{
                notificationService.cancel(id);
            }
        }catch(SecurityException e){
            LogUtil.logWarn(tag, "Got an security exception: " + e.getMessage());
        }

    }

    /**
     * Maps to CLEAN_CONNECTED, which also resets state and publishes the cleared event.
     */
    public static void clearConnectedNotification(Context context) {
        startClean(context, 1206);
    }

    /**
     * Maps to CLEAN_KNOWN_NW, which resets state without an event.
     */
    public static void clearKnownNetworkNotification(Context context) {
        startClean(context, 1205);
    }

    /**
     * Accepts only -1, 1204, 1205, 1206 and 2411; for example 2411 becomes
     * CLEAN_CONNECTED_AND_KNOWN_NW, which cancels 1205 and 1206, while any other id logs a warning
     * and starts nothing.
     */
    public static void startClean(Context context, int id) {
        LogUtil.logInfo(tag, "Cleaning Notification Icon");

        Intent intent = new Intent(context, MCareNotificationClearService.class);

        switch(id){
            case -1:
                intent.setAction("CLEAN");
                break;
            case 1204:
                intent.setAction("CLEAN_GENERIC");
                break;
            case 1205:
                intent.setAction("CLEAN_KNOWN_NW");
                break;
            case 1206:
                intent.setAction("CLEAN_CONNECTED");
                break;
            case 2411:
                intent.setAction("CLEAN_CONNECTED_AND_KNOWN_NW");
                break;
            default:
                LogUtil.logWarn(tag, "Not a valid id");
                return;
        }

        context.startService(intent);
    }
}
