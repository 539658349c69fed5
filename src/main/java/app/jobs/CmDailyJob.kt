/*
 * A daily job that starts follow-up work on each run. It schedules the status report within 30 to
 * 45 minutes, schedules the terms-of-use check, and runs DailyTasks. schedule() registers the
 * daily request only when none exists for its tag.
 */
package app.jobs

import com.evernote.android.job.DailyJob
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import java.util.concurrent.TimeUnit

/**
 * Job diário responsável por realizar tarefas específicas da CM
 */
class CmDailyJob : DailyJob() {

    companion object {
        const val TAG: String = "cm_daily_jobs"

        fun schedule() {
            // This check keeps repeated calls, for example on each app start, from replacing the
            // existing daily request.
            if (JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty()) {
                val jobBuilder = JobRequest.Builder(TAG).setUpdateCurrent(true)
                // Executa o job entre 08:00 e 20:00
                DailyJob.schedule(jobBuilder, TimeUnit.HOURS.toMillis(8), TimeUnit.HOURS.toMillis(20))
            }
        }
    }

    override fun onRunDailyJob(params: Params): DailyJobResult {
        StatusReportJob.schedule(
            TimeUnit.MINUTES.toMillis(30),
            TimeUnit.MINUTES.toMillis(45)
        )

        TermsOfUseJob.schedule()

        DailyTasks.runTasks()

        // Success is reported whether or not the scheduled follow-up jobs later succeed.
        return DailyJobResult.SUCCESS
    }
}
