/*
 * Runs WifiNetworkStateHandler.requestStatus once inside a delayed execution window and always
 * reports success; scheduling is skipped while any request under this tag exists.
 */
package br.com.bellalio.wifi.library.job

import br.com.bellalio.wifi.library.connection.handler.WifiNetworkStateHandler
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import java.util.concurrent.TimeUnit

class RequestStatusJob : Job() {

    override fun onRunJob(params: Params): Result {
        WifiNetworkStateHandler.requestStatus(context)
        return Result.SUCCESS
    }

    companion object {
        fun scheduleStatusJob(minutes: Int, seconds: Int) {

            val startMillis = TimeUnit.MINUTES.toMillis(minutes.toLong())
            // The window end is its start plus the seconds. For example, minutes = 2 and seconds =
            // 30 give a window from 120000 to 150000 ms.
            val endMillis = TimeUnit.SECONDS.toMillis(seconds.toLong()) + startMillis

            val jobs = JobManager.instance().getAllJobRequestsForTag("RequestStatusJob")
            // Any existing request, pending or not, blocks a new one, so new timings are ignored
            // until the old request is gone.
            if (jobs.isEmpty()) {
                val job = JobRequest.Builder("RequestStatusJob")
                    .setExecutionWindow(
                        startMillis,
                        endMillis)
                    .build()
                job.schedule()
            }
        }
    }
}
