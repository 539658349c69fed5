/*
 * Handles push payloads whose sender is "mdm". Each payload waits for refreshPushToken, which
 * starts the core library and checks the Firebase token. The payload is then stored in the inbox
 * or in-app lists according to its features, checked against a 30-day history of campaign/pushset
 * pairs, reported as received, and shown either inside the app or as a system notification.
 * Receipt, open and interaction reports share one JSON shape and all pass through queueReport. The
 * push token is kept through FileStorage and sent again when it is missing, expired or changed. A
 * static processingMessage flag, shared by handleIncomingPush and isMdmMessage, makes a payload
 * that arrives while another is being handled get ignored.
 */
package app.notification.messaging;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import notification.image.NotificationImages;

import br.com.quadevo.mdm.libs.android.core.MDMConfig;
import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.MdmStarter;
import br.com.quadevo.mdm.libs.android.core.QueueManager;
import br.com.quadevo.mdm.libs.android.core.StartListener;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;
import br.com.quadevo.mdm.libs.android.core.http.HttpClient;
import br.com.quadevo.mdm.libs.android.core.receivers.QueueReceiver;
import br.com.quadevo.mdm.libs.android.core.storage.FileStorage;
import br.com.quadevo.mdm.libs.android.notification.models.MDMContent;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInAppItem;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInboxItem;
import br.com.quadevo.mdm.libs.android.notification.models.MDMNotificationHistory;
import br.com.quadevo.mdm.libs.android.notification.models.MDMPushToken;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;
import br.com.quadevo.mdm.libs.android.notification.receivers.MDMNotificationReceiver;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationHelper {

    /**
     * Set while one incoming MDM payload is being handled and cleared in the finally block. While
     * it is true, handleIncomingPush skips its work and isMdmMessage returns false, so such a
     * payload is dropped rather than held for later.
     */
    private static Boolean processingMessage = false;

    /**
     * Entry point for a raw push data map. Nothing happens until refreshPushToken calls its
     * listener, and that only happens inside the Firebase success callback, so a failed token
     * lookup means the payload is never processed. Null maps and non-MDM maps are ignored.
     */
    public static void handleIncomingPush(final Map<String, String> data, final Context context) {
        refreshPushToken(context, new StartListener() {
            @Override
            public void onStart() {
                try {
                    if (data != null && !processingMessage) {
                        if (isMdmMessage(data)) {
                            // Set only after isMdmMessage has passed. The finally block clears it
                            // even when storing, reporting or display throws.
                            processingMessage = true;
                            MDMData mdmData = new MDMData(data);

                            // Inbox and in-app storage runs before the duplicate check, so a
                            // repeated campaign/pushset still reaches those managers. For
                            // duplicates, only history, the receipt report and display are
                            // skipped.
                            if (mdmData.hasFeature(MDMData.Feature.INBOX)) {
                                InboxManager.addItem(new MDMInboxItem(mdmData), context);
                            }

                            if (mdmData.hasFeature(MDMData.Feature.INAPP)) {
                                InAppManager.addItem(new MDMInAppItem(mdmData), context);
                            }

                            // History is read here and appended by recordHistory. The second
                            // arrival of the same campaign and pushset within 30 days is therefore
                            // neither reported nor shown again.
                            if (!wasAlreadyReceived(mdmData, context)) {
                                recordHistory(mdmData, context);

                                sendReceiveReport(mdmData, context);

                                handleNotification(mdmData, context);
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any failure is logged at INFO level and swallowed, so the push callback
                    // never sees an exception.
                    MdmLogger.logError(e, "mdm-notification", Log.INFO);
                } finally {
                    processingMessage = false;
                }
            }
        });

    }

    /**
     * Shows a message only when a stored user with a non-null euid exists. In the foreground, the
     * message is marked opened and then shown as a survey or a web view. In the background, a
     * notification is built only for PUSH data or data without features.
     */
    private static void handleNotification(MDMData data, Context context) {
        try {
            MDMUser user = MdmStarter.loadUser(context);
            if (user != null && user.getEuid() != null) {
                Boolean isAppForeground = isAppForeground(context);
                // In the foreground the content is shown inside the app, otherwise as a system notification
                if (isAppForeground) {
                    // Showing the message in the app counts as opening it, so the open report
                    // (with no item id) is started before anything is displayed.
                    markOpened(data, null, context);

                    MDMContent content = data.getContent();
                    // A survey on in-app data takes precedence over a web view. If neither
                    // applies, nothing is shown, although the open was already reported.
                    if (data.hasFeature(MDMData.Feature.INAPP) && content.getSurvey() != null) {
                        MDMInAppItem inAppItem = InAppManager.findItemById(data.getId(), context);
                        InAppManager.showIfActive(inAppItem);
                    } else if (content.getWebView() != null) {
                        // The broadcast carries the web view and the inbox flag under the keys
                        // that getWebViewExtra, hasWebViewExtra and isInboxIntent read back.
                        Intent broadcastIntent = new Intent(context, MDMNotificationReceiver.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("webview_intent_key", content.getWebView());
                        bundle.putBoolean("is_inbox_intent_key", data.hasFeature(MDMData.Feature.INBOX));
                        broadcastIntent.putExtras(bundle);
                        context.getApplicationContext().sendBroadcast(broadcastIntent);
                    }
                } else {
                    // A null or empty features array is treated like PUSH. Data carrying only
                    // INBOX or INAPP shows nothing while the app is in the background.
                    if (data.hasFeature(MDMData.Feature.PUSH) || data.getFeatures() == null || data.getFeatures().length == 0) {

                        // A non-empty gallery selects the carousel. Otherwise a plain big-text
                        // notification is built.
                        if (data.getContent() != null && data.getContent().getGallery() != null && data.getContent().getGallery().length > 0) {
                            CarouselNotification carouselNotification = new CarouselNotification();
                            carouselNotification.show(data, context);
                        } else {
                            // Runs on its own thread because the large icon is downloaded
                            // synchronously before notify is called.
                            Thread t = new Thread() {
                                public void run() {
                                    NotificationManager notificationManager;

                                    // Ids come from a process-wide counter, so each notification
                                    // gets a fresh id and earlier ones stay on screen instead of
                                    // being replaced.
                                    int id = NotificationIdGenerator.nextId();

                                    String channelId = "handsMDM";

                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                                    builder.setSmallIcon(DrawableIds.ic_notification_small);
                                    builder.setAutoCancel(true);
                                    builder.setContentTitle(data.getTitle());
                                    builder.setContentText(data.getBody());
                                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                                    bigTextStyle.bigText(data.getBody());
                                    builder.setStyle(bigTextStyle);

                                    String iconLargeUrl = data.getIconLarge();
                                    if (iconLargeUrl != null) {
                                        try {
                                            // If the download fails, the error is logged and the
                                            // notification is still posted without a large icon.
                                            Bitmap bitmap = NotificationImages.downloadBitmap(context, iconLargeUrl, data.getId());
                                            builder.setLargeIcon(bitmap);
                                        } catch (Throwable e) {
                                            MdmLogger.logError(e, "mdm-notification", Log.INFO);
                                        }
                                    }

                                    Intent broadcastIntent = new Intent(context, MDMNotificationReceiver.class);
                                    // The whole MDMData travels as a serializable extra under the
                                    // key that getDataExtra reads, so the receiver can rebuild the
                                    // message when the notification is tapped.
                                    broadcastIntent.putExtra("data_intent_key", data);
                                    // The request code is the current time cast to int, which
                                    // keeps pending intents of separate notifications distinct.
                                    // With FLAG_UPDATE_CURRENT, two intents created in the same
                                    // millisecond would share one pending intent, and the later
                                    // extras would replace the earlier ones.
                                    PendingIntent pintent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    builder.setContentIntent(pintent);

                                    notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (notificationManager != null) {
                                        // Notification channels exist from API 26 on. The channel
                                        // is registered again before every notify, so it is
                                        // present even on the first notification.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            NotificationChannel channel = new NotificationChannel(channelId, "Hands MDM",
                                                    NotificationManager.IMPORTANCE_DEFAULT);
                                            notificationManager.createNotificationChannel(channel);
                                        }

                                        notificationManager.notify(id, builder.build());
                                    }
                                }
                            };
                            t.start();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
    }

    /**
     * The app counts as foreground when some running process named after the package has
     * IMPORTANCE_FOREGROUND. A null ActivityManager or a null process list gives false.
     */
    private static Boolean isAppForeground(Context context) {
        Boolean isInForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    activityManager.getRunningAppProcesses();

            if (appProcesses == null)
                return isInForeground;

            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // The process name must equal the package name exactly, so a separate process
                // named with a suffix such as ":remote" does not count.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return isInForeground;
    }

    /**
     * Rewrites the whole history file each time: it loads, filters, appends the new entry and
     * saves.
     */
    private static void recordHistory(MDMData data, Context context) {
        MDMNotificationHistory[] currentHistory = loadHistory(context);

        // Only entries from the last 30 days are kept
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -30);
        long timeLimit = c.getTimeInMillis();

        List<MDMNotificationHistory> newHistoryList = new ArrayList<>();
        for (MDMNotificationHistory item : currentHistory) {
            // The comparison is strict, so an entry exactly at the limit is dropped. For example,
            // an entry 31 days old is removed and one 29 days old is kept.
            if (item.getDateTime().getTime() > timeLimit)
                newHistoryList.add(item);
        }
        // The new entry records only the campaign and pushset, which are the two fields
        // wasAlreadyReceived compares.
        newHistoryList.add(new MDMNotificationHistory(data.getCampaign(), data.getPushset()));

        MDMNotificationHistory[] newHistory = newHistoryList.toArray(new MDMNotificationHistory[0]);

        saveHistory(newHistory, context);
    }

    private static void saveHistory(MDMNotificationHistory[] notificationHistory, Context context) {
        JSONArray json = new JSONArray();
        for (MDMNotificationHistory history : notificationHistory) {
            json.put(history.toJson());
        }
        // The file is keyed by the array class, so loadHistory must pass the same class to read it
        // back.
        FileStorage.saveJson(context.getApplicationContext(), json.toString(), MDMNotificationHistory[].class);
    }

    /**
     * Returns an empty array when the stored text is not valid JSON. Entries that fail to parse
     * are logged and skipped, so one bad entry does not discard the rest.
     */
    private static MDMNotificationHistory[] loadHistory(Context context) {
        String jsonString = FileStorage.readJsonFile(context.getApplicationContext(), MDMNotificationHistory[].class);
        JSONArray json;

        try {
            json = new JSONArray(jsonString);
        } catch (JSONException e) {
            json = new JSONArray();
        }

        List<MDMNotificationHistory> notificationHistoryList = new ArrayList<>();
        for (int i = 0; i < json.length(); ++i) {
            try {
                JSONObject itemJson = json.getJSONObject(i);
                notificationHistoryList.add(new MDMNotificationHistory(itemJson));
            } catch (Throwable e) {
                MdmLogger.logError(e, "mdm-notification", Log.INFO);
            }
        }

        return notificationHistoryList.toArray(new MDMNotificationHistory[0]);
    }

    /**
     * Both campaign and pushset must match. The same campaign with a different pushset counts as a
     * new message.
     */
    private static boolean wasAlreadyReceived(MDMData data, Context context) {
        for (MDMNotificationHistory item : loadHistory(context)) {
            if (item.getCampaign().equals(data.getCampaign()) && item.getPushset().equals(data.getPushset()))
                return true;
        }
        return false;
    }

    /**
     * Builds the receipt report from campaign, pushset and the message's own dateTime, formatted
     * by Util.createDateFormat. Nothing is sent when no user is stored.
     */
    private static void sendReceiveReport(MDMData mdmData, Context context) {
        JSONObject json = new JSONObject();
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = Util.createDateFormat();

            json.put("campaign", mdmData.getCampaign());
            json.put("pushset", mdmData.getPushset());
            // The timestamp is taken from the message data, not from the moment of receipt.
            json.put("dateTime", sdf.format(mdmData.getDateTime()));

            MDMUser user = MdmStarter.loadUser(context);
            if (user != null) {
                String url = user.getEndpoints().getNotificationEndpoints().getReceivedUrl(context);
                queueReport(json.toString(), url, context);
            }
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
    }

    /**
     * Public so that receivers can report opens. On a background thread, it sends the open report
     * and then clears the unread flag of the matching inbox item. itemId may be null.
     */
    public static void markOpened(final MDMData data, final String itemId, Context context) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    sendOpenReport(data, itemId, context);

                    // The inbox lookup uses the message id, not itemId, so it runs whether or not
                    // an item id was given.
                    MDMInboxItem inboxItem = InboxManager.findItemById(data.getId(), context);
                    if (inboxItem != null && inboxItem.isUnread()) {
                        inboxItem.setUnread(false);
                        InboxManager.replaceItem(inboxItem, context);
                    }
                } catch (Throwable t) {
                    MdmLogger.logError(new Throwable("Could not process open.", t), "mdm-notification", Log.INFO);
                }
            }
        };
        t.start();
    }

    /**
     * Uses the same payload as the receipt report, plus itemId when it is non-null, and posts it
     * to the opened URL.
     */
    private static void sendOpenReport(MDMData mdmData, String itemId, Context context) {
        JSONObject json = new JSONObject();
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = Util.createDateFormat();

            json.put("campaign", mdmData.getCampaign());
            json.put("pushset", mdmData.getPushset());
            json.put("dateTime", sdf.format(mdmData.getDateTime()));
            if (itemId != null) {
                json.put("itemId", itemId);
            }

            MDMUser user = MdmStarter.loadUser(context);
            if (user != null) {
                String url = user.getEndpoints().getNotificationEndpoints().getOpenedUrl(context);
                queueReport(json.toString(), url, context);
            }
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
    }

    /**
     * Sends the interaction report on a background thread so callers on the main thread are not
     * blocked. Failures are wrapped and logged.
     */
    public static void reportInteraction(final MDMData data, final String itemId, Context context) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    sendInteractReport(data, itemId, context);
                } catch (Throwable t) {
                    MdmLogger.logError(new Throwable("Could not process interact.", t), "mdm-notification", Log.INFO);
                }
            }
        };
        t.start();
    }

    /**
     * Identical to sendOpenReport except that it posts to the interacted URL.
     */
    private static void sendInteractReport(MDMData mdmData, String itemId, Context context) {
        JSONObject json = new JSONObject();
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = Util.createDateFormat();

            json.put("campaign", mdmData.getCampaign());
            json.put("pushset", mdmData.getPushset());
            json.put("dateTime", sdf.format(mdmData.getDateTime()));
            if (itemId != null) {
                json.put("itemId", itemId);
            }

            MDMUser user = MdmStarter.loadUser(context);
            if (user != null) {
                String url = user.getEndpoints().getNotificationEndpoints().getInteractedUrl(context);
                queueReport(json.toString(), url, context);
            }
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
    }

    // Sends the report right away and also stores it in the request queue
    private static void queueReport(final String json, final String url, final Context context) {
        // The immediate send runs on its own thread, and its result is not checked. The enqueue
        // below therefore happens whether or not that send succeeds.
        try {
            Thread t = new Thread() {
                @Override
                public void run() {
                    HttpClient.sendJson(json, url, "POST", context);
                }
            };
            t.start();

            // Report requests are enqueued with false, whereas the push-token requests pass true.
            QueueManager.enqueue(url, json, "POST", new Date(), false, context);

            // Broadcasts to QueueReceiver right after enqueueing, as updatePushToken and
            // unregisterPushToken also do.
            Intent broadcastIntent = new Intent(context, QueueReceiver.class);
            context.getApplicationContext().sendBroadcast(broadcastIntent);
        } catch (Throwable t) {
            MdmLogger.logError(new Throwable("Could not save push report in queue.", t), "mdm-notification", Log.INFO);
        }
    }

    public static Boolean isInboxIntent(Intent intent) {
        // Set by the foreground web-view broadcast. It reads false when the extra is absent.
        return intent.getBooleanExtra("is_inbox_intent_key", false);
    }

    public static Boolean hasWebViewExtra(Intent intent) {
        return intent.hasExtra("webview_intent_key");
    }

    public static MDMWebView getWebViewExtra(Intent intent) {
        // Returns null when the extra is absent. The cast assumes the value was stored by
        // handleNotification.
        return (MDMWebView) intent.getSerializableExtra("webview_intent_key");
    }

    public static Boolean hasDataExtra(Intent intent) {
        return intent.hasExtra("data_intent_key");
    }

    public static MDMData getDataExtra(Intent intent) {
        // Returns null when the extra is absent. The value was put there by the notification's
        // content intent.
        return (MDMData) intent.getSerializableExtra("data_intent_key");
    }

    /**
     * True only when no message is being handled, the map is non-null and its sender equals "mdm".
     * The same map can therefore give different answers while another payload is in progress.
     */
    public static Boolean isMdmMessage(Map<String, String> data) {
        try {
            return !processingMessage && data != null && data.get("sender") != null && data.get("sender").equals("mdm");
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }

        return false;
    }

    private static void savePushToken(MDMPushToken pushToken, Context context) {
        // The token is stored as a single JSON object keyed by the MDMPushToken class.
        FileStorage.saveJson(context.getApplicationContext(), pushToken.toJson().toString(), MDMPushToken.class);
    }

    /**
     * Returns null for an empty file or unparsable JSON. refreshPushToken treats both cases as
     * having no token and sends the current one.
     */
    private static MDMPushToken loadPushToken(Context context) {
        String jsonString = FileStorage.readJsonFile(context.getApplicationContext(), MDMPushToken.class);
        if (jsonString.isEmpty()) {
            return null;
        }

        JSONObject json;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            return null;
        }

        return new MDMPushToken(json);
    }

    /**
     * Reads the opt-out flag from private preferences, defaulting to false. Any failure also reads
     * as not opted out.
     */
    public static boolean isOptedOut(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("MDMNotificationPrefs", Context.MODE_PRIVATE);
            return prefs.getBoolean("MDMNotificationOptOut", false);
        } catch (Exception e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
            return false;
        }
    }

    /**
     * Stores the token and enqueues it for the server. Work runs only after another
     * refreshPushToken round. A null or empty token is handed to unregisterPushToken instead.
     */
    public static void updatePushToken(final String token, final Context context) {
        refreshPushToken(context, new StartListener() {
            @Override
            public void onStart() {
                try {
                    if (token == null || token.isEmpty()) {
                        unregisterPushToken(context);
                        return;
                    }

                    // Saved before enqueueing, so later refreshPushToken checks compare Firebase's
                    // token against this one.
                    savePushToken(new MDMPushToken(token), context);

                    JSONObject json = new JSONObject();
                    json.put("token", token);

                    MDMUser user = MdmStarter.loadUser(context);
                    if (user != null) {
                        String url = user.getEndpoints().getNotificationEndpoints().getPushTokenUrl(context);
                        // Posts the token as {"token": ...}.
                        QueueManager.enqueue(url, json.toString(), "POST", new Date(), true, context);

                        Intent broadcastIntent = new Intent(context, QueueReceiver.class);
                        context.getApplicationContext().sendBroadcast(broadcastIntent);
                    }

                } catch (Throwable e) {
                    MdmLogger.logError(e, "mdm-notification", Log.INFO);
                }
            }
        });
    }

    /**
     * Replaces the stored token with an empty one rather than deleting the file, then enqueues a
     * DELETE with an empty body to the same push-token URL.
     */
    public static void unregisterPushToken(final Context context) {
        refreshPushToken(context, new StartListener() {
            @Override
            public void onStart() {
                try {
                    savePushToken(new MDMPushToken(""), context);

                    MDMUser user = MdmStarter.loadUser(context);
                    if (user != null) {
                        String url = user.getEndpoints().getNotificationEndpoints().getPushTokenUrl(context);
                        QueueManager.enqueue(url, "", "DELETE", new Date(), true, context);

                        Intent broadcastIntent = new Intent(context, QueueReceiver.class);
                        context.getApplicationContext().sendBroadcast(broadcastIntent);
                    }
                } catch (Throwable e) {
                    MdmLogger.logError(e, "mdm-notification", Log.INFO);
                }
            }
        });
    }

    /**
     * The first refreshPushToken call runs regardless of opt-out. Only the second call, whose
     * listener triggers a third, depends on isOptedOut. Each call starts the core library and
     * requests the Firebase id separately.
     */
    public static void registerDevice(final Context context) {
        refreshPushToken(context, null);

        try {
            if (!isOptedOut(context)) {
                refreshPushToken(context, new StartListener() {
                    @Override
                    public void onStart() {
                        refreshPushToken(context, null);
                    }
                });
            }
        } catch (Exception e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
    }

    /**
     * Starts the core library, fetches the Firebase instance id and compares it with the stored
     * token, sending an update when needed before calling the listener. The listener runs only on
     * this success path, so a failed Firebase task or an exception before it skips everything
     * gated behind it. A null listener is allowed.
     */
    private static void refreshPushToken(final Context context, final StartListener listener) {
        MdmStarter.startAsync(context, new StartListener() {
            @Override
            public void onStart() {
                try {
                    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            try {
                                String currentToken = instanceIdResult.getToken();
                                MDMPushToken pushToken = loadPushToken(context);
                                Boolean refresh = false;

                                // The token is sent again when none is stored, it has expired or it changed
                                if (pushToken == null || pushToken.getDateTime() == null) {
                                    refresh = true;
                                } else {
                                    Calendar vencimento = Calendar.getInstance();
                                    vencimento.setTime(pushToken.getDateTime());
                                    // For example, a token stored on day D with an expiry setting
                                    // of 7 is sent again once the current time passes D plus 7
                                    // days.
                                    vencimento.add(Calendar.DATE, MDMConfig.getDaysToExpirePushTokenForNotification(context.getApplicationContext()));

                                    Date agora = new Date();

                                    if (vencimento.getTimeInMillis() < agora.getTime() || !currentToken.equals(pushToken.getToken())) {
                                        refresh = true;
                                    }
                                }

                                if (refresh) {
                                    // updatePushToken is called before the listener, so the
                                    // listener runs whether or not a refresh was needed.
                                    updatePushToken(currentToken, context);
                                }

                                if (listener != null) {
                                    listener.onStart();
                                }
                            } catch (Throwable e) {
                                MdmLogger.logError(e, "mdm-notification", Log.INFO);
                            }
                        }
                    });
                } catch (Throwable e) {
                    MdmLogger.logError(e, "mdm-notification", Log.INFO);
                }

            }
        });
    }

}
