/*
 * The broadcast is handed to a worker thread, and sendQueue does the work. sendQueue copies the
 * queue under the QueueManager lock and sends the copy without holding that lock. It then reloads
 * the queue under the lock and removes only the items the server took. A retry alarm aimed back at
 * this receiver is set only when items remain at the end of a run.
 */
package br.com.quadevo.mdm.libs.android.core.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MDMConfig;
import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.QueueManager;
import br.com.quadevo.mdm.libs.android.core.http.HttpClient;
import br.com.quadevo.mdm.libs.android.core.models.MDMQueue;
import br.com.quadevo.mdm.libs.android.core.models.MDMQueueData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Sends the request queue of QueueManager, oldest first, on a worker thread. On Wi-Fi every item
 * is sent; otherwise only priority items and items queued more than hoursBeforeSendQueueNonWifi
 * hours ago. An item the server took leaves the queue; the others stay, and while any stays the
 * receiver calls itself again after minutesBeforeRetryQueue minutes. HttpClient makes up to
 * attemptsToSendQueueItem attempts for each item.
 */
public class QueueReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The worker thread outlives this call, so it keeps the application context rather than
        // the one handed to onReceive.
        final Context applicationContext = context.getApplicationContext();
        // goAsync keeps the broadcast open after onReceive returns, and the finally block ends it
        // whether sending succeeds or throws.
        final PendingResult pendingResult = goAsync();

        new Thread() {
            @Override
            public void run() {
                try {
                    sendQueue(applicationContext);
                } catch (Throwable t) {
                    // A failure is logged and swallowed, and scheduleRetry is never reached, so no
                    // retry alarm is set by this run.
                    MdmLogger.logError(new Throwable("Could not send queue.", t), "mdm-core", Log.INFO);
                } finally {
                    pendingResult.finish();
                }
            }
        }.start();
    }

    /**
     * static synchronized makes overlapping broadcasts run one after another, so two runs never
     * send the same copy of the queue at once.
     */
    private static synchronized void sendQueue(Context context) {
        boolean onWifi = isOnWifi(context);

        Calendar limit = Calendar.getInstance();
        // With 24 hours at 10:00 today, limit is 10:00 yesterday, and only older items are due off
        // Wi-Fi.
        limit.add(Calendar.HOUR_OF_DAY, -MDMConfig.getHoursBeforeSendQueueNonWifi(context));

        List<MDMQueueData> items;
        synchronized (QueueManager.class) {
            // The copy lets the slow network sends below run without holding the QueueManager
            // lock.
            items = new ArrayList<>(QueueManager.getQueue(context).getData());
        }

        List<MDMQueueData> sent = new ArrayList<>();
        for (MDMQueueData item : items) {
            boolean due = onWifi || item.isPriority() || item.getDate().before(limit.getTime());
            // A non-null reply counts as taken. A null reply, or an item that is not due, keeps
            // the item queued.
            if (due && HttpClient.sendJson(item.getJson(), item.getUrl(), item.getMethod(), context) != null) {
                sent.add(item);
            }
        }

        boolean left;
        synchronized (QueueManager.class) {
            MDMQueue queue = QueueManager.getQueue(context);
            // The queue is reloaded rather than the copy reused, so items added while sending are
            // kept; removeAll matches items with equals.
            queue.getData().removeAll(sent);
            QueueManager.setQueue(queue, context);
            left = !queue.getData().isEmpty();
        }

        if (left) {
            scheduleRetry(context);
        }
    }

    private static boolean isOnWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A missing service or no active network counts as not on Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static void scheduleRetry(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, MDMConfig.getMinutesBeforeRetryQueue(context));

        // The same request code and intent give the same PendingIntent each time, so a new alarm
        // replaces a pending retry instead of adding one.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, new Intent(context, QueueReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // An RTC alarm does not wake the device and fires once it is awake after the set time.
            alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pending);
        }
    }
}
