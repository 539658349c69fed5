/*
 * Entry point of the reporting code. initialize() builds the singleton with a Room-backed store,
 * sets up android-job and schedules the daily send job. addTag() then registers, for each tag, the
 * data class and transport that sendReport() and the sender look up. Config and tag settings are
 * static, so they outlive a re-initialization, while the store belongs to the instance.
 */
package app.report.manager;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;

import app.report.job.DailyReportJob;
import app.report.job.ReportJobCreator;
import app.report.sending.ReportStore;
import app.report.sending.ReportTransport;
import app.report.store.room.RoomReportStore;

import br.com.bellalio.reportmanager.model.Report;
import br.com.bellalio.reportmanager.model.ReportManagerConfig;
import br.com.bellalio.reportmanager.model.TagSettings;

import com.evernote.android.job.JobManager;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ReportManager {

	private static ReportManager instance;
	private static ReportManagerConfig config;
	private static Map<String, TagSettings> tagSettings = new HashMap<>();

	private ReportStore reportStore;

	private ReportManager(@NotNull Application application, @NotNull ReportManagerConfig config) {
		// The Room store is created first, which also initializes ReportDatabaseHolder, before the
		// three-argument constructor body runs.
		this(application, config, new RoomReportStore(application));
	}

	public static void initialize(@NotNull Application application, @NotNull ReportManagerConfig config) {
		instance = new ReportManager(application, config);
	}

	private TagSettings getTagSettings(@NotNull String tag) {

		// Unknown tags fail here, so getReportClass() and getReportTransport() throw rather than
		// return null for an unregistered tag.
		if (!tagSettings.containsKey(tag)) {
			throw new IllegalArgumentException(tag + " not found. Initialize a report tag using addTag()");
		}

		return tagSettings.get(tag);
	}

	public static ReportManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Initialize ReportManager with ReportManager.initialize() first.");
		}
		return instance;
	}

	private boolean isMainThread() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Looper.getMainLooper().isCurrentThread();
		}

		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}

	public void sendReport(String tag, Object data) {

		// An unregistered tag already throws inside getReportClass(), so this check only catches a
		// tag registered with a null class.
		if (getReportClass(tag) == null) {
			throw new IllegalArgumentException("Report tag not registered. Register tag with addTag(tagname, tagsettings).");
		}

		// Room rejects queries on the main thread by default, so the save moves to AsyncTask's
		// background executor. The cast runs there too, so a wrong data type fails in the
		// background, not in the caller.
		if (isMainThread()) {

			AsyncTask
					.execute(() -> reportStore.saveReport(new Report(tag, getReportClass(tag).cast(data))));

			return;
		}

		reportStore.saveReport(new Report(tag, getReportClass(tag).cast(data)));
	}

	public boolean isWifiEnforced() {
		return config.getWifiEnforced();
	}

	private ReportManager(
			@NotNull Application application,
			@NotNull ReportManagerConfig config,
			ReportStore reportStore) {

		ReportManager.config = config;
		this.reportStore = reportStore;

		//initialize EverNote Job
		com.evernote.android.job.JobConfig.setForceAllowApi14(true);

		// JobManager.instance() throws until JobManager.create() has run, so this exception marks
		// the first setup in the process.
		try {
			JobManager.instance();
		} catch (IllegalStateException e) {
			JobManager.create(application);
		}

		JobManager.instance().addJobCreator(new ReportJobCreator());

		Integer[] interval = config.getSendReportDailyFromToHours();

		if (interval.length >= 2) {
			DailyReportJob.schedule(interval[0], interval[1]);
		} else {
			DailyReportJob.schedule(0, 23);
		}
	}

	public ReportStore getReportStore() {
		return reportStore;
	}

	public void addTag(@NotNull String tag, @NotNull TagSettings tagSettings) {
		ReportManager.tagSettings.put(tag, tagSettings);
	}

	public boolean isChargingEnforced() {
		return config.getChargingEnforced();
	}

	public Class<?> getReportClass(@NotNull String tag) {
		return getTagSettings(tag).getClazz();
	}

	public void deleteReport(long id) {
		reportStore.deleteReport(id);
	}

	public ReportTransport getReportTransport(@NotNull String tag) {
		return getTagSettings(tag).getReportService();
	}

	public int[] getExecutionWindow() {

		// The config needs at least two entries here; they are unboxed into a new int array, which
		// SendReportJob then clamps.
		Integer[] executionWindow = config.getSendReportExecutionWindow();

		return new int[] { executionWindow[0], executionWindow[1] };
	}
}
