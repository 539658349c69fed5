/*
 * Uploads stored login, error, feedback, ad and ad-video reports through ReportService, and
 * deletes each report the server accepts with HTTP 200. The companion schedules the sync:
 * scheduleSync runs it at once, scheduleDelayedSync waits for an unmetered network, and
 * scheduleLoginReport saves a report before calling the delayed variant. Both schedulers check
 * jobId so that a running or pending sync is not duplicated. onRunJob calls the five senders one
 * after another and blocks until all of them finish. Reports that fail stay stored for a later
 * run.
 */
package br.com.bellalio.wifi.library.job

import android.content.Context
import br.com.bellalio.wifi.library.report.ReportManager
import br.com.bellalio.wifi.library.report.database.AdReportDAO
import br.com.bellalio.wifi.library.report.database.AdVideoReportDAO
import br.com.bellalio.wifi.library.report.database.ErrorReportDAO
import br.com.bellalio.wifi.library.report.database.FeedbackReportDAO
import br.com.bellalio.wifi.library.report.database.LoginReportDAO
import br.com.bellalio.wifi.library.report.delegate.ReportService
import br.com.bellalio.wifi.library.report.model.LoginReportBean
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import timber.log.Timber
import java.io.IOException
import java.net.HttpURLConnection
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class SendWifiReportsJob : Job() {

    companion object {

        /**
         * -1 marks that nothing has been scheduled yet. The value lives only in memory, so it
         * returns to -1 when the process restarts.
         */
        var jobId = -1

        fun scheduleSync() {
            val job = JobManager.instance().getJob(jobId)
            // A new request is built only when no job is known under jobId or it has finished, so
            // repeated calls do not pile up duplicate requests.
            if (job == null || job.isFinished) {
                val job = JobRequest.Builder(TAG_SEND_REPORT)
                    .startNow()
                    .setUpdateCurrent(true)
                    .build()
                // The id returned by schedule is kept so the next call can check whether this job
                // has finished.
                jobId = job.schedule()
            }
        }

        fun scheduleDelayedSync() {
            val job = JobManager.instance().getJob(jobId)
            if (job == null || job.isFinished) {
                // Runs between 1 and 30 seconds from now, and only on an unmetered network because
                // the requirement is enforced. setUpdateCurrent replaces any existing request with
                // the same tag.
                val job = JobRequest.Builder(TAG_SEND_REPORT)
                    .setExecutionWindow(
                        1000L,
                        30000L)
                    .setRequiredNetworkType(JobRequest.NetworkType.UNMETERED)
                    .setRequirementsEnforced(true)
                    .setUpdateCurrent(true)
                    .build()
                jobId = job.schedule()
            }
        }

        /**
         * The launched coroutine belongs to GlobalScope, not to any caller lifecycle. The report
         * is saved before the sync is scheduled so that the sync can find it.
         */
        fun scheduleLoginReport(context: Context, loginReport: LoginReportBean) = GlobalScope.launch {
            ReportManager.saveLoginReport(context, loginReport)
            scheduleDelayedSync()
        }

        private const val TAG_SEND_REPORT = "SendWifiReportsJob"
    }

    /**
     * Lazy creation defers use of the job's context until the first send, which happens inside
     * onRunJob.
     */
    private val reportService: ReportService by lazy {
        ReportService(this.context)
    }

    override fun onRunJob(params: Params): Result {

        // Blocks the job's thread until all five senders return. They run in the fixed order
        // below, and the result is SUCCESS whatever they achieved.
        return runBlocking {
            sendLoginReportsSync()
            sendErrorReportsSync()
            sendFeedbackReportsSync()
            sendAdReportsSync()
			sendAdVideoReportsSync()
            Result.SUCCESS
        }
    }

    /**
     * Each stored index is loaded and sent on its own. An IOException ends the loop for this kind
     * only, while the later senders still run. Any other exception, such as a null hit by !!,
     * leaves onRunJob.
     */
    private fun sendAdReportsSync(){
        val repo = AdReportDAO(this.context)
        try {
            val indexes = repo.getIndexes()
            for (index in indexes) {
                val report = repo.getById(index)!!
                val response = reportService.performSyncAdsReport(report.adReport)!!
                // Any status other than 200 counts as failure and keeps the report stored; for
                // example, 201 or 204 is logged and retried on a later run. The log uses
                // response.error when one is present, otherwise the status code.
                if (response.statusCode != HttpURLConnection.HTTP_OK) {
                    val exception = response.error
                    if (exception != null) {
                        Timber.e(exception, "Error when sending report.")
                    } else {
                        Timber.e("Error when sending report. Response code: {" + response.statusCode + "}")
                    }
                } else {
                    // Only accepted reports are deleted and added to the sent count.
                    repo.delete(report)
                    ReportManager.addSentReportCount(this.context)
                }
            }
        } catch (e: IOException) {
            Timber.e(e)
        }
    }

    /**
     * Same flow as the ad sender, but it reads AdVideoReportDAO and posts through
     * performSyncAdsVideoReport.
     */
    private fun sendAdVideoReportsSync(){
        val repo = AdVideoReportDAO(this.context)
        try {
            val indexes = repo.getIndexes()
            for (index in indexes) {
                val report = repo.getById(index)!!
                val response = reportService.performSyncAdsVideoReport(report.adReport)!!
                if (response.statusCode != HttpURLConnection.HTTP_OK) {
                    val exception = response.error
                    if (exception != null) {
                        Timber.e(exception, "Error when sending report.")
                    } else {
                        Timber.e("Error when sending report. Response code: {" + response.statusCode + "}")
                    }
                } else {
                    repo.delete(report)
                    ReportManager.addSentReportCount(this.context)
                }
            }
        } catch (e: IOException) {
            Timber.e(e)
        }
    }

    /**
     * Same flow for error reports; the payload is report.errorReport.
     */
    private fun sendErrorReportsSync(){
        val repo = ErrorReportDAO(this.context)
        try {
            val indexes = repo.getIndexes()
            for (index in indexes) {
                val report = repo.getById(index)!!
                val response = reportService.performSyncErrorReport(report.errorReport)!!
                if (response.statusCode != HttpURLConnection.HTTP_OK) {
                    val exception = response.error
                    if (exception != null) {
                        Timber.e(exception, "Error when sending report.")
                    } else {
                        Timber.e("Error when sending report. Response code: {" + response.statusCode + "}")
                    }
                } else {
                    repo.delete(report)
                    ReportManager.addSentReportCount(this.context)
                }
            }
        } catch (e: IOException) {
            Timber.e(e)
        }
    }

    /**
     * Same flow for feedback reports, sent with performSyncFeedbackReport.
     */
    private fun sendFeedbackReportsSync(){
        val repo = FeedbackReportDAO(this.context)
        try {
            val indexes = repo.getIndexes()
            for (index in indexes) {
                val report = repo.getById(index)!!
                val response = reportService.performSyncFeedbackReport(report.feedbackReport)!!
                if (response.statusCode != HttpURLConnection.HTTP_OK) {
                    val exception = response.error
                    if (exception != null) {
                        Timber.e(exception, "Error when sending report.")
                    } else {
                        Timber.e("Error when sending report. Response code: {" + response.statusCode + "}")
                    }
                } else {
                    repo.delete(report)
                    ReportManager.addSentReportCount(this.context)
                }
            }
        } catch (e: IOException) {
            Timber.e(e)
        }
    }

    /**
     * Runs first in onRunJob, so login reports saved by scheduleLoginReport are sent before the
     * other kinds.
     */
    private fun sendLoginReportsSync(){
        val repo = LoginReportDAO(this.context)
        try {
            val indexes = repo.getIndexes()
            for (index in indexes) {
                val report = repo.getById(index)!!
                val response = reportService.performSyncLoginReport(report.loginReport)!!
                if (response.statusCode != HttpURLConnection.HTTP_OK) {
                    val exception = response.error
                    if (exception != null) {
                        Timber.e(exception, "Error when sending report.")
                    } else {
                        Timber.e("Error when sending report. Response code: {" + response.statusCode + "}")
                    }
                } else {
                    repo.delete(report)
                    ReportManager.addSentReportCount(this.context)
                }
            }
        } catch (e: IOException) {
            Timber.e(e)
        }
    }
}
