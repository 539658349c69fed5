/*
 * Persists inbox items as a JSON array in file storage and posts delivery, open and status reports
 * for notifications. The item methods each load the full stored list, rebuild it and save it back,
 * matching entries by their data id, with new items placed first. Each report method builds a JSON
 * body from the data's campaign, pushset and formatted dateTime, spawns a thread and POSTs the
 * body to an endpoint taken from the loaded user. When no user is stored the post is skipped, and
 * failures are logged, never thrown.
 */
package app.notification.messaging;

import android.content.Context;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.storage.FileStorage;
import br.com.quadevo.mdm.libs.android.core.http.HttpClient;
import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.MdmStarter;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInboxItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InboxManager {

    public static String getLastMessage() {
        return lastMessage;
    }

    private static String defaultTitle = "Inbox";
    private static String lastStatus = "";
    private static String lastMessage = "";

    /**
     * Runs sendDeliveryReport on a new thread so the POST stays off the caller's thread; errors
     * are wrapped and logged under mdm-notification.
     */
    public static void reportDeliveryAsync(final MDMData data, final Context context) {

        new Thread() {

            @Override
            public void run() {

                try {

                    sendDeliveryReport(data, context);

                } catch (Throwable t) {

                    MdmLogger.logError(new Throwable("Could not process status.", t), "mdm-notification", Log.INFO);

                }
            }
        }.start();
    }

    public static void reportOpenedAsync(final MDMData data, final Context context) {

        new Thread() {

            @Override
            public void run() {

                try {

                    sendOpenReport(data, context);

                } catch (Throwable t) {

                    MdmLogger.logError(new Throwable("Could not process status.", t), "mdm-notification", Log.INFO);

                }
            }
        }.start();
    }

    /**
     * Unparsable stored content gives an empty array, and bad elements are logged and skipped, so
     * the result may hold fewer items than the file. Writers built on it drop those elements when
     * they save.
     */
    public static MDMInboxItem[] loadItems(final Context context) {

        final String FEATURE_NAME = "mdm-notification";
        JSONArray jArray;

        String readValue = FileStorage.readJsonFile(context.getApplicationContext(), MDMInboxItem[].class);

        try {

            jArray = new JSONArray(readValue);

        } catch (JSONException jsonEx) {

            jArray = new JSONArray();
        }

        List<MDMInboxItem> items = new ArrayList<MDMInboxItem>();

        for(int i = 0; i < jArray.length(); i++) {

            try {

                JSONObject jObject = jArray.getJSONObject(i);
                MDMInboxItem inboxItem = new MDMInboxItem(jObject);
                items.add(inboxItem);
            } catch (Throwable t) {

                MdmLogger.logError(t, FEATURE_NAME, Log.INFO);
            }

        }

        return items.toArray(new MDMInboxItem[0]);
    }

    public static String getDefaultTitle() {

        return defaultTitle;
    }

    public static String getLastStatus() {

        return lastStatus;
    }

    /**
     * Keeps every entry whose data id differs, so all duplicates of the id are removed; no match
     * saves the list unchanged.
     */
    public static void removeItem(MDMInboxItem item, Context context) {

        MDMInboxItem inboxItems[] = loadItems(context);
        JSONArray jInboxItems = new JSONArray();

        for (MDMInboxItem inbox : inboxItems) {

            if(!inbox.getData().getId().equals(item.getData().getId()))
                jInboxItems.put(inbox.toJson());
        }

        FileStorage.saveJson(context.getApplicationContext(), jInboxItems.toString(), MDMInboxItem[].class);
    }

    /**
     * Swaps each entry with a matching data id for the given item in place, keeping order; an item
     * absent from storage is not added.
     */
    public static void replaceItem(MDMInboxItem item, Context context) {

        MDMInboxItem inboxItems[] = loadItems(context);
        JSONArray jInboxItems = new JSONArray();

        for (MDMInboxItem inbox : inboxItems) {

            if(!inbox.getData().getId().equals(item.getData().getId())) {

                jInboxItems.put(inbox.toJson());
            } else {

                jInboxItems.put(item.toJson());
            }
        }

        FileStorage.saveJson(context.getApplicationContext(), jInboxItems.toString(), MDMInboxItem[].class);
    }

    /**
     * Open reports carry only campaign, pushset and dateTime.
     */
    private static void sendOpenReport (MDMData data, Context context) {

        JSONObject jObject = new JSONObject();

        try {

            SimpleDateFormat format = Util.createDateFormat();

            jObject.put("campaign", data.getCampaign());
            jObject.put("pushset", data.getPushset());
            jObject.put("dateTime", format.format(data.getDateTime()));

            MDMUser user = MdmStarter.loadUser(context);
            if(user != null) {

                String endpoint = user.getEndpoints().getNotificationEndpoints().getInboxOpenEndpoint(context);
                enqueueReport(jObject.toString(), endpoint, context);
            }
        } catch (Throwable t) {

            MdmLogger.logError(t, "mdm-inbox", Log.INFO);
        }
    }

    /**
     * read is sent as a JSON boolean and status by its toString. A null status makes
     * sendStatusReport fail, and that failure is logged and the report dropped.
     */
    public static void reportStatusAsync( final MDMData data, final MDMInboxItem.Status status, final boolean read, final Context context) {

        new Thread() {

            @Override
            public void run() {

                try {

                    sendStatusReport(data, status, read, context);

                } catch(Throwable t) {

                    MdmLogger.logError(new Throwable("Could not process status.", t), "mdm-notification", Log.INFO);

                }
            }
        }.start();
    }

    /**
     * Returns the first entry in stored, newest-first order whose data id equals id, or null.
     */
    public static MDMInboxItem findItemById(String id, Context context) {

        for (MDMInboxItem item : loadItems(context)) {

            if(item.getData().getId().equals(id)) {

                return item;
            }
        }

        return null;
    }

    /**
     * Prepends without checking for an existing id, so adding the same item twice stores two
     * entries; replaceItem and removeItem then act on both.
     */
    public static void addItem(MDMInboxItem item, Context context) {

        MDMInboxItem inboxes[] = loadItems(context);
        JSONArray jInboxes = new JSONArray();

        jInboxes.put(item.toJson());

        for (MDMInboxItem inbox : inboxes) {

            jInboxes.put(inbox.toJson());
        }

        FileStorage.saveJson(context.getApplicationContext(), jInboxes.toString(), MDMInboxItem[].class);
    }

    private static void sendStatusReport(MDMData data, MDMInboxItem.Status status, boolean read, Context context) {

        JSONObject jObject = new JSONObject();

        try {

            SimpleDateFormat format = Util.createDateFormat();

            jObject.put("campaign", data.getCampaign());
            jObject.put("pushset", data.getPushset());
            jObject.put("dateTime", format.format(data.getDateTime()));

            jObject.put("status", status.toString());
            jObject.put("read", read);

            MDMUser user = MdmStarter.loadUser(context);
            if(user != null) {

                String endpoint = user.getEndpoints().getNotificationEndpoints().getInboxStatusEndpoint(context);
                enqueueReport(jObject.toString(), endpoint, context);
            }
        } catch (Throwable t) {

            MdmLogger.logError(t, "mdm-inbox", Log.INFO);
        }
    }

    private static void sendDeliveryReport(MDMData data, Context context) {

        JSONObject jObject = new JSONObject();

        try {

            SimpleDateFormat format = Util.createDateFormat();

            jObject.put("campaign", data.getCampaign());
            jObject.put("pushset", data.getPushset());
            jObject.put("dateTime", format.format(data.getDateTime()));

            MDMUser user = MdmStarter.loadUser(context);
            if(user != null) {
                String endpoint = user.getEndpoints().getNotificationEndpoints().getInboxDeliveryEndpoint(context);
                enqueueReport(jObject.toString(), endpoint, context);
            }
        } catch (Throwable t) {

            MdmLogger.logError(t, "mdm-inbox", Log.INFO);
        }
    }

    /**
     * POSTs the body through HttpClient.sendJson; any Throwable is logged under mdm-inbox and
     * swallowed, so callers never learn of a failure.
     */
    private static void enqueueReport (String jsonStatus, String endpoint, Context context) {

        try {

            HttpClient.sendJson(jsonStatus, endpoint, "POST", context);

        } catch (Throwable t) {

            MdmLogger.logError(new Throwable("Could not save push report in queue.", t), "mdm-inbox", Log.INFO);

        }

    }
}
