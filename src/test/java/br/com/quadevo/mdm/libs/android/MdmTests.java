package br.com.quadevo.mdm.libs.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.messaging.FcmBroadcastProcessor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import br.com.bellalio.wifi.receiver.FCMListenerService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the MDM tests share: the advertising id the device would give, pushes, the server's records. */
public final class MdmTests {

    public static final String AD_ID = "38400000-8cf0-11bd-b23e-10b96e40000d";

    private MdmTests() {
    }

    public static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Stands in for Play services' advertising id, which Robolectric has not: the stored user (made
     * from MDMConfig.properties on a first run) holding the id the device would give.
     */
    public static void seedAdvertisingId(Context context) throws Exception {
        JSONObject user = new JSONObject()
                .put("advertisingId", AD_ID)
                .put("appId", context.getPackageName())
                .put("started", false);
        Files.write(new File(context.getFilesDir(), "MDMUser.json").toPath(), user.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Delivers a push as Play services does: the RECEIVE broadcast to Firebase's receiver, which hands it to the app's messaging service. */
    public static void deliverPush(Context context, Map<String, String> data) {
        Bundle extras = new Bundle();
        extras.putString("from", "1234567890");
        for (Map.Entry<String, String> e : data.entrySet()) {
            extras.putString(e.getKey(), e.getValue());
        }
        bindMessagingService(context);
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName()).putExtras(extras));
    }

    /** A new push token, handed to the app's messaging service as Firebase Messaging does once Play services issued it. */
    public static void deliverToken(Context context, String token) {
        bindMessagingService(context);
        new FcmBroadcastProcessor(context).process(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
    }

    /** Robolectric binds no service by itself: Firebase's bind to the MESSAGING_EVENT service reaches the app's, as the manifest routes it. */
    private static void bindMessagingService(Context context) {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        ComponentName name = new ComponentName(context, FCMListenerService.class);
        assertEquals(name.getClassName(), context.getPackageManager().resolveService(event, 0).serviceInfo.name);
        IBinder binder = Robolectric.buildService(FCMListenerService.class, event).create().get().onBind(event);
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindService(name, binder);
    }

    /** Idles the main looper until the condition holds (background threads run for real). */
    public static void await(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits for n activities to be started and gives their intents, the first started first. */
    public static List<Intent> startedActivities(Application app, int n) throws Exception {
        List<Intent> started = new ArrayList<>();
        await(n + " started activities", () -> {
            // The shadow gives the latest first.
            List<Intent> batch = new ArrayList<>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                batch.add(0, next);
            }
            started.addAll(batch);
            return started.size() >= n;
        });
        return started;
    }

    /** What the MDM server kept of one kind, e.g. "notification/received". */
    public static JSONArray records(String kind) throws Exception {
        return new JSONArray(get("/mdm/records/" + kind));
    }

    /** The bodies the server kept of one kind for one campaign. */
    public static JSONArray records(String kind, String campaign) throws Exception {
        JSONArray all = records(kind);
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject body = all.getJSONObject(i).optJSONObject("body");
            if (body != null && campaign.equals(body.optString("campaign"))) {
                found.put(body);
            }
        }
        return found;
    }

    public static String get(String path) {
        try (InputStream in = new URL("http://127.0.0.1:" + localserver.LocalServer.DEFAULT_PORT + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static final String CONTENT = "{\"webView\":{\"title\":\"Oferta\",\"url\":\"http://127.0.0.1:8089/mdm/page\"},"
            + "\"survey\":{\"title\":\"Gostou?\",\"body\":\"Conte\",\"type\":\"single\",\"buttonNegative\":\"Não\","
            + "\"options\":[{\"id\":\"o1\",\"description\":\"Sim\"},{\"id\":\"o2\",\"description\":\"Não\"}]}}";

    public static void setImportance(Context context, int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, null);
        process.importance = importance;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    public static int count(String kind, String campaign) {
        try {
            return MdmTests.records(kind, campaign).length();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Map<String, String> push(String id, String campaign, String features, String content) {
        Map<String, String> data = new HashMap<>();
        data.put("sender", "mdm");
        data.put("id", id);
        data.put("campaign", campaign);
        data.put("pushset", "1");
        data.put("title", "Oferta");
        data.put("body", "Uma oferta para você");
        data.put("features", features);
        data.put("content", content);
        return data;
    }
}
