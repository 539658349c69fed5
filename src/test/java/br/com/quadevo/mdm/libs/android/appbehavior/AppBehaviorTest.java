/*
 * Installs three fake packages through Robolectric's package manager and triggers the
 * app-behaviour receiver, which writes them to MDMInstalledApps.json. MDMAppbehaviorActivity then
 * lists them. The list first shows them in label order. The filter's heaviest option reorders them
 * by APK size, and tapping a row starts the system's details screen for that package. Only rows
 * for com.example. packages are compared, so other installed packages don't affect the order
 * checks.
 */
package br.com.quadevo.mdm.libs.android.appbehavior;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.resource.ids.ResourceIds;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.quadevo.mdm.libs.android.MdmTests;
import br.com.quadevo.mdm.libs.android.appbehavior.activities.MDMAppbehaviorActivity;
import br.com.quadevo.mdm.libs.android.appbehavior.receivers.MDMAppBehaviorReceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app-behaviour receiver keeps the installed apps, and its screen lists and sorts them. */
@RunWith(RobolectricTestRunner.class)
public class AppBehaviorTest extends LocalServerTest {

    @Test
    public void receiverKeepsTheInstalledAppsAndTheScreenSortsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Size order (Mapas 3000, Rádio 2000, Banco 1000) differs from label order (Banco, Mapas,
        // Rádio), so the two sorts give different lists.
        install(app, "com.example.maps", "Mapas", 3000);
        install(app, "com.example.bank", "Banco", 1000);
        install(app, "com.example.radio", "Rádio", 2000);

        app.sendBroadcast(new Intent(app, MDMAppBehaviorReceiver.class));
        File stored = new File(app.getFilesDir(), "MDMInstalledApps.json");
        // The file is polled until it names radio, the last package installed. While the file
        // can't be read, read() gives an empty array, so the check fails and the poll tries again.
        MdmTests.await("the installed apps", () -> stored.exists() && new String(read(stored)).contains("com.example.radio"));

        // visible() attaches the window, so examples() can measure and lay out the RecyclerView.
        MDMAppbehaviorActivity activity = Robolectric.buildActivity(MDMAppbehaviorActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(ResourceIds.app_list);
        assertEquals(Arrays.asList("Banco", "Mapas", "Rádio"), examples(list));

        // The filter's bottom sheet: the heaviest first.
        activity.findViewById(ResourceIds.app_filter_button).performClick();
        // The bottom sheet is a dialog, so its option is found through the latest dialog. The
        // looper idle lets the reordering reach the list.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.app_size_more).performClick();
        ShadowLooper.idleMainLooper();
        // Sorted by size from largest: 3000, 2000, 1000 bytes.
        assertEquals(Arrays.asList("Mapas", "Rádio", "Banco"), examples(list));
        assertEquals("Aplicativos mais pesados", ((TextView) activity.findViewById(ResourceIds.app_filter_label)).getText().toString());

        // A tap opens the system's details of that app.
        rowOf(list, "Rádio").findViewById(ResourceIds.app_card).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details intent uses the package: scheme with the package of the tapped row.
        assertEquals("package:com.example.radio", details.getDataString());
    }

    /**
     * Registers a package whose sourceDir points at a real zero-filled file of size bytes, so a
     * size read from that file equals the given number; the times and version are fixed.
     */
    private static void install(Application app, String packageName, String label, int size) throws Exception {
        File apk = new File(app.getCacheDir(), packageName + ".apk");
        Files.write(apk.toPath(), new byte[size]);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.firstInstallTime = 1_600_000_000_000L;
        info.lastUpdateTime = 1_600_000_000_000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            // A missing or unreadable file reads as empty instead of throwing, which keeps the
            // caller's await polling.
            return new byte[0];
        }
    }

    /** The labels of the installed example apps, in the list's order. */
    private static List<String> examples(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        // Tall enough for every row to be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            String packageName = ((TextView) holder.itemView.findViewById(ResourceIds.app_package)).getText().toString();
            // Keeps only the three example packages and skips any other installed app.
            if (packageName.startsWith("com.example.")) {
                labels.add(((TextView) holder.itemView.findViewById(ResourceIds.app_name)).getText().toString());
            }
        }
        return labels;
    }

    private static View rowOf(RecyclerView list, String label) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Relies on examples() having laid out the list first, so every position has a holder.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (label.equals(((TextView) row.findViewById(ResourceIds.app_name)).getText().toString())) {
                return row;
            }
        }
        // A label with no row fails the test instead of returning null.
        throw new AssertionError("no row " + label);
    }
}
