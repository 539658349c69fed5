/*
 * Collects a snapshot of device traits (OS level, root state, maker, SIM operator, enabled
 * accessibility features, time zone and locale) and posts it to the endpoints held by the started
 * MDM user. startBehaviorTracking runs startAsync, which posts to the start URL at most once per
 * configured interval and stores the model with its started flag and start date. Only after that
 * save does its listener call sendBehaviorData, which reloads the stored model, refreshes it and
 * posts it. Each entry point works on its own thread. The static flags running and sending, read
 * and written under the class lock, keep at most one start run and one send in flight at a time.
 */
package br.com.quadevo.mdm.libs.android.core;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import br.com.quadevo.mdm.libs.android.core.models.MDMUser;
import br.com.quadevo.mdm.libs.android.core.http.HttpClient;
import br.com.quadevo.mdm.libs.android.core.storage.FileStorage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The model class has this class's simple name, so it is always written fully qualified here.
 */
public class DeviceBehavior {

    /**
     * True while a start run is in progress; a later startAsync caller only queues its listener
     * and returns.
     */
    private static Boolean running = false;
    /**
     * Listeners waiting for the current start run. The finishing run swaps in a new list under the
     * lock and then calls the old list outside it, so listeners never run while holding the lock.
     */
    private static List<StartListener> pendingListeners = new CopyOnWriteArrayList<StartListener>();
    /**
     * True while a send is in progress; a sendBehaviorData call made meanwhile exits without
     * sending, so requests are dropped rather than queued.
     */
    private static Boolean sending = false;

    /**
     * Returns null only when storage yields an empty string. Unparseable content is logged and an
     * empty JSONObject is handed to the model constructor, so callers still get a non-null model.
     */
    private static br.com.quadevo.mdm.libs.android.core.models.DeviceBehavior loadModel(Context context) {

        String fileContent = FileStorage.readJsonFile(context, br.com.quadevo.mdm.libs.android.core.models.DeviceBehavior.class);
        if (fileContent.isEmpty()) {
            return null;
        }

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj =  new JSONObject(fileContent);
        } catch (Throwable t) {
            MdmLogger.logError(t, "mdm-devicebehavior", Log.INFO);
        }

