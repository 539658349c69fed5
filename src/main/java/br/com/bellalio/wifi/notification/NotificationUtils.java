/*
 * Two single-method callbacks, one producing a Notification and one receiving it, plus a helper
 * that calls the producer.
 */
package br.com.bellalio.wifi.notification;

import android.app.Notification;

public class NotificationUtils {

    public interface NotificationProvider {
        Notification build();
    }

    public interface NotificationConsumer {
        void accept(Notification notification);
    }

    public static Notification buildNotification(NotificationProvider provider) {
        return provider.build();
    }
}
