/*
 * Keeps a set of timing, location, push, queue and permission-prompt settings, stored as one JSON
 * document through FileStorage and refreshed from a server endpoint. Every static getter reads the
 * file anew through getPersistedInstance, which builds an object from the declared defaults,
 * overlays the stored JSON with fromJson, and then falls back to a default if the field is null.
 * start calls loadRemoteConfig only when no update date is stored. loadRemoteConfig fetches on a
 * background thread, merges the response in updateAndPersist, writes it with toJson, and then
 * calls scheduleConfigUpdate to set an alarm daysToUpdateConfig days after the new update date.
 * The static instance field is shared between readers and the writer and is replaced only under
 * the class lock.
 */
package br.com.quadevo.mdm.libs.android.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.storage.FileStorage;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;
import br.com.quadevo.mdm.libs.android.core.http.HttpClient;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;
import br.com.quadevo.mdm.libs.android.core.receivers.ConfigUpdateReceiver;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Objects are built only inside this class; outside code reads values through the static getters,
 * each of which returns a plain value rather than the object.
 */
public final class MDMConfig implements Serializable, JsonConvertible {

    private static final long serialVersionUID = -4834403359129453773L;

    // Data
    private Date lastUpdateDate = null;

    /**
     * Days added to lastUpdateDate in scheduleConfigUpdate to time the next remote fetch; with 1,
     * an update made at 10:00 schedules the next fetch for 10:00 the following day.
     */
    private Integer daysToUpdateConfig = 1;
    private Integer daysToUpdateAdClusters = 2;

    private Integer hoursToCallStartDevicebehavior = 32;
    private Integer daysToSendDatabehavior = 1;

    private Integer hoursToCallStartAppbehavior = 32;
    private Integer daysToSendAppbehavior = 7;
    /**
     * Default prompt texts in Portuguese; each is replaced when the server response carries its
     * key.
     */
    private String titlePermissionAppBehavior = "Permissão de acesso ao uso";
    private String messagePermissionAppBehavior = "Este aplicativo analisa dados do seu aparelho para oferecer publicidade mais relevante ao seus interesses e perfil. Dados pessoais não são acessados.";
    private String positivePermissionAppBehavior = "Permitir";
    private String negativePermissionAppBehavior = "Negar";

    // Location
    private Integer metersToSendGeobehavior = 100;
    private Integer minutesToStartVisitForGeobehavior = 10;
    private Integer topWifiListGeobehavior = 5;
    private Integer minutesToCallServiceGeobehavior = 1;
    private Integer hoursToCallStartGeobehavior = 32;
    private Integer minutesToSendLocationGeobehavior = 10;
    private Integer minutesToSendActivityGeobehavior = 10;
    /**
     * minutesMaxWaitTimeGeobehavior, minutesFastestIntervalGeobehavior and
     * minutesIntervalGeobehavior are not written by toJson, nor read by fromJson or
     * updateAndPersist, so their getters always return these declared values.
     */
    private Integer minutesMaxWaitTimeGeobehavior = 5;
    private Integer minutesFastestIntervalGeobehavior = 1;
    private Integer minutesIntervalGeobehavior = 2;

    // Push
    private Integer daysToExpirePushTokenForNotification = 30;
    private Integer hoursToPostponeInAppNotification = 6;

    // Network
    private Integer attemptsToSendQueueItem = minutesFastestIntervalGeobehavior;
    /**
     * Likewise copies hoursToPostponeInAppNotification, so the default here is 6 unless that
     * earlier default changes.
     */
    private Integer hoursBeforeSendQueueNonWifi = hoursToPostponeInAppNotification;
    private Integer minutesBeforeRetryQueue = 60;

    /**
     * Last object built by getPersistedInstance or updateAndPersist; persistInstance writes
     * whatever this holds, so it is replaced only while holding the class lock.
     */
    private static MDMConfig instance;
    /**
     * Set while a fetch thread runs so loadRemoteConfig does not start another; the thread clears
     * it at its end whether the fetch worked or failed.
     */
    private static boolean isRunning = false;

    /**
     * Private so objects only come from this class; a new object carries the declared defaults,
     * which the getters use as fallbacks.
     */
    private MDMConfig() {
    }