        return new br.com.quadevo.mdm.libs.android.core.models.DeviceBehavior(jsonObj);
    }

    private static void saveModel(br.com.quadevo.mdm.libs.android.core.models.DeviceBehavior model, Context context) {
        FileStorage.saveJson(context, model.toJson().toString(), br.com.quadevo.mdm.libs.android.core.models.DeviceBehavior.class);
    }

    /**
     * Sending is chained as the start listener, so it runs only after startAsync has saved the
     * model whose started flag sendBehaviorData checks.
     */
    public static void startBehaviorTracking(final Context context) {
        startAsync(context, new StartListener() {
            @Override
            public void onStart() {
                sendBehaviorData(context);
            }
        });
    }

    private static void sendBehaviorData(final Context context) {

        new Thread() {
            @Override
            public void run() {
                // The check and the set happen under one lock, so two threads can't both pass the
                // guard.
                synchronized (DeviceBehavior.class) {
                    if (DeviceBehavior.sending) {
                        return;
                    }

                    DeviceBehavior.sending = true;
                }
                try {

                    br.com.quadevo.mdm.libs.android.core.models.DeviceBehavior model = DeviceBehavior.loadModel(context);

                    // A null model means nothing is stored yet. An unstarted model means the start
                    // request failed or no user existed, so nothing is posted.
                    if (model != null && model.isStarted()) {

                        // fillModel updates the loaded model in place, and the model's isChanged
                        // result then decides whether a request is made.
                        DeviceBehavior.fillModel(model, context);

                        if (model.isChanged()) {

                            MDMUser mdmUser = MdmStarter.loadUser(context);
                            if (mdmUser != null) {

                                String data = model.toJson().toString();

                                String res = HttpClient.sendJson(data,
                                        mdmUser.getEndpoints().getDeviceBehavior().getSendUrl(context),
                                        "POST",
                                        context);

                                // The posted JSON is stored only when the server returned a
                                // non-null response; on failure the stored copy keeps its older
                                // contents.
                                if (res != null) {
                                    FileStorage.saveJson(context, data, br.com.quadevo.mdm.libs.android.core.models.DeviceBehavior.class);
                                }
                            }
                        }
                    }

                } catch (Throwable t) {
                    MdmLogger.logError(t, "mdm-devicebehavior", Log.INFO);
                } finally {
                    // Reset in finally so an exception during load, fill or send never leaves
                    // sending stuck at true.
                    synchronized (DeviceBehavior.class) {
                        DeviceBehavior.sending = false;
                    }
                }
            }
        }.start();
    }

    /**
     * Recomputes every field on each send, including a fresh root check. If canLoadNativeLibrary() returns false or
     * an exception is thrown, isRooted stays false and the event is logged.
     */
    private static br.com.quadevo.mdm.libs.android.core.models.DeviceBehavior fillModel(br.com.quadevo.mdm.libs.android.core.models.DeviceBehavior model, Context context) {

        String systemVersion = Integer.toString(android.os.Build.VERSION.SDK_INT);

        boolean isRooted = false;

        try {
            if (new com.scottyab.rootbeer.RootBeer(context).canLoadNativeLibrary()) {
                isRooted = new com.scottyab.rootbeer.RootBeer(context).isRooted();
            } else {
                MdmLogger.logError(new Throwable("Cannot verify if device is rooted."), "mdm-devicebehavior", 5);
            }
        } catch (Throwable e) {
            isRooted = false;
            MdmLogger.logError(new Throwable("Cannot verify if device is rooted.", e), "mdm-devicebehavior", Log.INFO);
        }

        model.update("ANDROID",
                systemVersion,
                isRooted,
                android.os.Build.MANUFACTURER,
                android.os.Build.DEVICE,
                getSimOperatorName(context),
                getAccessibilityFeatures(context),
                TimeZone.getDefault().getDisplayName() + ", " + TimeZone.getDefault().getID(),
                Locale.getDefault().toString());

        return model;
    }

    /**
     * Builds feature labels from enabled accessibility services, matched by the suffix of their
     * service ID, plus five system settings. When no AccessibilityManager is available it returns
     * an empty array.
     */
    private static String[] getAccessibilityFeatures(Context context) {

        List<String> features = new ArrayList<String>();

        final AccessibilityManager accessibilityManager = (AccessibilityManager) context.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

        if (accessibilityManager != null) {
            List <AccessibilityServiceInfo> serviceInfos = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);

            for (AccessibilityServiceInfo info : serviceInfos) {
                // Matching is by suffix only, so any service whose ID ends this way counts, and
                // each matching service adds its label once.
                if (info.getId().endsWith("TalkBackService")) {
                    features.add("SCREEN_READER");
                } else if (info.getId().endsWith("SwitchAccessService")) {
                    features.add("ASSISTIVE_CONTROL");
                } else if (info.getId().endsWith("SelectToSpeakService")) {
                    features.add("SPEAK_SELECTION");
                }
            }

            boolean captioningEnabled = false;
            // Each setting is read in its own try, because getInt without a default throws when
            // the key is absent; a missing key only leaves that one flag false.
            try {
                captioningEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), "accessibility_captioning_enabled") == 1;
            } catch (Exception e) { }

            if (captioningEnabled) {
                features.add("CAPTIONING");
            }

            boolean displayMagnificationEnabled = false;
            try {
                displayMagnificationEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), "accessibility_display_magnification_enabled") == 1;
            } catch (Exception e) { }

            if (displayMagnificationEnabled) {
                features.add("DISPLAY_MAGNIFICATION");
            }

            boolean colorCorrectionEnabled = false;
            try {
                colorCorrectionEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), "accessibility_display_daltonizer_enabled") == 1;
            } catch (Exception e) { }

            if (colorCorrectionEnabled) {
                features.add("COLOR_CORRECTION");
            }

            boolean largeTextEnabled = false;
            try {
                // Any font scale above 1.0 counts: 1.15 adds LARGE_TEXT, while exactly 1.0 does
                // not.
                largeTextEnabled = context.getApplicationContext().getResources().getConfiguration().fontScale > 1.0f;
            } catch (Exception e) { }

            if (largeTextEnabled) {
                features.add("LARGE_TEXT");
            }

            boolean monoAudioEnabled = false;
            try {
                // This read passes a default of 0, so an absent key means mono audio is off rather
                // than an exception.
                monoAudioEnabled = Settings.System.getInt(context.getContentResolver(), "master_mono", 0) == 1;
            } catch (Exception e) { }

            if (monoAudioEnabled) {
                features.add("MONO_AUDIO");
            }
        }

        return features.toArray(new String[0]);
    }

    /**
     * Starts a worker thread that queues listener. If no run is active, it refreshes the start
     * state and then calls every queued listener, including those queued by callers that arrived
     * during the run.
     */
    public static void startAsync(final Context context, final StartListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (DeviceBehavior.class) {
                        DeviceBehavior.pendingListeners.add(listener);

                        if (DeviceBehavior.running) {
                            return;
                        }

                        DeviceBehavior.running = true;
                    }

                    br.com.quadevo.mdm.libs.android.core.models.DeviceBehavior model = DeviceBehavior.loadModel(context);

                    if (model == null) {
                        model = new br.com.quadevo.mdm.libs.android.core.models.DeviceBehavior();
                    }

                    // The start request is repeated when no start date is stored or when the
                    // configured number of hours has passed since it. With a start date at 08:00
                    // and a setting of 24, the first call after 08:00 the next day sends a new
                    // request.
                    boolean reloadRequired = model.getDateStart() == null;

                    if (!reloadRequired) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(model.getDateStart());
                        calendar.add(Calendar.HOUR_OF_DAY, MDMConfig.getHoursToCallStartDevicebehavior(context.getApplicationContext()));

                        reloadRequired = calendar.getTimeInMillis() < new Date().getTime();
                    }

                    if (reloadRequired) {

                        // With no user the start request is skipped, yet the date below is still
                        // stamped, so the next attempt waits for the full interval.
                        MDMUser mdmUser = MdmStarter.loadUser(context);

                        if (mdmUser != null) {

                            String res = HttpClient.sendJson("",
                                    mdmUser.getEndpoints().getDeviceBehavior().getStartUrl(context),
                                    "POST",
                                    context);

                            if (res != null) {
                                model.setStarted(true);
                            } else {
                                // A failed start replaces the model with a fresh one, dropping
                                // previously stored behavior fields, and marks it unstarted so
                                // sendBehaviorData posts nothing.
                                model = new br.com.quadevo.mdm.libs.android.core.models.DeviceBehavior();
                                model.setStarted(false);
                            }
                        }

                        model.setDateStart(new Date());
                    }

                    // Saved before listeners run, because the chained sendBehaviorData reads the
                    // model back from storage.
                    DeviceBehavior.saveModel(model, context);

                    List<StartListener> listeners;
                    synchronized (DeviceBehavior.class) {
                        listeners = DeviceBehavior.pendingListeners;
                        DeviceBehavior.pendingListeners = new CopyOnWriteArrayList<StartListener>();
                        DeviceBehavior.running = false;
                    }

                    for (StartListener listener : listeners) {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                } catch (Throwable t) {
                    // Listeners stay in the list after a failure before they are called, and are
                    // called by the next run that completes.
                    synchronized (DeviceBehavior.class) {
                        DeviceBehavior.running = false;
                    }
                    MdmLogger.logError(new Throwable("Could not start MDMDeviceBehavior.", t), "mdm-devicebehavior", Log.INFO);
                }
            }
        }.start();
    }

    /**
     * Returns null when no TelephonyManager is available; otherwise it returns whatever name the
     * SIM reports, which may be empty.
     */
    private static String getSimOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null ? manager.getSimOperatorName() : null;
    }
}
