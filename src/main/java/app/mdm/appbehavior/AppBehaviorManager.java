package app.mdm.appbehavior;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.appbehavior.models.MDMApp;
import br.com.quadevo.mdm.libs.android.appbehavior.models.MDMInstalledApps;
import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.storage.FileStorage;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Keeps the list of installed apps (MDMInstalledApps) that the app-behaviour screen shows: each
 * broadcast refreshes it from PackageManager. An app no longer installed stays in the list with
 * its uninstall date.
 */
public final class AppBehaviorManager {

	private AppBehaviorManager() {
	}

	public static void handleBroadcast(final Context context) {
		final Context applicationContext = context.getApplicationContext();

		new Thread() {
			@Override
			public void run() {
				try {
					updateInstalledApps(applicationContext);
				} catch (Throwable t) {
					MdmLogger.logError(new Throwable("Could not update installed apps.", t), "mdm-appbehavior", Log.INFO);
				}
			}
		}.start();
	}

	private static synchronized void updateInstalledApps(Context context) throws Exception {
		String stored = FileStorage.readJsonFile(context, MDMInstalledApps.class);
		MDMInstalledApps installedApps = stored.isEmpty() ? new MDMInstalledApps() : new MDMInstalledApps(new JSONObject(stored));

		Date now = new Date();
		if (installedApps.getDateStart() == null) {
			installedApps.setDateStart(now);
			installedApps.setStarted(true);
		}

		PackageManager packageManager = context.getPackageManager();
		Set<String> installed = new HashSet<>();
		for (PackageInfo info : packageManager.getInstalledPackages(0)) {
			installed.add(info.packageName);
			String installer = packageManager.getInstallerPackageName(info.packageName);
			long size = info.applicationInfo != null && info.applicationInfo.sourceDir != null
					? new File(info.applicationInfo.sourceDir).length() : 0;
			installedApps.setApp(new MDMApp(info.packageName, info.versionName, info.versionCode,
					new Date(info.firstInstallTime), new Date(info.lastUpdateTime),
					"com.android.vending".equals(installer), size));
		}

		for (MDMApp app : installedApps.getApps()) {
			if (!installed.contains(app.getPackageName()) && app.getUninstall() == null) {
				app.setUninstall(now);
			}
		}

		installedApps.setDateSync(now);
		FileStorage.saveJson(context, installedApps.toJson().toString(), MDMInstalledApps.class);
	}
}
