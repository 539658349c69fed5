/*
 * Maps the two tags used by SendReportJob and DailyReportJob to new job instances; any other tag
 * yields null, so android-job treats it as not handled by this creator.
 */
package app.report.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class ReportJobCreator implements JobCreator {

	@Override
	public Job create(String tag) {

		switch (tag) {

			case "send_report_tag":
				return new SendReportJob();

			case "report_manager_daily_jobs":
				return new DailyReportJob();

			default:
				return null;
		}
	}
}
