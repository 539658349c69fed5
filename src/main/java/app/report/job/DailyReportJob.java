/*
 * Schedules a once-a-day android-job whose only work is to queue the report send job, so pending
 * reports are pushed once a day inside a chosen hour window.
 */
package app.report.job;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

public class DailyReportJob extends DailyJob {

    public static void schedule(final int start, final int end) {

		// Scheduling is skipped while a request with this tag exists, so repeated initialization
		// keeps the daily request already queued.
		if (JobManager.instance().getAllJobRequestsForTag("report_manager_daily_jobs").isEmpty()) {

			JobRequest.Builder builder = new JobRequest.Builder("report_manager_daily_jobs");
			builder.setUpdateCurrent(true);

			// The window is counted from midnight: start 2 and end 4 become 7,200,000 and
			// 14,400,000 ms.
			DailyJob.schedule(builder,
					TimeUnit.HOURS.toMillis(start),
					TimeUnit.HOURS.toMillis(end));
		}
    }

    @Override
    protected DailyJobResult onRunDailyJob(Job.Params params) {

		SendReportJob.scheduleWithConfig();

		return DailyJobResult.SUCCESS;
	}
}
