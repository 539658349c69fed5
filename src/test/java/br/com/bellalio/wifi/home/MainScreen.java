package br.com.bellalio.wifi.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import com.google.android.material.navigation.NavigationView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.util.FacebookCredentialStore;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.splash.SplashActivity;
import wifi.events.payload.HomeEvent;
import wifi.events.payload.WifiEvent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the main screen reached from the launcher, and waits on the main looper. */
public final class MainScreen {

    private MainScreen() {
    }

    /** A user is signed in (the credentials a sign-in stores). */
    public static void signIn() {
        FacebookCredentialStore.getInstance(RuntimeEnvironment.getApplication()).saveCredentials("5561999990000", "secret");
    }

    /** Launcher intent, the splash's hand-on, the drawer with its home content; activities it opened are drained. */
    public static BaseDrawerActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        BaseDrawerActivity main = Robolectric.buildActivity(BaseDrawerActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        drainStarted(main);
        return main;
    }

    /** A tap on a drawer item, and the 250 ms the drawer takes to swap the content. */
    public static void openDrawerItem(BaseDrawerActivity main, int itemId) {
        NavigationView navigation = main.findViewById(R.id.drawer_navigation_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    public static ScanResult scanResult(String ssid, String bssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.level = level;
        result.frequency = 2437;
        result.capabilities = "[ESS]";
        return result;
    }

    public static void setScanResults(ScanResult... results) {
        shadowOf(wifiManager()).setScanResults(Arrays.asList(results));
    }

    /** The device is on this Wi-Fi network. */
    public static void connectTo(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifiManager()).setConnectionInfo(info);
    }

    public static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    public static void drainStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop
        }
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** A library state as the home screen receives it (on the main thread); a subscriber's exception fails. */
    public static void post(State state) {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(FAILURES)) {
            bus.register(FAILURES);
        }
        FAILURES.failure = null;
        bus.post(HomeEvent.fromWifiEvent(new WifiEvent.WifiEventBuilder().withState(state).build()));
        ShadowLooper.idleMainLooper();
        if (FAILURES.failure != null) {
            throw new AssertionError(state.name(), FAILURES.failure);
        }
    }

    private static final Failures FAILURES = new Failures();
    private static final Recorder RECORDER = new Recorder();

    /** From now on, the states the library publishes (as WifiEvents), in order. */
    public static List<State> recordStates() {
        if (!EventBus.getDefault().isRegistered(RECORDER)) {
            EventBus.getDefault().register(RECORDER);
        }
        RECORDER.states.clear();
        return RECORDER.states;
    }

    public static final class Recorder {
        final List<State> states = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onWifiEvent(WifiEvent event) {
            states.add(event.getState());
        }
    }

    /** The event bus only logs a subscriber's exception: kept here. */
    public static final class Failures {
        Throwable failure;

        @Subscribe
        public void onFailure(SubscriberExceptionEvent event) {
            failure = event.throwable;
        }
    }

    /** Lets the states that the start publishes through the event bus's background thread reach the screen. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the main looper (and lets background threads work) until the condition holds, 10 s at most. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
