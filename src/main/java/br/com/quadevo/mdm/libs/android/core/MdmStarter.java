/*
 * Registers the app install with the MDM server and keeps the result in a stored MDMUser.
 * startAsync lets one thread at a time run checkStartPermission. That method loads or creates the
 * user, decides whether a new start request is due, posts it, and saves the user with its
 * server-issued euid and endpoints. On success startAsync starts MDMConfig and behavior tracking
 * and then calls the queued listeners. stop clears the stored start state and immediately runs the
 * same check again.
 */
package br.com.quadevo.mdm.libs.android.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.R;
import br.com.quadevo.mdm.libs.android.core.models.Endpoints;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;
import br.com.quadevo.mdm.libs.android.core.http.HttpClient;
import br.com.quadevo.mdm.libs.android.core.storage.FileStorage;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class MdmStarter {

    /**
     * Set true after a successful start; MdmLogger reads it to decide whether to print its own
     * failures.
     */
    private static Boolean started = false;
    /**
     * Starts equal to started, that is false; it is true while a thread owns the start sequence.
     */
    private static Boolean starting = MdmStarter.started;

    private static List<StartListener> pendingListeners = new CopyOnWriteArrayList<StartListener>();

    public static Boolean isStarted() {
        return MdmStarter.started;
    }

    /**
     * Clearing startedDate forces checkStartPermission to post a new start request right away, so
     * the return value tells whether the server granted a new start.
     */
    public static Boolean stop(Context context) {

        MDMUser user = MdmStarter.loadUser(context);
        if (user != null) {
            user.setStarted(false);
            user.setStartedDate(null);
            user.setEuid(null);

            FileStorage.saveJson(context, user.toJson().toString(), MDMUser.class);
        }

        return MdmStarter.checkStartPermission(context);
    }

    private static Boolean checkStartPermission(Context context) {

        MDMUser user = MdmStarter.loadUser(context);
        String advertisingId = getAdvertisingId(context);

        if (user == null) {
            return false;
        }

        // Without any advertising id, whether from Play services or stored, no request is made and
        // start is refused.
        if (TextUtils.isEmpty(user.getAdvertisingId()) && TextUtils.isEmpty(advertisingId)) {
            return false;
        }

        // The stored id stands in when Play services returns none, so a temporary failure there
        // doesn't count as an id change.
        if (TextUtils.isEmpty(advertisingId)) {
            advertisingId = user.getAdvertisingId();
        }

        try {

            boolean reloadRequired = user.getStartedDate() == null;
            if (!reloadRequired) {
                // A refused or failed start is retried only after a day has passed: an attempt at
                // 09:00 that got no euid is repeated on the first check after 09:00 the next day.
                if (!user.isStarted()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(user.getStartedDate());
                    calendar.add(Calendar.DATE, 1);

                    reloadRequired = calendar.getTimeInMillis() < new Date().getTime();
                } else {
                    // A started user registers again when the advertising id or the SDK version
                    // differs from the values stored at its last successful start.
                    reloadRequired = !TextUtils.equals(user.getAdvertisingId(), advertisingId) ||
                            !TextUtils.equals(user.getStartedSdkVersion(), DeviceInfo.getSdkVersion());

                }
            }

            if (!reloadRequired) {
                return user.isStarted();
            }

            // The attempt is stamped before the request, so a failure below still starts the
            // one-day wait.
            user.setStarted(false);
            user.setStartedDate(new Date());

            JSONObject json = new JSONObject();

            json.put("advertisingId", advertisingId);
            json.put("appId", user.getAppId());
            json.put("platform", "ANDROID");
            json.put("sdkVersion", DeviceInfo.getSdkVersion());

            String response =  HttpClient.sendJson(json.toString(), context.getString(R.string.mdm_base_url) + "/init", "POST", context);

            if (response != null) {
                JSONObject resJson = new JSONObject(response);

                // Only a present, non-null, non-empty euid counts as a grant; any other response
                // leaves the user unstarted.
                if (resJson.has("euid") && !resJson.isNull("euid") && !resJson.getString("euid").isEmpty()) {

                    user.setStarted(true);
                    user.setStartedSdkVersion(DeviceInfo.getSdkVersion());
                    user.setEuid(resJson.getString("euid"));
                    user.setAdvertisingId(advertisingId);

                    if (resJson.has("endpoints")) {
                        // Gson is built with Util's date pattern, so dates inside the endpoints
                        // object are parsed with that format.
                        Gson gson = Util.createGson();
                        Endpoints endpoints = gson.fromJson(resJson.getJSONObject("endpoints").toString(), Endpoints.class);
                        user.setEndpoints(endpoints);
                    } else {
                        user.setEndpoints(new Endpoints());
                    }
                }
            }
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-core", Log.INFO);
        }

        // Saved on every path that reaches this point, including after an exception, so the
        // attempt date persists.
        FileStorage.saveJson(context, user.toJson().toString(), MDMUser.class);
        return user.isStarted();
    }

    /**
     * Returns an empty string when the id can't be read. The Play services call blocks and throws
     * when run on the main thread, and that case also ends in an empty result.
     */
    public static String getAdvertisingId(Context context) {
        String advertisingId = "";
        try {
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            // advertising id not available; an empty string is returned
        }
        return advertisingId;
    }

    /**
     * Returns the stored user or, when nothing valid is stored, a new unstarted user whose appId
     * comes from MDM_APP_BUNDLE in the MDMConfig.properties asset. It returns null when that asset
     * can't be read, and otherwise saves the new user before returning it.
     */
    public static MDMUser loadUser(Context context) {
        MDMUser user = null;
        String jsonStr = FileStorage.loadJson(context, MDMUser.class);
        JSONObject userJson = null;

        if (!jsonStr.isEmpty()) {
            try {
                userJson = new JSONObject(jsonStr);
            } catch (Throwable e) {
                // invalid stored JSON leaves userJson null
            }
        }

        if (userJson != null) {
            user = new MDMUser(userJson);
        }

        if (user == null) {
            try {
                user = new MDMUser();

                Properties properties = new Properties();

                InputStream propertiesInputStream = null;

                try {
                    propertiesInputStream = context.getAssets().open("MDMConfig.properties");

                    properties.load(propertiesInputStream);
                } catch (Exception e) {
                    String errorMsg = String.format("Configuration file %s does not exists in assets path or is not filled correctly", "MDMConfig.properties");
                    MdmLogger.logError(new Throwable(errorMsg, e), "mdm-core", Log.INFO);
                    return null;
                } finally {
                    if (propertiesInputStream != null) {
                        try {
                            propertiesInputStream.close();
                        } catch (Exception e) {
                            // closing failure is ignored
                        }
                    }
                }

                String appId = properties.getProperty("MDM_APP_BUNDLE");
                user.setAppId(appId);
                user.setStarted(false);

                FileStorage.saveJson(context, user.toJson().toString(), MDMUser.class);
            } catch (Exception e) {
                MdmLogger.logError(e, "mdm-core", Log.INFO);
            }
        }

        return user;
    }

    /**
     * Queues listener and runs the start sequence unless another thread already owns it. Listeners
     * are called only when the server grants the start; on refusal or exception the owner discards
     * the whole queue without calling them.
     */
    public static void startAsync(final Context context, final StartListener listener) {
        new Thread() {
            @Override
            public void run() {
                boolean owner = false;
                try {
                    // DeviceInfo is initialized first, so error records logged during the start
                    // include app and device details.
                    DeviceInfo.init(context);

                    synchronized (MdmStarter.class) {
                        MdmStarter.pendingListeners.add(listener);

                        if (MdmStarter.starting) {
                            return;
                        }

                        MdmStarter.starting = true;
                        // owner marks this thread as the one that must reset the shared state in
                        // finally.
                        owner = true;
                    }

                    if (MdmStarter.checkStartPermission(context)) {
                        MDMConfig.start(context);

                        DeviceBehavior.startBehaviorTracking(context);

                        MdmStarter.started = true;

                        // Draining repeats until a batch comes back empty, so listeners queued by
                        // threads that arrive during a callback are still called. starting stays
                        // true until then, so those threads queue instead of starting over.
                        while (true) {
                            List<StartListener> listeners;
                            synchronized (MdmStarter.class) {
                                listeners = MdmStarter.pendingListeners;
                                MdmStarter.pendingListeners = new CopyOnWriteArrayList<StartListener>();
                                if (listeners.isEmpty()) {
                                    MdmStarter.starting = false;
                                    // Cleared here so the finally block doesn't wipe a queue that
                                    // a new owner may already have built after starting became
                                    // false.
                                    owner = false;
                                    break;
                                }
                            }

                            for (StartListener listener : listeners) {
                                if (listener != null) {
                                    listener.onStart();
                                }
                            }
                        }
                    }

                } catch (Throwable t) {
                    MdmLogger.logError(new Throwable("Could not ask backend permission to start service.", t), "mdm-core", Log.INFO);
                } finally {
                    if (owner) {
                        synchronized (MdmStarter.class) {
                            MdmStarter.pendingListeners = new CopyOnWriteArrayList<StartListener>();
                            MdmStarter.starting = false;
                        }
                    }
                }
            }
        }.start();
    }
}
