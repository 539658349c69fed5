/*
 * Schedules and runs the job that uploads stored reports. scheduleWithConfig() reads the window
 * and the network and charging flags from ReportManager, clamps the window and passes the values
 * to schedule(). schedule() queues a request only when none with this tag is pending, while
 * scheduleSendJob() queues an immediate run instead. When the job runs, it drains the store
 * through ReportSender.
 */
package app.report.job;

import app.report.manager.ReportManager;
import app.report.sending.ReportSender;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

public class SendReportJob extends Job {

	static void scheduleWithConfig() {

		boolean chargingEnforced = false;
		boolean wifiEnforced = false;
		int[] window = new int[]{ 1, 10 };

		// If ReportManager was never initialized, getInstance() throws before any assignment, so
		// the defaults above are used: 1 to 10 minutes, with no Wi-Fi or charging rule.
		try {
			window = ReportManager.getInstance().getExecutionWindow();
			wifiEnforced = ReportManager.getInstance().isWifiEnforced();
			chargingEnforced = ReportManager.getInstance().isChargingEnforced();
		} catch (IllegalStateException e) {
			// ReportManager not initialized yet: keep the defaults
			chargingEnforced = false;
		}

		// The window is clamped to at least 1 and 10 minutes: a configured {0, 5} becomes 1 and
		// 10, which is 60,000 and 600,000 ms.
		int execStartMinutes = Math.max(window[0], 1);
		int execEndMinutes = Math.max(window[1], 10);

		long execWindowStart = TimeUnit.MINUTES.toMillis(execStartMinutes);
		long execWindowEnd = TimeUnit.MINUTES.toMillis(execEndMinutes);

		schedule(execWindowStart, execWindowEnd, chargingEnforced, wifiEnforced);
	}

	@Override
	protected Result onRunJob(Params params) {

		// The job returns SUCCESS even when some reports fail to send; those stay stored for the
		// next run.
		new ReportSender(ReportManager.getInstance().getReportStore())
				.sendPendingReports();

		return Result.SUCCESS;
	}

	public static void scheduleSendJob() {

		JobRequest.Builder builder = new JobRequest.Builder("send_report_tag");
		builder.startNow();

		builder.build().schedule();
	}

	public static void schedule(
			long execWindowStart,
			long execWindowEnd,
			boolean chargingEnforced,
			boolean wifiEnforced) {

		boolean requiresCharging = chargingEnforced || wifiEnforced;
		JobRequest.NetworkType networkType = JobRequest.NetworkType.CONNECTED;

		if (wifiEnforced) {
			networkType = JobRequest.NetworkType.UNMETERED;
		}

		if (JobManager.instance().getAllJobRequestsForTag("send_report_tag").isEmpty()) {

			JobRequest.Builder builder = new JobRequest.Builder("send_report_tag");
			builder.setExecutionWindow(execWindowStart, execWindowEnd);
			builder.setBackoffCriteria(5000L, JobRequest.BackoffPolicy.EXPONENTIAL);
			builder.setRequiredNetworkType(networkType);
			builder.setRequirementsEnforced(chargingEnforced);
			builder.setUpdateCurrent(true);
			builder.setRequiresCharging(requiresCharging);

			builder.build().schedule();
		}
	}
}