    /**
     * Re-reads and parses the stored JSON on every call, so frequent calls cost a file read each;
     * a null field falls back to a fresh object's default, and the Integer is unboxed on return.
     */
    public static int getAttemptsToSendQueueItem(Context context) {
        Integer value = getPersistedInstance(context).attemptsToSendQueueItem;
        return value == null ? new MDMConfig().attemptsToSendQueueItem : value;
    }

    public static int getDaysToExpirePushTokenForNotification(Context context) {
        Integer value = getPersistedInstance(context).daysToExpirePushTokenForNotification;
        return value == null ? new MDMConfig().daysToExpirePushTokenForNotification : value;
    }

    public static int getDaysToSendAppbehavior(Context context) {
        Integer value = getPersistedInstance(context).daysToSendAppbehavior;
        return value == null ? new MDMConfig().daysToSendAppbehavior : value;
    }

    public static int getDaysToSendDatabehavior(Context context) {
        Integer value = getPersistedInstance(context).daysToSendDatabehavior;
        return value == null ? new MDMConfig().daysToSendDatabehavior : value;
    }

    public static int getDaysToUpdateAdClusters(Context context) {
        Integer value = getPersistedInstance(context).daysToUpdateAdClusters;
        return value == null ? new MDMConfig().daysToUpdateAdClusters : value;
    }

    public static int getDaysToUpdateConfig(Context context) {
        Integer value = getPersistedInstance(context).daysToUpdateConfig;
        return value == null ? new MDMConfig().daysToUpdateConfig : value;
    }

    public static int getHoursBeforeSendQueueNonWifi(Context context) {
        Integer value = getPersistedInstance(context).hoursBeforeSendQueueNonWifi;
        return value == null ? new MDMConfig().hoursBeforeSendQueueNonWifi : value;
    }

    public static int getHoursToCallStartAppbehavior(Context context) {
        Integer value = getPersistedInstance(context).hoursToCallStartAppbehavior;
        return value == null ? new MDMConfig().hoursToCallStartAppbehavior : value;
    }

    public static int getHoursToCallStartDevicebehavior(Context context) {
        Integer value = getPersistedInstance(context).hoursToCallStartDevicebehavior;
        return value == null ? new MDMConfig().hoursToCallStartDevicebehavior : value;
    }

