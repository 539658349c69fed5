/*
 * Launches the app as Android would: it resolves the launcher intent, builds SplashActivity with
 * it, and follows each started-activity intent to the next screen. Main-looper time is advanced in
 * fixed steps. The show helper prints every visible, non-empty TextView and renders the decor view
 * into a PNG under target. The class runs with native graphics and a 360x640 dp screen, so the
 * pictures have real pixels and a fixed size. A second test checks that leaving during the splash
 * starts nothing.
 */
package br.com.bellalio.wifi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.home.HomeFragment;
import br.com.bellalio.wifi.splash.SplashActivity;
import br.com.bellalio.wifi.wizard.WizardActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, from its launcher intent through the Application that the
 * manifest names, lets the splash hand on to the main screen, prints that screen's texts and
 * saves it as target/main-screen.png, and the wizard that a first run opens over it as
 * target/wizard.png. Also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest extends LocalServerTest {

    @Test
    public void launcherReachesTheMainScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first activity the package manager resolves for the launcher intent must be the
        // splash.
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);

        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Two seconds of main-looper time let the splash's delayed hand-off run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opens the main screen", next);
        assertEquals(BaseDrawerActivity.class.getName(), next.getComponent().getClassName());

        // visible() attaches the window, so the decor view is laid out with a size that show() can
        // draw.
        BaseDrawerActivity main = Robolectric.buildActivity(BaseDrawerActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The main screen is expected to host HomeFragment once a second of main-looper time has
        // run.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment));
        show(main, "main-screen");

        // On a first run the main screen opens the wizard over itself.
        Intent wizard = shadowOf(main).getNextStartedActivity();
        assertEquals(WizardActivity.class.getName(), wizard.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(WizardActivity.class, wizard).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(shown, "wizard");
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The user backs out and the activity is torn down before the splash delay ends. Two
        // seconds of main-looper time then show whether the hand-off still fires.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull("no main screen after the user left", shadowOf(controller.get()).getNextStartedActivity());
    }

    /** Prints the screen's texts and saves it as target/NAME.png. */
    private static void show(Activity activity, String name) throws Exception {
        // The decor view covers the whole window, so the texts and the picture include all of it.
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println(activity.getClass().getSimpleName() + " texts:" + texts);
        // ARGB_8888 gives full color with alpha. The size is the decor view's laid-out size, which
        // follows from the 360x640 dp qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Recursive walk that appends each visible TextView's text on its own indented line.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        // Any view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so only labels with content are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
