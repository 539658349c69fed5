/*
 * Cancels the library's notifications by id. Each call posts the work to the main looper, so
 * callers on any thread can use it. Cancelling everything (id -1), the connection notification
 * (1206) and the renewal notification (2582) also call WifiLibraryApplication.reset(). Exceptions
 * inside the posted task are caught and logged. clearAllNotifications queues two cancellations,
 * 1206 and then 1205.
 */
package app.wifi.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;

import timber.log.Timber;

public class NotificationUtil {

    private static String TAG = "MCareNotificationClearUtil";

    private static void postCancelNotification(final Context context, final int notificationId) {
        // Each call creates a new Handler on the main looper; tasks posted to it run one after
        // another, in the order they were posted.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Executa no Thread principal.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                try {
                    // -1 is the value that means cancel every notification of the app rather than
                    // a single id.
                    if (notificationId == -1) {
                        notificationManager.cancelAll();
                        WifiLibraryApplication.getInstance().reset();
                    } else {
                        notificationManager.cancel(notificationId);
                    }

                    // Verifica se a notificacao de conexao foi cancelada.
                    if (notificationId == 1206) {
                        // Reseta o estado da conexao.
                        WifiLibraryApplication.getInstance().reset();
                    }
                    // The renewal notification resets the library state the same way as the
                    // connection notification above.
                    if (notificationId == 2582) {
                        WifiLibraryApplication.getInstance().reset();
                    }
                } catch (Exception ex) {
                    // Anything thrown by the cancel or by reset() is only logged, so it never
                    // leaves the posted Runnable.
                    LogUtil.logWarn(TAG, "Got an exception: " + ex.getMessage());
                }
            }
        });
    }

    public static void clearDefaultNotification(Context context) {
        postCancelNotification(context, 1205);
    }

    public static void clearRenewNotification(Context context) {
        Timber.w("Limpando a notificação de renovação de conexão");
        postCancelNotification(context, 2582);
    }

    public static void clearVideoNotification(Context context) {
        Timber.w("Limpando a notificação de video");
        // Video clearing removes two ids, each in its own posted task.
        postCancelNotification(context, 2580);
        postCancelNotification(context, 1210);
    }

    public static void clearAllNotifications(Context context) {
        clearConnectionNotification(context);
        clearDefaultNotification(context);
    }

    public static void cancelNotification(Context context, int notificationId) {
        postCancelNotification(context, notificationId);
    }

    public static void clearConnectionNotification(Context context) {
        postCancelNotification(context, 1206);
    }
}