    public static int getHoursToCallStartGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).hoursToCallStartGeobehavior;
        return value == null ? new MDMConfig().hoursToCallStartGeobehavior : value;
    }

    public static int getHoursToPostponeInAppNotification(Context context) {
        Integer value = getPersistedInstance(context).hoursToPostponeInAppNotification;
        return value == null ? new MDMConfig().hoursToPostponeInAppNotification : value;
    }

    /**
     * Returns null when no update has been stored, because the default is null too; start and
     * scheduleConfigUpdate rely on that null.
     */
    public static Date getLastUpdateDate(Context context) {
        Date value = getPersistedInstance(context).lastUpdateDate;
        return value == null ? new MDMConfig().lastUpdateDate : value;
    }

    public static String getMessagePermissionAppBehavior(Context context) {
        String value = getPersistedInstance(context).messagePermissionAppBehavior;
        return value == null ? new MDMConfig().messagePermissionAppBehavior : value;
    }

    public static int getMetersToSendGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).metersToSendGeobehavior;
        return value == null ? new MDMConfig().metersToSendGeobehavior : value;
    }

    public static int getMinutesBeforeRetryQueue(Context context) {
        Integer value = getPersistedInstance(context).minutesBeforeRetryQueue;
        return value == null ? new MDMConfig().minutesBeforeRetryQueue : value;
    }

    /**
     * Always 1, as no stored or fetched JSON is ever applied to this field.
     */
    public static int getMinutesFastestIntervalGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).minutesFastestIntervalGeobehavior;
        return value == null ? new MDMConfig().minutesFastestIntervalGeobehavior : value;
    }

    /**
     * Always 2, for the same reason as the fastest interval above.
     */
    public static int getMinutesIntervalGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).minutesIntervalGeobehavior;
        return value == null ? new MDMConfig().minutesIntervalGeobehavior : value;
    }

    /**
     * Always 5, for the same reason as the fastest interval above.
     */
    public static int getMinutesMaxWaitTimeGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).minutesMaxWaitTimeGeobehavior;
        return value == null ? new MDMConfig().minutesMaxWaitTimeGeobehavior : value;
    }

    public static int getMinutesToCallServiceGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).minutesToCallServiceGeobehavior;
        return value == null ? new MDMConfig().minutesToCallServiceGeobehavior : value;
    }

    public static int getMinutesToSendActivityGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).minutesToSendActivityGeobehavior;
        return value == null ? new MDMConfig().minutesToSendActivityGeobehavior : value;
    }

    public static int getMinutesToSendLocationGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).minutesToSendLocationGeobehavior;
        return value == null ? new MDMConfig().minutesToSendLocationGeobehavior : value;
    }

    public static int getMinutesToStartVisitForGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).minutesToStartVisitForGeobehavior;
        return value == null ? new MDMConfig().minutesToStartVisitForGeobehavior : value;
    }

    public static String getNegativePermissionAppBehavior(Context context) {
        String value = getPersistedInstance(context).negativePermissionAppBehavior;
        return value == null ? new MDMConfig().negativePermissionAppBehavior : value;
    }

    /**
     * Holds the class lock so it cannot replace instance while updateAndPersist is swapping and
     * writing it. A new object is built on each call, so a value persisted since the previous call
     * is picked up.
     */
    private static synchronized MDMConfig getPersistedInstance(Context context) {
        String json = FileStorage.loadJson(context, MDMConfig.class);
        JSONObject obj;
        if (!json.isEmpty()) {
            try {
                obj = new JSONObject(json);
            } catch (Throwable ignore) {
                obj = null;
            }
        } else {
            obj = null;
        }
        instance = new MDMConfig();
        // fromJson stops at the first missing or bad key, so keys after it keep their defaults.
        if (obj != null) instance.fromJson(obj);
        return instance;
    }

    public static String getPositivePermissionAppBehavior(Context context) {
        String value = getPersistedInstance(context).positivePermissionAppBehavior;
        return value == null ? new MDMConfig().positivePermissionAppBehavior : value;
    }

    public static String getTitlePermissionAppBehavior(Context context) {
        String value = getPersistedInstance(context).titlePermissionAppBehavior;
        return value == null ? new MDMConfig().titlePermissionAppBehavior : value;
    }

    public static int getTopWifiListGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).topWifiListGeobehavior;
        return value == null ? new MDMConfig().topWifiListGeobehavior : value;
    }

    /**
     * Starts the fetch on a new thread and returns at once; callers get no result and see its
     * effect only through the persisted values.
     */
    public static void loadRemoteConfig(Context context) {
        // Does nothing while a fetch started earlier still has the flag set.
        if (isRunning) {
            return;
        }
        isRunning = true;

        final Context applicationContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Get data from server; until it answers, the stored settings stand
                    JSONObject postData = getPersistedInstance(applicationContext).toJson();
                    MDMUser mdmUser = MdmStarter.loadUser(context);
                    // Without a loaded user there is no endpoint, so nothing is fetched or
                    // persisted and no new alarm is set; only the flag is cleared.
                    if (mdmUser != null) {
                        // Runs on this background thread, so waiting on the network here does not
                        // hold up the caller of loadRemoteConfig.
                        String ret = HttpClient.httpGet(mdmUser.getEndpoints().getConfigEndpoint().getUrl(context), applicationContext);
                        // A null or unparsable response leaves postData at the stored settings.
                        // updateAndPersist keeps them with a new lastUpdateDate, which pushes the
                        // next attempt out by daysToUpdateConfig days.
                        if (ret != null) {
                            try {
                                postData = new JSONObject(ret);
                            } catch (JSONException e) {
                                // Logged at INFO level; postData keeps the stored settings taken
                                // above.
                                MdmLogger.logError(e, "mdm-core", Log.INFO);
                            }
                        }

                        // Update and persist
                        updateAndPersist(postData, applicationContext);

                        // Schedule new alarm
                        scheduleConfigUpdate(applicationContext);
                    }
                } catch (Throwable t) {
                    // A failure before scheduleConfigUpdate, for example while building the
                    // endpoint URL or persisting, skips rescheduling in this run;
                    // scheduleConfigUpdate catches its own errors.
                    MdmLogger.logError(new Throwable("Could not update config.", t), "mdm-core", Log.INFO);
                }

                // Reached after success and failure alike, so a later call can fetch again.
                isRunning = false;
            }
        }.start();

    }

    /**
     * Writes the static instance rather than a parameter, so the caller must set instance first
     * and hold the class lock, as updateAndPersist does.
     */
    private static void persistInstance(Context context) {
        FileStorage.saveJson(context, instance.toJson().toString(), MDMConfig.class);
    }

    /**
     * The base time is the stored update date, or now when none is stored, and daysToUpdateConfig
     * days are added to it; after a fetch, that means now plus those days.
     */
    public static void scheduleConfigUpdate(Context context) {
        try {
            Date lastConfigDate = getLastUpdateDate(context);

            Calendar calendar = Calendar.getInstance();
            if (lastConfigDate != null) {
                calendar.setTime(lastConfigDate);
            }

            // Define days from last update
            int daysToPost = getDaysToUpdateConfig(context);
            // Adding to DAY_OF_MONTH carries into the month: a base of 31 January at 10:00 plus 1
            // day gives 1 February at 10:00.
            calendar.add(Calendar.DAY_OF_MONTH, daysToPost);

            // Explicit intent for the config update receiver
            Intent intent = new Intent(context, ConfigUpdateReceiver.class);
            // Pending intent instance
            PendingIntent pending = PendingIntent.getBroadcast(context, (int) calendar.getTimeInMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // AlarmManager instance
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Without the alarm service no alarm is set and the method returns without a log
            // entry.
            if (alarmManager != null) {
                // Set alarm
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // Before KitKat, set fires at the given time; from KitKat on, set may be
                    // deferred, so setExact keeps the exact time. RTC_WAKEUP wakes the device at
                    // that wall-clock time, and a time already past fires promptly.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                }
            }
        } catch (Throwable t) {
            // Catches everything so a scheduling failure never reaches the caller, including the
            // fetch thread in loadRemoteConfig.
            MdmLogger.logError(new Throwable("Could not schedule config update.", t), "mdm-core", Log.INFO);
        }
    }

    /**
     * Fetches only when no update date is stored, as on first run, with a missing or unparsable
     * file, or when stored JSON lacks a readable lastUpdateDate; otherwise it does nothing and
     * sets no alarm.
     */
    public static void start(Context context) {
        Context applicationContext = context.getApplicationContext();
        try {
            // Load remote config if it was never updated
            if (getLastUpdateDate(applicationContext) == null) {
                loadRemoteConfig(applicationContext);
            }
        } catch (Throwable t) {
            MdmLogger.logError(new Throwable("Could not start MDMConfig.", t), "mdm-core", Log.INFO);
        }
    }

    /**
     * Builds from declared defaults, not from the stored object, so a key absent from json takes
     * its default: a response without daysToUpdateConfig resets it to 1 even if 3 was stored.
     * Unknown keys, including lastUpdateDate, are ignored.
     */
    private static void updateAndPersist(JSONObject json, Context context) {
        MDMConfig configInstance = new MDMConfig();
        for (Iterator<String> key = json.keys(); key.hasNext(); ) {
            String name = key.next();
            switch (name) {
                case "daysToUpdateConfig":
                    // optInt falls back to the default when the value cannot be read as a number;
                    // a numeric string such as "3" is read as 3, and a fraction such as 2.7
                    // becomes 2.
                    configInstance.daysToUpdateConfig = json.optInt(name, configInstance.daysToUpdateConfig);
                    break;
                case "daysToUpdateAdClusters":
                    configInstance.daysToUpdateAdClusters = json.optInt(name, configInstance.daysToUpdateAdClusters);
                    break;
                case "hoursToCallStartDevicebehavior":
                    configInstance.hoursToCallStartDevicebehavior = json.optInt(name, configInstance.hoursToCallStartDevicebehavior);
                    break;
                case "daysToSendDatabehavior":
                    configInstance.daysToSendDatabehavior = json.optInt(name, configInstance.daysToSendDatabehavior);
                    break;
                case "daysToSendAppbehavior":
                    configInstance.daysToSendAppbehavior = json.optInt(name, configInstance.daysToSendAppbehavior);
                    break;
                case "titlePermissionAppBehavior":
                    // optString keeps the default only when the key has no value; a non-string
                    // value is turned into its string form, so a number 5 becomes "5".
                    configInstance.titlePermissionAppBehavior = json.optString(name, configInstance.titlePermissionAppBehavior);
                    break;
                case "messagePermissionAppBehavior":
                    configInstance.messagePermissionAppBehavior = json.optString(name, configInstance.messagePermissionAppBehavior);
                    break;
                case "positivePermissionAppBehavior":
                    configInstance.positivePermissionAppBehavior = json.optString(name, configInstance.positivePermissionAppBehavior);
                    break;
                case "negativePermissionAppBehavior":
                    configInstance.negativePermissionAppBehavior = json.optString(name, configInstance.negativePermissionAppBehavior);
                    break;
                case "hoursToCallStartAppbehavior":
                    configInstance.hoursToCallStartAppbehavior = json.optInt(name, configInstance.hoursToCallStartAppbehavior);
                    break;
                case "minutesToSendLocationGeobehavior":
                    configInstance.minutesToSendLocationGeobehavior = json.optInt(name, configInstance.minutesToSendLocationGeobehavior);
                    break;
                case "minutesToSendActivityGeobehavior":
                    configInstance.minutesToSendActivityGeobehavior = json.optInt(name, configInstance.minutesToSendActivityGeobehavior);
                    break;
                case "metersToSendGeobehavior":
                    configInstance.metersToSendGeobehavior = json.optInt(name, configInstance.metersToSendGeobehavior);
                    break;
                case "minutesToStartVisitForGeobehavior":
                    configInstance.minutesToStartVisitForGeobehavior = json.optInt(name, configInstance.minutesToStartVisitForGeobehavior);
                    break;
                case "topWifiListGeobehavior":
                    configInstance.topWifiListGeobehavior = json.optInt(name, configInstance.topWifiListGeobehavior);
                    break;
                case "minutesToCallServiceGeobehavior":
                    configInstance.minutesToCallServiceGeobehavior = json.optInt(name, configInstance.minutesToCallServiceGeobehavior);
                    break;
                case "hoursToCallStartGeobehavior":
                    configInstance.hoursToCallStartGeobehavior = json.optInt(name, configInstance.hoursToCallStartGeobehavior);
                    break;
                case "daysToExpirePushTokenForNotification":
                    configInstance.daysToExpirePushTokenForNotification = json.optInt(name, configInstance.daysToExpirePushTokenForNotification);
                    break;
                case "hoursToPostponeInAppNotification":
                    configInstance.hoursToPostponeInAppNotification = json.optInt(name, configInstance.hoursToPostponeInAppNotification);
                    break;
                case "attemptsToSendQueueItem":
                    configInstance.attemptsToSendQueueItem = json.optInt(name, configInstance.attemptsToSendQueueItem);
                    break;
                case "hoursBeforeSendQueueNonWifi":
                    configInstance.hoursBeforeSendQueueNonWifi = json.optInt(name, configInstance.hoursBeforeSendQueueNonWifi);
                    break;
                case "minutesBeforeRetryQueue":
                    configInstance.minutesBeforeRetryQueue = json.optInt(name, configInstance.minutesBeforeRetryQueue);
                    break;
            }
        }
        // The update time is always this device's current time, never a value from the response,
        // and it is what scheduleConfigUpdate counts from next.
        configInstance.lastUpdateDate = new Date();
        // Swaps and writes under the same lock getPersistedInstance holds, so a concurrent reader
        // cannot replace instance before persistInstance writes it.
        synchronized (MDMConfig.class) {
            instance = configInstance;

            persistInstance(context);
        }
    }

    /**
     * Reads keys in the order listed with throwing accessors, and the first missing or malformed
     * key ends the read, keeping values set before it and defaults after it. lastUpdateDate comes
     * first, so without it every field keeps its previous value.
     */
    public void fromJson(JSONObject json) {
        try {
            String tempString;

            tempString = json.getString("lastUpdateDate");
            lastUpdateDate = Util.createDateFormat().parse(tempString);
            // getInt accepts numeric strings and truncates fractions like optInt does, but throws
            // when the key is absent or the value is not a number.
            daysToUpdateConfig = json.getInt("daysToUpdateConfig");
            daysToUpdateAdClusters = json.getInt("daysToUpdateAdClusters");
            hoursToCallStartDevicebehavior = json.getInt("hoursToCallStartDevicebehavior");
            daysToSendDatabehavior = json.getInt("daysToSendDatabehavior");
            hoursToCallStartAppbehavior = json.getInt("hoursToCallStartAppbehavior");
            daysToSendAppbehavior = json.getInt("daysToSendAppbehavior");
            titlePermissionAppBehavior = json.getString("titlePermissionAppBehavior");
            messagePermissionAppBehavior = json.getString("messagePermissionAppBehavior");
            positivePermissionAppBehavior = json.getString("positivePermissionAppBehavior");
            negativePermissionAppBehavior = json.getString("negativePermissionAppBehavior");
            metersToSendGeobehavior = json.getInt("metersToSendGeobehavior");
            minutesToStartVisitForGeobehavior = json.getInt("minutesToStartVisitForGeobehavior");
            topWifiListGeobehavior = json.getInt("topWifiListGeobehavior");
            minutesToCallServiceGeobehavior = json.getInt("minutesToCallServiceGeobehavior");
            hoursToCallStartGeobehavior = json.getInt("hoursToCallStartGeobehavior");
            minutesToSendLocationGeobehavior = json.getInt("minutesToSendLocationGeobehavior");
            minutesToSendActivityGeobehavior = json.getInt("minutesToSendActivityGeobehavior");
            hoursToPostponeInAppNotification = json.getInt("hoursToPostponeInAppNotification");
            attemptsToSendQueueItem = json.getInt("attemptsToSendQueueItem");
            hoursBeforeSendQueueNonWifi = json.getInt("hoursBeforeSendQueueNonWifi");
            minutesBeforeRetryQueue = json.getInt("minutesBeforeRetryQueue");
            daysToExpirePushTokenForNotification = json.getInt("daysToExpirePushTokenForNotification");
        } catch (Throwable t) {
            // Logged at INFO level and not rethrown, so callers cannot tell a partial read from a
            // full one.
            MdmLogger.logError(t, "mdm-core", Log.INFO);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject propertiesJson = new JSONObject();
        // lastUpdateDate is formatted and put first; if that or any later put throws, the catch
        // returns the object holding only the keys put before the failure.
        try {
            // Data
            propertiesJson.put("lastUpdateDate", Util.createDateFormat().format(lastUpdateDate));

            propertiesJson.put("daysToUpdateConfig", daysToUpdateConfig);
            propertiesJson.put("daysToUpdateAdClusters", daysToUpdateAdClusters);

            propertiesJson.put("hoursToCallStartDevicebehavior", hoursToCallStartDevicebehavior);
            propertiesJson.put("daysToSendDatabehavior", daysToSendDatabehavior);

            propertiesJson.put("hoursToCallStartAppbehavior", hoursToCallStartAppbehavior);
            propertiesJson.put("daysToSendAppbehavior", daysToSendAppbehavior);
            propertiesJson.put("titlePermissionAppBehavior", titlePermissionAppBehavior);
            propertiesJson.put("messagePermissionAppBehavior", messagePermissionAppBehavior);
            propertiesJson.put("positivePermissionAppBehavior", positivePermissionAppBehavior);
            propertiesJson.put("negativePermissionAppBehavior", negativePermissionAppBehavior);

            // Location
            propertiesJson.put("metersToSendGeobehavior", metersToSendGeobehavior);
            propertiesJson.put("minutesToStartVisitForGeobehavior", minutesToStartVisitForGeobehavior);
            propertiesJson.put("topWifiListGeobehavior", topWifiListGeobehavior);
            propertiesJson.put("minutesToCallServiceGeobehavior", minutesToCallServiceGeobehavior);
            propertiesJson.put("hoursToCallStartGeobehavior", hoursToCallStartGeobehavior);
            propertiesJson.put("minutesToSendLocationGeobehavior", minutesToSendLocationGeobehavior);
            propertiesJson.put("minutesToSendActivityGeobehavior", minutesToSendActivityGeobehavior);

            // Push
            propertiesJson.put("hoursToPostponeInAppNotification", hoursToPostponeInAppNotification);
            propertiesJson.put("daysToExpirePushTokenForNotification", daysToExpirePushTokenForNotification);

            // Network
            propertiesJson.put("attemptsToSendQueueItem", attemptsToSendQueueItem);
            propertiesJson.put("hoursBeforeSendQueueNonWifi", hoursBeforeSendQueueNonWifi);
            propertiesJson.put("minutesBeforeRetryQueue", minutesBeforeRetryQueue);
        } catch (Throwable t) {
            MdmLogger.logError(t, "mdm-core", Log.INFO);
        }
        // Never null; at worst an empty object, which updateAndPersist would turn into all
        // defaults with a fresh date.
        return propertiesJson;
    }
}
