package br.com.bellalio.wifi.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.splash.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the account tests share: the app's start up to its main screen, the drawer header that
 * opens the account screens, following the activities a screen starts, waiting for the network,
 * and requests to the local server (to set up its state or read what it keeps).
 */
public abstract class AccountTestBase extends LocalServerTest {

    /** The launcher intent through the splash to the main screen, with what it opened on its own dropped. */
    protected static BaseDrawerActivity mainScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BaseDrawerActivity.class.getName(), next.getComponent().getClassName());
        BaseDrawerActivity main = Robolectric.buildActivity(BaseDrawerActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the wizard (first run) and the login chooser the main screen may open by itself
        }
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // the same, as the list of started activities with their request codes
        }
        return main;
    }

    /** Taps the drawer's header, which opens the login chooser or, when logged in, the account screen. */
    protected static void tapDrawerHeader(BaseDrawerActivity main) {
        NavigationView navigation = main.findViewById(R.id.drawer_navigation_view);
        navigation.getHeaderView(0).findViewById(R.id.drawer_header_info_container).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The next activity started (with its request code; waited for), checked to be of the given class. */
    protected static IntentForResult started(Activity from, Class<? extends Activity> type) {
        try {
            waitUntil(from.getClass().getSimpleName() + " to start " + type.getSimpleName(),
                    () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** The next activity started, checked to be of the given class, created and shown. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        T activity = Robolectric.buildActivity(type, started(from, type).intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (the network and Rx run on real threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The message of the dialog shown last, or null when none is showing. */
    protected static String shownDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : String.valueOf(message.getText());
    }

    /** A request to the local server; answers "status body". */
    protected static String request(String method, String path, String json) throws Exception {
        return request(method, path, "application/json", json);
    }

    /** The same with a body of the given type. */
    protected static String request(String method, String path, String contentType, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(answer);
        }
        return status + " " + answer.toString(StandardCharsets.UTF_8);
    }

    /** Keeps a Net account on the server, as a registration would. */
    protected static void serverHasNetAccount(String document, String login, String password) throws Exception {
        String answer = request("POST", "/cm/api/netwifi/user", "{\"document\":\"" + document
                + "\",\"netCode\":\"123456789012\",\"email\":\"" + login + "@mail.example\",\"login\":\""
                + login + "\",\"password\":\"" + password + "\"}");
        assertEquals(answer, 200, Integer.parseInt(answer.substring(0, 3)));
    }

    /** A valid CPF (eleven digits with both check digits right) made from nine digits. */
    protected static String cpf(String nineDigits) {
        StringBuilder cpf = new StringBuilder(nineDigits);
        for (int n = 9; n <= 10; n++) {
            int sum = 0;
            for (int i = 0; i < n; i++) {
                sum += (cpf.charAt(i) - '0') * (n + 1 - i);
            }
            cpf.append((sum * 10) % 11 % 10);
        }
        return cpf.toString();
    }
}
